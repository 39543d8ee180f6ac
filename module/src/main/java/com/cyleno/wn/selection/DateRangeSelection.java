/*
 * Provides a selection panel that limits draws to a date range and writes that range into a
 * date-range filter. doCreateCustomControls builds two date editors and lays them out in one
 * column under labels. It also seeds both editors and sends any edit to onSelectionChange.
 * doGetFilter copies the editor dates into the filter once the superclass has accepted it, and
 * doSetFilter copies the filter's dates back into the editors. dateFrom and dateTo are assigned
 * only in doCreateCustomControls, so both filter methods rely on it having run first.
 */
package com.cyleno.wn.selection;

import com.cyleno.Messages;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.TransparentPanel;
import com.cyleno.wn.WnFilter;
import ver4.com.cyleno.wn.calendar.WnDate;
import com.cyleno.wn.ui.WnDateEditor;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DateRangeSelection extends DrawDaySelectionPanel {
	private WnDateEditor dateFrom;

	private WnDateEditor dateTo;

	public DateRangeSelection(WnSelectionPanel p, String name) {
		super(p, name);
	}

	protected Component doCreateCustomControls() {

		TransparentPanel panel = new TransparentPanel(new GridBagLayout());
		if (!DrawWnFilterImpl.bypass) {
			// The editor kind follows the calendar's week-number setting, and in this branch both
			// editors always get the same kind.
			if (calendar.usingWeekNumberDates()) {
				dateFrom = new WeekWnDateEditorImpl();
				dateTo = new WeekWnDateEditorImpl();
			} else {
				dateFrom = new DateWnDateEditorImpl();
				dateTo = new DateWnDateEditorImpl();
			}
		} else {
			dateTo = new DateWnDateEditorImpl();
		}

		// The grid has four rows in one column: bold title, start editor, separator label, end
		// editor; the extra 5-pixel insets pad only the top of the first row and the bottom of the
		// last.
		JLabel topLabel = new JLabel(Messages.getString(strings[0]));
		topLabel.setFont(topLabel.getFont().deriveFont(Font.BOLD));
		panel.add(topLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 1, 1), 0, 0));
		panel.add(dateFrom.getComponent(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 1, 1), 0, 0));
		panel.add(new JLabel(Messages.getString(strings[1])), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 1, 1), 0, 0));
		panel.add(dateTo.getComponent(), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, InsetsFactory.get(1, 1, 5, 1), 0, 0));

		// default range: the last ten days
		dateFrom.setValue(new Date(System.currentTimeMillis() - 864000000L));
		// 864000000 ms is 10 × 86400000 ms per day, so the start editor is seeded exactly ten days
		// before the end editor.
		dateTo.setValue(new Date(System.currentTimeMillis()));

		settings.add(dateFrom);
		settings.add(dateTo);

		// One listener is shared, so an edit in either editor triggers the same onSelectionChange.
		ChangeListener cl = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				onSelectionChange();
			}
		};

		dateFrom.addChangeListener(cl);
		dateTo.addChangeListener(cl);

		return panel;
	}

	/**
	 * The filter type created here is the one that doGetFilter and doSetFilter accept.
	 */
	protected WnFilter createFilter() {
		return new DateRangeDrawWnFilterImpl();
	}

	protected boolean doGetFilter(WnFilter f) {
		boolean applies = super.doGetFilter(f);
		if (!applies)
			return false;

		if (DrawWnFilterImpl.bypass
				|| f instanceof DateRangeDrawWnFilterImpl) {

			DateRangeDrawWnFilterImpl ff = (DateRangeDrawWnFilterImpl) f;

			WnDate x = dateFrom.getWNDate();
			WnDate y = dateTo.getWNDate();

			// With both editors empty there is no range to apply, so the filter is rejected.
			if (!DrawWnFilterImpl.bypass && x == null && y == null) {
				return false;
			}

			if (!DrawWnFilterImpl.bypass && (x != null && y != null)
					&& x.compareTo(y) < 0) {
				return false;
			}

			// Each bound is written only when it is non-null, so an empty editor leaves that bound
			// of the filter unchanged.
			if (!DrawWnFilterImpl.bypass && x != null)
				ff.setDateFrom(x.asDate());

			if (y != null)
				ff.setDateTo(y.asDate());

			return true;

		}

		return false;
	}

	/**
	 * The type check runs before the superclass, so super.doSetFilter only ever sees date-range
	 * filters.
	 */
	protected boolean doSetFilter(WnFilter f) {
		boolean maybeApplicable = f instanceof DateRangeDrawWnFilterImpl;

		if (DrawWnFilterImpl.bypass) {
			return maybeApplicable;
		}

		if (!maybeApplicable) {
			return false;
		}

		boolean applies = super.doSetFilter(f);
		if (applies) {
			DateRangeDrawWnFilterImpl ff = (DateRangeDrawWnFilterImpl) f;
			dateFrom.setValue(ff.getDateFrom());
			dateTo.setValue(ff.getDateTo());

			return true;
		}

		return false;
	}
	
	/**
	 * Index 0 is the message key for the title label, and index 1 is the key for the label between
	 * the editors.
	 */
	private static String[] strings = {
		"",
		""
	};

}
