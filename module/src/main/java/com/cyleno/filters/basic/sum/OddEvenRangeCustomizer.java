/*
 * Edits a filter that accepts tickets whose main-number sum has a chosen parity and lies within a
 * minimum–maximum range. The constructor reads the stored settings, clamps them into the spinner
 * models and seeds the radio buttons. validate and createFilters work from the live controls,
 * while applyChanges copies them back into the settings object. Validation goes through
 * OddEvenRangeSettings.validate, so the dialog and the stored settings are checked by the same
 * rules.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.Utilities;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import javax.swing.SpinnerNumberModel;

import org.openide.awt.Mnemonics;

class OddEvenRangeCustomizer extends FilterCustomizer<OddEvenRangeSettings, TicketFilter> {
	/**
	 * Spinner models for the two range bounds. Both span 0 to the configuration's maximum possible
	 * sum, and they are the values read back by validate, applyChanges and createFilters.
	 */
	private final SpinnerNumberModel modelMin;
	private final SpinnerNumberModel modelMax;
	/**
	 * Creates new form OddEvenRangeCustomizer
	 */
	public OddEvenRangeCustomizer(OddEvenRangeSettings filterSettings) {
		super(filterSettings);
		TicketConfig config = getTicketConfig();
        // The lower limit is fixed at zero; the upper limit comes from the ticket configuration.
        int minPossibleSum = 0;
        int maxPossibleSum = Utilities.getMaxPossibleSum(config);
		// A SpinnerNumberModel rejects an initial value outside its bounds, so stored values are
		// clamped first. With a maximum possible sum of 100, a stored minimum of -5 becomes 0 and
		// a stored maximum of 150 becomes 100.
		int minSum = Math.min(Math.max(filterSettings.getMinSum(), minPossibleSum), maxPossibleSum);
		int maxSum = Math.max(Math.min(filterSettings.getMaxSum(), maxPossibleSum), minPossibleSum);
        modelMin = new SpinnerNumberModel(minSum, minPossibleSum, maxPossibleSum, 1);
        modelMax = new SpinnerNumberModel(maxSum, minPossibleSum, maxPossibleSum, 1);
		// The spinners and radio buttons only exist after initComponents, so models and selections
		// are applied after this call.
		initComponents();
        NumberSpinnerPair.integerPair(modelMin, modelMax);    
		spinMin.setModel(modelMin);
		spinMax.setModel(modelMax);
        // Both radio buttons belong to buttonGroup1, so selecting one clears the other; even is
        // set to the inverse of the stored odd flag.
        radioEven.setSelected(!filterSettings.isOdd());
        radioOdd.setSelected(filterSettings.isOdd());
        trackChangesIn(modelMin);
        trackChangesIn(modelMax);
        trackChangesIn(radioEven);
        trackChangesIn(radioOdd);
		// Passing the bundle text through Mnemonics.setLocalizedText turns an ampersand marker in
		// it into the label's mnemonic instead of showing it literally.
		Mnemonics.setLocalizedText(lblMax, lblMax.getText());
		Mnemonics.setLocalizedText(lblMin, lblMin.getText());
        
	}
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

java.awt.GridBagConstraints gridBagConstraints;

buttonGroup1 = new javax.swing.ButtonGroup();
lblMin = new javax.swing.JLabel();
spinMin = ControlsFactory.createSpinner();
spinMax = ControlsFactory.createSpinner();
lblMax = new javax.swing.JLabel();
radioEven = new javax.swing.JRadioButton();
radioOdd = new javax.swing.JRadioButton();

// Labels sit right-aligned in column 0 and spinners stretch across column 1, with the minimum on
// row 1 and the maximum on row 2.
setLayout(new java.awt.GridBagLayout());

lblMin.setText(org.openide.util.NbBundle.getMessage(OddEvenRangeCustomizer.class, "RangeCustomizer.lblMin.text")); // NOI18N
gridBagConstraints = new java.awt.GridBagConstraints();
gridBagConstraints.gridx = 0;
gridBagConstraints.gridy = 1;
gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 5);
add(lblMin, gridBagConstraints);

gridBagConstraints = new java.awt.GridBagConstraints();
gridBagConstraints.gridx = 1;
gridBagConstraints.gridy = 1;
gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
add(spinMin, gridBagConstraints);

gridBagConstraints = new java.awt.GridBagConstraints();
gridBagConstraints.gridx = 1;
gridBagConstraints.gridy = 2;
gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
add(spinMax, gridBagConstraints);

lblMax.setText(org.openide.util.NbBundle.getMessage(OddEvenRangeCustomizer.class, "RangeCustomizer.lblMax.text")); // NOI18N
gridBagConstraints = new java.awt.GridBagConstraints();
gridBagConstraints.gridx = 0;
gridBagConstraints.gridy = 2;
gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
add(lblMax, gridBagConstraints);

buttonGroup1.add(radioEven);
radioEven.setText(org.openide.util.NbBundle.getMessage(OddEvenRangeCustomizer.class, "OddEvenRangeCustomizer.radioEven.text")); // NOI18N
// The radio buttons get no gridx or gridy, so their cells follow from the order in which they are
// added.
gridBagConstraints = new java.awt.GridBagConstraints();
gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
gridBagConstraints.insets = new java.awt.Insets(0, 0, 15, 5);
add(radioEven, gridBagConstraints);

buttonGroup1.add(radioOdd);
radioOdd.setText(org.openide.util.NbBundle.getMessage(OddEvenRangeCustomizer.class, "OddEvenRangeCustomizer.radioOdd.text")); // NOI18N
gridBagConstraints = new java.awt.GridBagConstraints();
gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
gridBagConstraints.insets = new java.awt.Insets(0, 0, 15, 0);
add(radioOdd, gridBagConstraints);
}// </editor-fold>//GEN-END:initComponents


    @Override
    public void validate(FilterValidationResult fvr) {
		// Reads the current spinner values rather than the stored settings, so unapplied edits are
		// what gets validated.
		int minSum = modelMin.getNumber().intValue();
		int maxSum = modelMax.getNumber().intValue();
        OddEvenRangeSettings.validate(fvr, minSum, maxSum, getTicketConfig());
    }

	@Override
	public void applyChanges() {
		int minCount = modelMin.getNumber().intValue();
		int maxCount = modelMax.getNumber().intValue();
		getFilterSettings().setMinSum(minCount);
		getFilterSettings().setMaxSum(maxCount);
        // Only radioOdd is saved, and even is stored as odd being false.
        getFilterSettings().setOdd(radioOdd.isSelected());
	}

    @Override
    public TicketFilter[] createFilters(int filterCount) {
		int minSum = modelMin.getNumber().intValue();
		int maxSum = modelMax.getNumber().intValue();
        // Each filter is built from the current controls, so the filters reflect edits not yet
        // applied; a filterCount of 0 yields an empty array.
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new OddEvenRangeFilter(minSum, maxSum, radioOdd.isSelected());
        }
        return res;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel lblMax;
    private javax.swing.JLabel lblMin;
    private javax.swing.JRadioButton radioEven;
    private javax.swing.JRadioButton radioOdd;
    private javax.swing.JSpinner spinMax;
    private javax.swing.JSpinner spinMin;
    // End of variables declaration//GEN-END:variables
}
