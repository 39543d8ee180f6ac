/*
 * Form for PanelFilterParameters with two lines of controls, one for playslip rows and one for
 * columns, each made of a check box, a min spinner and a max spinner. createControls sizes the
 * spinner ranges from the lottery's panel dimensions. It labels each box with the text that a
 * scratch parameters object formats when only that check is switched on. useParameters and
 * fillParameters copy values between the controls and the parameters, and buildTicketFilter fills
 * fresh parameters and returns their filter.
 */
package com.cyleno.filter.panel;

import com.cyleno.Lottery;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The playslip panel filter's panel: the least and most numbers a ticket may have in one row and in one column of
 * the playslip panel, each checked when its box is marked. The boxes are labelled as the parameters format them.
 */
class PanelFilterPanel extends AbstractFilterPanel {
	JCheckBox rowCheckBox;
	JCheckBox colCheckBox;
	/**
	 * Counts per row range over 0 to the number of columns, and counts per column over 0 to the
	 * number of rows, since a row holds one cell per column.
	 */
	SpinnerNumberModel minInRowModel, maxInRowModel, minInColModel, maxInColModel;

	public String getTitle() {
		return new PanelFilterModule().getDisplayName();
	}

	public String getHelpId() {
		return PanelFilterModule.MODULE_ID;
	}

	protected void createControls(JPanel panel) {
		int columns = Lottery.get().getPanelColumnsCount();
		int rows = Lottery.get().getPanelRowsCount();
		PanelFilterParameters params = new PanelFilterParameters();
		// One scratch object gives both labels: with the column check off it formats the row rule,
		// then with the column check on and the row check off it formats the column rule.
		params.setCheckCol(false);
		rowCheckBox = new JCheckBox(params.format());
		params.setCheckCol(true);
		params.setCheckRow(false);
		colCheckBox = new JCheckBox(params.format());
		// The defaults accept anything from 1 to the full size. For example, 7 columns give min 1
		// and max 7, each within the range 0 to 7.
		minInRowModel = new SpinnerNumberModel(1, 0, columns, 1);
		maxInRowModel = new SpinnerNumberModel(columns, 0, columns, 1);
		minInColModel = new SpinnerNumberModel(1, 0, rows, 1);
		maxInColModel = new SpinnerNumberModel(rows, 0, rows, 1);
		addRow(panel, 0, rowCheckBox, minInRowModel, maxInRowModel);
		addRow(panel, 1, colCheckBox, minInColModel, maxInColModel);
	}

	void addRow(JPanel panel, int y, JCheckBox box, SpinnerNumberModel minModel, SpinnerNumberModel maxModel) {
		JSpinner minSpinner = new JSpinner(minModel);
		JSpinner maxSpinner = new JSpinner(maxModel);
		NumberSpinnerPair.integerPair(minModel, maxModel);
		// Every box starts selected, so both checks are on in a new panel.
		box.setSelected(true);
		ComponentDependencyManager.get().addDependency(minSpinner, box);
		ComponentDependencyManager.get().addDependency(maxSpinner, box);
		panel.add(box, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, InsetsFactory.get(10, 10, 5, 5), 0, 0));
		panel.add(minSpinner, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, InsetsFactory.get(10, 5, 5, 5), 0, 0));
		panel.add(maxSpinner, new GridBagConstraints(2, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, InsetsFactory.get(10, 5, 5, 10), 0, 0));
		remember(box);
		remember(minSpinner);
		remember(maxSpinner);
	}

	public TicketFilter buildTicketFilter(boolean bWarning) {
		PanelFilterParameters params = new PanelFilterParameters();
		fillParameters(params);
		return params.getFilter();
	}

	public void useParameters(FilterParameters params) {
		PanelFilterParameters panelParams = (PanelFilterParameters) params;
		rowCheckBox.setSelected(panelParams.isCheckRow());
		colCheckBox.setSelected(panelParams.isCheckCol());
		// setValue takes an Object, hence the boxing.
		minInRowModel.setValue(Integer.valueOf(panelParams.getMinInRow()));
		maxInRowModel.setValue(Integer.valueOf(panelParams.getMaxInRow()));
		minInColModel.setValue(Integer.valueOf(panelParams.getMinInCol()));
		maxInColModel.setValue(Integer.valueOf(panelParams.getMaxInCol()));
	}

	public void fillParameters(FilterParameters params) {
		PanelFilterParameters panelParams = (PanelFilterParameters) params;
		panelParams.setCheckRow(rowCheckBox.isSelected());
		panelParams.setCheckCol(colCheckBox.isSelected());
		// Reads each spinner's current value as an int.
		panelParams.setMinInRow(minInRowModel.getNumber().intValue());
		panelParams.setMaxInRow(maxInRowModel.getNumber().intValue());
		panelParams.setMinInCol(minInColModel.getNumber().intValue());
		panelParams.setMaxInCol(maxInColModel.getNumber().intValue());
	}
}
