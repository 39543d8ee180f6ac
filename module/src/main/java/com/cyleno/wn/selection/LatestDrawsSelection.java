/*
 * Provides a panel whose number spinner chooses how many draws a latest-draws filter covers.
 * doCreateCustomControls builds the spinner and a label from the overridable getLabel, then calls
 * refreshRange to set its bounds from wn.size(). refreshRange runs again on every
 * winningNumbersUpdated, so the maximum follows the current number of draws. doGetFilter writes
 * the spinner count into the filter and doSetFilter reads it back. Subclasses reuse the panel by
 * overriding getLabel and createFilter.
 */
package com.cyleno.wn.selection;

import com.cyleno.Messages;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.TransparentPanel;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LatestDrawsSelection extends DrawDaySelectionPanel {

	private JSpinner spinner;

	private SpinnerNumberModel spinnerModel;

	public LatestDrawsSelection(WnSelectionPanel p, String className) {
		super(p, className);
	}

	protected Component doCreateCustomControls() {
		TransparentPanel panel = new TransparentPanel(new GridBagLayout());

		spinnerModel = new SpinnerNumberModel();
		spinner = new JSpinner(spinnerModel);
		spinner.setEditor(new JSpinner.NumberEditor(spinner,
				strings[0]));
		// Only the width is fixed, and the minimum size is set equal to the preferred size so
		// GridBagLayout cannot shrink the spinner.
		Dimension d = spinner.getPreferredSize();
		d.width = 55;
		spinner.setPreferredSize(d);
		spinner.setMinimumSize(d);

		settings.add(spinner);

		JLabel topLabel = new JLabel(getLabel());
		topLabel.setFont(topLabel.getFont().deriveFont(Font.BOLD));
		panel
				.add(topLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						InsetsFactory.get(5, 1, 1, 1), 0, 0));
		panel.add(spinner, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.get(1,
						1, 5, 1), 0, 0));

		// The range is set before the listener is added, so seeding the initial value does not
		// fire onSelectionChange.
		refreshRange();

		spinnerModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				onSelectionChange();
			}
		});

		return panel;
	}

	protected String getLabel() {
		return Messages.getString(strings[1]);
	}

	// limits the spinner to the number of available draws, defaulting to 10
	private void refreshRange() {
		int max = wn.size();
		int now = 10;
		if (!DrawWnFilterImpl.bypass) {
			if (now > max)
				now = max;
			spinnerModel.setMinimum(Integer.valueOf(1));
			spinnerModel.setMaximum(new Integer(max));
			spinnerModel.setStepSize(Integer.valueOf(1));
			spinnerModel.setValue(Integer.valueOf(now));
		}
	}

	public void winningNumbersUpdated(long id) {
		refreshRange();
		super.winningNumbersUpdated(id);
	}

	protected WnFilter createFilter() {
		return new LatestDrawWnFilterImpl();
	}

	/**
	 * Only a positive count is written to the filter; zero or a negative count makes this return
	 * false.
	 */
	protected boolean doGetFilter(WnFilter f) {
		boolean applies = super.doGetFilter(f);

		if (!applies)
			return false;

		if (DrawWnFilterImpl.bypass
				|| f instanceof LatestDrawWnFilterImpl) {
			LatestDrawWnFilterImpl ff = (LatestDrawWnFilterImpl) f;

			try {
				int v = spinnerModel.getNumber().intValue();
				if (DrawWnFilterImpl.bypass)
					return true;
				if (v > 0) {
					ff.setLatestCount(v);
					return true;
				}
			} catch (NumberFormatException e) {
				return false;
			}
		}

		return false;
	}

	protected boolean doSetFilter(WnFilter f) {
		boolean maybeApplicable = f instanceof LatestDrawWnFilterImpl;

		if (DrawWnFilterImpl.bypass) {
			return maybeApplicable;
		}

		if (!maybeApplicable) {
			return false;
		}

		boolean applies = super.doSetFilter(f);
		if (applies) {
			LatestDrawWnFilterImpl ff = (LatestDrawWnFilterImpl) f;
			spinnerModel.setValue(ff.getLatestCount());
			return true;
		}

		return false;
	}
	
	/**
	 * Index 0 is the number-format pattern for the spinner editor, and index 1 is the message key
	 * for the label.
	 */
	private static String[] strings = {
		"",
		""
	};
}
