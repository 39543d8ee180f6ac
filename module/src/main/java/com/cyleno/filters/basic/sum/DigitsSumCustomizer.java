/*
 * Swing panel that edits DigitsSumSettings through min and max spinners for the allowed digit sum
 * and two toggles that choose whether tens and/or units digits count. The constructor clamps the
 * stored bounds into 0 to the largest possible sum for the ticket configuration, builds the
 * spinner models, pairs them with NumberSpinnerPair, and passes the toggles and models to
 * trackChangesIn. validate and createFilters read the current widget values, while applyChanges
 * writes them back into the settings.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import javax.swing.SpinnerNumberModel;

class DigitsSumCustomizer extends FilterCustomizer<DigitsSumSettings, TicketFilter> {

    /**
     * Both models are bounded from 0 to the largest possible sum and step by 1; they are created
     * in the constructor.
     */
    private final SpinnerNumberModel modelMin;        //min allowed sum
    private final SpinnerNumberModel modelMax;        //max allowed sum

    public DigitsSumCustomizer(DigitsSumSettings filterSettings) {
        super(filterSettings);
        initComponents();
        //create proper spinner models
        int maxSum = getTicketConfig().getMainNumberCount() * (9 + (getTicketConfig().getMaxNumber() / 10));
        int min = filterSettings.getMin();
        // The stored min is clamped into 0 to maxSum; e.g. a stored 100 with maxSum 78 becomes 78.
        min = Math.min(min, maxSum);
        min = Math.max(0, min);
        int max = filterSettings.getMax();
        max = Math.min(max, maxSum);
        max = Math.max(0, max);
        // Keeps min no greater than max, so the spinners start in order; e.g. min 50 and max 30
        // start as 30 and 30.
        min = Math.min(min, max);
        // SpinnerNumberModel throws IllegalArgumentException when the value lies outside its
        // bounds, which the clamping above prevents.
        modelMin = new SpinnerNumberModel(min, 0, maxSum, 1);
        modelMax = new SpinnerNumberModel(max, 0, maxSum, 1);
        spinMax.setModel(modelMax);
        spinMin.setModel(modelMin);
        NumberSpinnerPair.integerPair(modelMin, modelMax);

        toggleFirst.setSelected(filterSettings.isFirstDigits());
        toggleLast.setSelected(filterSettings.isLastDigits());

        trackChangesIn(toggleFirst);
        trackChangesIn(toggleLast);
        trackChangesIn(modelMax);
        trackChangesIn(modelMin);
    }

    /**
     * Creates and lays out the components of the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        lblSum = new javax.swing.JLabel();
        lblDigits = new javax.swing.JLabel();
        lblMin = new javax.swing.JLabel();
        // The spinners come from ControlsFactory, and their models are replaced in the
        // constructor.
        spinMin = ControlsFactory.createSpinner();
        lblMax = new javax.swing.JLabel();
        spinMax = ControlsFactory.createSpinner();
        toggleFirst = new javax.swing.JCheckBox();
        toggleLast = new javax.swing.JCheckBox();

        // Row 0 holds the sum label, the two toggles in columns 1 and 2 and the digits label in
        // column 3; rows 1 and 2 put the min and max labels in column 3 with their spinners in
        // column 4.
        setLayout(new java.awt.GridBagLayout());

        lblSum.setText(org.openide.util.NbBundle.getMessage(DigitsSumCustomizer.class, "DigitsSumCustomizer.lblSum.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        add(lblSum, gridBagConstraints);

        lblDigits.setText(org.openide.util.NbBundle.getMessage(DigitsSumCustomizer.class, "DigitsSumCustomizer.lblDigits.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        add(lblDigits, gridBagConstraints);

        lblMin.setText(org.openide.util.NbBundle.getMessage(DigitsSumCustomizer.class, "DigitsSumCustomizer.lblMin.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 3, 0, 0);
        add(lblMin, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 3, 0, 0);
        add(spinMin, gridBagConstraints);

        lblMax.setText(org.openide.util.NbBundle.getMessage(DigitsSumCustomizer.class, "DigitsSumCustomizer.lblMax.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 3, 0, 0);
        add(lblMax, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 3, 0, 0);
        add(spinMax, gridBagConstraints);

        toggleFirst.setText(org.openide.util.NbBundle.getMessage(DigitsSumCustomizer.class, "DigitsSumCustomizer.toggleFirst.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        add(toggleFirst, gridBagConstraints);

        toggleLast.setText(org.openide.util.NbBundle.getMessage(DigitsSumCustomizer.class, "DigitsSumCustomizer.toggleLast.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        add(toggleLast, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Applies the same static rule as DigitsSumSettings.validate, but to the current widget
     * values.
     */
    public void validate(FilterValidationResult fvr) {
        DigitsSumSettings.validate(fvr,
                toggleFirst.isSelected(), toggleLast.isSelected(), modelMin.getNumber().intValue(), modelMax.getNumber().intValue());
    }

    /**
     * No clamping is needed here because the models already keep both values within 0 to maxSum.
     */
    public void applyChanges() {
        getFilterSettings().setMin(modelMin.getNumber().intValue());
        getFilterSettings().setMax(modelMax.getNumber().intValue());
        getFilterSettings().setFirstDigits(toggleFirst.isSelected());
        getFilterSettings().setLastDigits(toggleLast.isSelected());
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        // Reads the widgets rather than the stored settings, so the filters reflect edits that
        // have not been applied yet.
        boolean first = toggleFirst.isSelected();
        boolean last = toggleLast.isSelected();
        int min = modelMin.getNumber().intValue();
        int max = modelMax.getNumber().intValue();
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new DigitsSumFilter(first, last, min, max);
        }
        return res;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:variables
    private javax.swing.JLabel lblDigits;
    private javax.swing.JLabel lblMax;
    private javax.swing.JLabel lblMin;
    private javax.swing.JLabel lblSum;
    private javax.swing.JSpinner spinMax;
    private javax.swing.JSpinner spinMin;
    private javax.swing.JCheckBox toggleFirst;
    private javax.swing.JCheckBox toggleLast;
    // End of variables declaration//GEN-END:variables
}
