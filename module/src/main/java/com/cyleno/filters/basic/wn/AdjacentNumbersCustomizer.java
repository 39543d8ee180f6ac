/*
 * Builds the Swing editor for the adjacent-numbers filter. The constructor loads min, max,
 * match-positions and five interval check boxes from an AdjacentNumbersSettings, applyChanges
 * writes them back, and validate and createFilters hand the live control values to the static
 * helpers of AdjacentNumbersSettings. Intervals travel as a boolean array whose slots 1 to 5
 * belong to check1 through check5, with slot 0 never set. onDrawSelectionChange shows the last
 * selected draw.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.impl.Utilities;

import java.util.List;

import javax.swing.SpinnerNumberModel;

class AdjacentNumbersCustomizer extends WnFilterCustomizer<AdjacentNumbersSettings, AdjacentNumbersFilter> {

	/**
	 * Stored bounds are clamped into 0..mainNumberCount before each SpinnerNumberModel is built,
	 * because that model rejects a start value outside its limits; with 5 main numbers, a stored
	 * max of 7 becomes 5 and a stored min of -2 becomes 0.
	 */
	public AdjacentNumbersCustomizer(AdjacentNumbersSettings filterSettings) {
		super(filterSettings);

		TicketConfig config = getTicketConfig();

		int min = filterSettings.getMin();
		min = Math.min (min, config.getMainNumberCount ());
		min = Math.max (0, min);

		SpinnerNumberModel modelMin = new SpinnerNumberModel(min, 0, config.getMainNumberCount(), 1);

		int max = filterSettings.getMax();
		max = Math.min (max, config.getMainNumberCount ());
		max = Math.max (0, max);

		SpinnerNumberModel modelMax = new SpinnerNumberModel(max, 0, config.getMainNumberCount(), 1);

		// Control fields are null until this call, so the interval, model and selection steps
		// below must run after it.
		initComponents();

		// The settings array is read at indices 1 to 5, so it needs at least six slots or this
		// throws ArrayIndexOutOfBoundsException; slot 0 is ignored.
		boolean[] intervals = filterSettings.getIntervals();

		check1.setSelected(intervals[1]);
		check2.setSelected(intervals[2]);
		check3.setSelected(intervals[3]);
		check4.setSelected(intervals[4]);
		check5.setSelected(intervals[5]);

		lblLatestDraw.setIcon (Utilities.ICON_EMPTY);

		NumberSpinnerPair.integerPair(modelMin, modelMax);
		spinMin.setModel(modelMin);
		spinMax.setModel(modelMax);

		checkMatchPositions.setSelected(filterSettings.isMatchPositions());

		trackChangesIn(check1);
		trackChangesIn(check2);
		trackChangesIn(check3);
		trackChangesIn(check4);
		trackChangesIn(check5);
		trackChangesIn(modelMin);
		trackChangesIn(modelMax);
		trackChangesIn(checkMatchPositions);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		lblLatestDraw = new javax.swing.JLabel();
		checkMatchPositions = new javax.swing.JCheckBox();
		lblAdjacent = new javax.swing.JLabel();
		panelChecks = new javax.swing.JPanel();
		check1 = new javax.swing.JCheckBox();
		check2 = new javax.swing.JCheckBox();
		check3 = new javax.swing.JCheckBox();
		check4 = new javax.swing.JCheckBox();
		check5 = new javax.swing.JCheckBox();
		panelMinMax = new javax.swing.JPanel();
		spinMin = ControlsFactory.createSpinner();
		lblMax = new javax.swing.JLabel();
		spinMax = ControlsFactory.createSpinner();
		lblMin = new javax.swing.JLabel();

		setLayout(new java.awt.GridBagLayout());

		// Row 0 holds lblAdjacent beside the panel of five interval check boxes, and row 1 holds
		// lblMin beside a panel with the min spinner, the max label and the max spinner; row 2
		// holds the match-positions check box, and row 3 holds the latest-draw label spanning four
		// columns.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.insets = new java.awt.Insets(15, 0, 0, 0);
		add(lblLatestDraw, gridBagConstraints);

		checkMatchPositions.setText(org.openide.util.NbBundle.getMessage(AdjacentNumbersCustomizer.class, "AdjacentNumbersCustomizer.checkMatchPositions.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(15, 0, 0, 0);
		add(checkMatchPositions, gridBagConstraints);

		lblAdjacent.setText(org.openide.util.NbBundle.getMessage(AdjacentNumbersCustomizer.class, "AdjacentNumbersCustomizer.lblAdjacent.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 3);
		add(lblAdjacent, gridBagConstraints);

		panelChecks.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 3, 3));

		check1.setText(org.openide.util.NbBundle.getMessage(AdjacentNumbersCustomizer.class, "AdjacentNumbersCustomizer.check1.text")); // NOI18N
		panelChecks.add(check1);

		check2.setText(org.openide.util.NbBundle.getMessage(AdjacentNumbersCustomizer.class, "AdjacentNumbersCustomizer.check2.text")); // NOI18N
		panelChecks.add(check2);

		check3.setText(org.openide.util.NbBundle.getMessage(AdjacentNumbersCustomizer.class, "AdjacentNumbersCustomizer.check3.text")); // NOI18N
		panelChecks.add(check3);

		check4.setText(org.openide.util.NbBundle.getMessage(AdjacentNumbersCustomizer.class, "AdjacentNumbersCustomizer.check4.text")); // NOI18N
		panelChecks.add(check4);

		check5.setText(org.openide.util.NbBundle.getMessage(AdjacentNumbersCustomizer.class, "AdjacentNumbersCustomizer.check5.text")); // NOI18N
		panelChecks.add(check5);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		add(panelChecks, gridBagConstraints);

		panelMinMax.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 3, 3));
		panelMinMax.add(spinMin);

		lblMax.setText(org.openide.util.NbBundle.getMessage(AdjacentNumbersCustomizer.class, "AdjacentNumbersCustomizer.lblMax.text")); // NOI18N
		panelMinMax.add(lblMax);
		panelMinMax.add(spinMax);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		add(panelMinMax, gridBagConstraints);

		lblMin.setText(org.openide.util.NbBundle.getMessage(AdjacentNumbersCustomizer.class, "AdjacentNumbersCustomizer.lblMin.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 3);
		add(lblMin, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents


	@Override
	public void validate (FilterValidationResult fvr) {
		// Checks the unsaved spinner values and intervals with the same rule the saved settings
		// use, so errors surface before applyChanges stores them.
		AdjacentNumbersSettings.validate (fvr, getMin(), getMax(), getIntervals());
	}

	public void applyChanges() {
		getFilterSettings().setMinMax(getMin(), getMax());
		getFilterSettings().setMatchPositions(checkMatchPositions.isSelected());
		// Five separate flags are passed here, in check1 to check5 order, while getIntervals
		// builds the six-slot array that validate and createFilters take.
		getFilterSettings().setIntervals(check1.isSelected(), check2.isSelected(), check3.isSelected(), check4.isSelected(), check5.isSelected());
	}

	protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
		// An empty selection clears the label; otherwise the last element of the list is shown.
		if (selectedDraws.isEmpty()) {
			lblLatestDraw.setText(null);
		} else {
			lblLatestDraw.setText(selectedDraws.get(selectedDraws.size() - 1).toString());
		}
	}

	@Override
	public AdjacentNumbersFilter[] createFilters(int filterCount) {
		// Filters come from the current controls, not from the stored settings, so they include
		// edits that have not been applied.
		return AdjacentNumbersSettings.createFilters (filterCount, getDrawFilter(), getMin(), getMax(), checkMatchPositions.isSelected(), getIntervals ());
	}

	private int getMin() {
		// The spinner value is read as a Number and truncated to int.
		return ((Number) spinMin.getValue()).intValue();
	}

	private int getMax() {
		return ((Number) spinMax.getValue()).intValue();
	}

	private boolean[] getIntervals() {
		// Six slots make each check box's index equal its number, with slot 0 left false; if only
		// check2 and check5 are selected, the result is {false, false, true, false, false, true}.
		boolean[] res = new boolean[6];

		res[1] = check1.isSelected();
		res[2] = check2.isSelected();
		res[3] = check3.isSelected();
		res[4] = check4.isSelected();
		res[5] = check5.isSelected();

		return res;
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JCheckBox check1;
	private javax.swing.JCheckBox check2;
	private javax.swing.JCheckBox check3;
	private javax.swing.JCheckBox check4;
	private javax.swing.JCheckBox check5;
	private javax.swing.JCheckBox checkMatchPositions;
	private javax.swing.JLabel lblAdjacent;
	private javax.swing.JLabel lblLatestDraw;
	private javax.swing.JLabel lblMax;
	private javax.swing.JLabel lblMin;
	private javax.swing.JPanel panelChecks;
	private javax.swing.JPanel panelMinMax;
	private javax.swing.JSpinner spinMax;
	private javax.swing.JSpinner spinMin;
	// End of variables declaration//GEN-END:variables

}
