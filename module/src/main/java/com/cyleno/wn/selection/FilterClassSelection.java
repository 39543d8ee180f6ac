/*
 * Matches filters by their exact runtime class and has no controls beyond a bold, centred label.
 * The class is loaded by name on first use and cached in a static field shared by every instance.
 * doSetFilter and doGetFilter do the same lookup and comparison, and pass the filter on to the
 * superclass only when its class matches.
 */
package com.cyleno.wn.selection;

import com.cyleno.Messages;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

class FilterClassSelection extends DrawDaySelectionPanel {
	/**
	 * Null until the first lookup, after which every instance reuses the cached class.
	 */
	static Class filterClass;

	public FilterClassSelection(WnSelectionPanel p, String filterClassName) {
		super(p, filterClassName);
	}

	protected Component doCreateCustomControls() {
		JLabel l = new JLabel(Messages.getString(strings[1]));
		l.setHorizontalAlignment(SwingConstants.CENTER);
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		return l;
	}

	protected boolean doSetFilter(WnFilter f) {
		Class superNeedFilterClass = f.getClass();
		
		Class cFC;
		if (DrawWnFilterImpl.bypass || filterClass != null) {
			cFC = filterClass;
		} else {
			try {
				// A failed lookup is rethrown as an Error, so callers that catch only Exception
				// will not stop it.
				cFC = filterClass = Class.forName(strings[0]);
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		// equals compares exact classes, so an instance of a subclass of the loaded class does not
		// match.
		boolean maybeApplicable = superNeedFilterClass.equals(cFC);
		if (DrawWnFilterImpl.bypass)
			return maybeApplicable;
		
		if (!maybeApplicable) {
			return false;
		}

		return super.doSetFilter(f);
	}

	/**
	 * Mirrors doSetFilter step for step but ends in the superclass's doGetFilter.
	 */
	protected boolean doGetFilter(WnFilter f) {
		Class superNeedFilterClass = f.getClass();
		
		Class cFC;
		if (DrawWnFilterImpl.bypass || filterClass != null) {
			cFC = filterClass;
		} else {
			try {
				cFC = filterClass = Class.forName(strings[0]);
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		boolean maybeApplicable = superNeedFilterClass.equals(cFC);
		if (DrawWnFilterImpl.bypass)
			return maybeApplicable;
		
		if (!maybeApplicable) {
			return false;
		}

		return super.doGetFilter(f);
	}
	
	/**
	 * Index 0 is the class name given to Class.forName, and index 1 is the message key for the
	 * label.
	 */
	private static String[] strings = {
		"",
		""
	};
}
