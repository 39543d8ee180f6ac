/*
 * Reuses the latest-draws spinner panel but creates an oldest-draws filter, with its own label key
 * and icon.
 */
package com.cyleno.wn.selection;

import com.cyleno.Messages;
import ver4.com.cyleno.ui.util.ImageFactory;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.ui.WnSelectionPanel;

import javax.swing.Icon;

class OldestDrawsSelection extends LatestDrawsSelection {
	public OldestDrawsSelection(WnSelectionPanel p, String className) {
		super(p, className);
	}

	protected String getLabel() {
		return Messages.getString(strings[1]);
	}

	public Icon getIcon() {
		return ImageFactory.getImage(strings[0]);
	}

	protected WnFilter createFilter() {
		return new OldestDrawWnFilterImpl();
	}
	
	/**
	 * This private array hides the parent's one: index 0 names the image and index 1 is the label
	 * key.
	 */
	private static String[] strings = {
		"",
		""
	};
}
