/*
 * Edits the successive-numbers filter: three radio buttons pick the succession type and a spinner
 * sets the count, and the panel copies these values to and from SuccNumbersFilterParameters.
 * createControls must run before useParameters or fillParameters touch the controls.
 * buildTicketFilter fills fresh parameters and asks them for the filter.
 */
package com.cyleno.filter.succ;

import com.cyleno.Lottery;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.InsetsFactory;

import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The successive numbers panel: successive pairs, triples (each with the least count, 0 for none) or a quadruple.
 * Each choice is labelled as its parameters format it.
 */
class SuccNumbersFilterPanel extends AbstractFilterPanel {
	/**
	 * The array index is the type value stored in the parameters, so the button order must match
	 * types 0 to 2.
	 */
	JRadioButton[] typeButtons = new JRadioButton[3];
	SpinnerNumberModel countModel;

	public String getTitle() {
		return new SuccNumbersFilterModule().getDisplayName();
	}

	public String getHelpId() {
		return new SuccNumbersFilterModule().getId();
	}

	protected void createControls(JPanel panel) {
		// The count runs from 0 to half the numbers on a ticket and starts at 1; six numbers allow
		// 0 to 3.
		countModel = new SpinnerNumberModel(1, 0, Lottery.get().getTicketNumberCount() / 2, 1);
		ButtonGroup group = new ButtonGroup();
		for (int type = 0; type < typeButtons.length; type++) {
			SuccNumbersFilterParameters params = new SuccNumbersFilterParameters();
			params.setSuccType(type);
			params.setSuccCount(1);
			// Each label comes from a parameters object with that type and a count of 1, so it
			// matches how the parameters format themselves.
			typeButtons[type] = new JRadioButton(params.format());
			group.add(typeButtons[type]);
			panel.add(typeButtons[type], new GridBagConstraints(0, type, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, InsetsFactory.get(5, 10, 5, 5), 0, 0));
			remember(typeButtons[type]);
		}
		typeButtons[0].setSelected(true);
		JSpinner countSpinner = new JSpinner(countModel);
		// The spinner sits in column 1 and spans rows 0 and 1, next to the first two buttons.
		panel.add(countSpinner, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 10), 0, 0));
		remember(countSpinner);
	}

	public TicketFilter buildTicketFilter(boolean bWarning) {
		SuccNumbersFilterParameters params = new SuccNumbersFilterParameters();
		fillParameters(params);
		return params.getFilter();
	}

	public void useParameters(FilterParameters params) {
		SuccNumbersFilterParameters succParams = (SuccNumbersFilterParameters) params;
		// A stored type outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
		typeButtons[succParams.getSuccType()].setSelected(true);
		countModel.setValue(Integer.valueOf(succParams.getSuccCount()));
	}

	public void fillParameters(FilterParameters params) {
		SuccNumbersFilterParameters succParams = (SuccNumbersFilterParameters) params;
		// The group keeps one button selected, starting with type 0, so the loop sets the type
		// once; the count is copied as it stands.
		for (int type = 0; type < typeButtons.length; type++)
			if (typeButtons[type].isSelected())
				succParams.setSuccType(type);
		succParams.setSuccCount(countModel.getNumber().intValue());
	}
}
