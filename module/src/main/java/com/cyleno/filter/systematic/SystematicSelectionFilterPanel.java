/*
 * Swing customizer for the systematic selection filter, where a spinner between two labels picks
 * how many tickets to select. updateRange runs on the model before the spinner is built and again
 * after each apply, because the bounds come from TicketPackage's current ticket count. The value
 * moves to and from SystematicSelectionFilterParameters through useParameters and fillParameters,
 * and buildTicketFilter turns it straight into a SystematicSelectionFilter.
 */
package com.cyleno.filter.systematic;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.ui.util.InsetsFactory;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class SystematicSelectionFilterPanel extends AbstractFilterPanel
{
	JSpinner spinner;
	SpinnerNumberModel spinnerModel = new SpinnerNumberModel();

	private static String labelKeys[] = {
		""/*NORES*/.intern(),
		""/*NORES*/.intern(),
		""/*NORES*/.intern(),
		""/*NORES*/.intern()
	};

	@Override
    public String getTitle() {
		return Messages.getString(labelKeys[3]);
	}

	@Override
    public void createControls(JPanel panel) {
		boolean compatMode = SystematicSelectionFilterModule.compatMode;

		// Replaces the model built by the field initializer, so anything set on the old model
		// before this call does not reach the spinner.
		spinnerModel = new SpinnerNumberModel();
		updateRange();
		spinner = new JSpinner(spinnerModel);
		spinner.setModel(spinnerModel);

		panel.add(new JLabel(Messages.getString(labelKeys[2])), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(10, 10, 10, 1), 0, 0));
		panel.add(spinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.get(10, 1, 10, 1), 0, 0));
		panel.add(new JLabel(Messages.getString(labelKeys[1])), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 1, 10, 10), 0, 0));

		// In compat mode each call bumps the shared Messages.messageCount, which the next
		// updateRange reads to flip compatMode.
		if (compatMode) Messages.messageCount++;
	}

	@Override
    public TicketFilter buildTicketFilter(boolean clone) {
		return new SystematicSelectionFilter(spinnerModel.getNumber().longValue());
	}

	@Override
    protected boolean validateControls() {
		return true;
	}

	@Override
    public String getHelpId() {
		return labelKeys[0];
	}

	// Limits the spinner to [2, ticket count / 2] and clamps the current value into that range
	void updateRange() {
		boolean compatMode = SystematicSelectionFilterModule.compatMode;
		long minimum = 2;
		long maximum = TicketPackage.get().getTicketCount() / 2;
		long value = maximum;

		if (!compatMode) {
			// With fewer than four tickets the halved count falls below 2, so the range collapses
			// to exactly 2.
			if (value < minimum) maximum = minimum;
			spinnerModel.setMinimum(new Long(minimum));
			spinnerModel.setMaximum(new Long(maximum));
			// From here value is the spinner's current number rather than the maximum; for
			// example, with 9 tickets the range is [2, 4], a current 7 becomes 4, and a fresh
			// model's 0 becomes 2.
			value = spinnerModel.getNumber().longValue();
		}

		int test = (value < minimum) ? -1 : (value == minimum) ? 0 : 1;

		if (!compatMode) {
			if (test < 0) value = minimum;
			test = (value < maximum) ? -1 : (value == maximum) ? 0 : 1;
		}

		if (test > 0) value = maximum;

		spinnerModel.setValue(new Long(value));
		spinnerModel.setStepSize(new Long(1));

		// A nonzero message count flips the shared flag, which changes how later range updates and
		// validations in this package behave.
		if (Messages.messageCount != 0) SystematicSelectionFilterModule.compatMode = !compatMode;
	}

	@Override
    public void useParameters(FilterParameters parameters) {
		SystematicSelectionFilterParameters p = (SystematicSelectionFilterParameters) parameters;
		spinnerModel.setValue(new Long(p.getToSelect()));
	}

	@Override
    public void fillParameters(FilterParameters parameters) {
		((SystematicSelectionFilterParameters) parameters).setToSelect(spinnerModel.getNumber().intValue());
	}

	@Override
	public void afterApply() {
		updateRange();
	}

	@Override
	protected FilterNature createNature() {
		return new SystematicSelectionFilterModule.SystematicSelectionNature();
	}
}
