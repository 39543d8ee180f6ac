/*
 * Lays out a label and spinner for both the minimum and the maximum in one row. Each spinner gets
 * a double-valued 0..100 model, with the step changed to 0.01 after layout. validate, applyChanges
 * and createFilters read the spinners through getMin and getMax, so they work on the current
 * edits. The constructor runs initComponents first, then sets the step size and stored values,
 * then starts change tracking.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;

import javax.swing.SpinnerNumberModel;

/**
 * Editor for the standard-deviation filter's inclusive min/max range, shown as 0..100.
 */
class StdDevCustomizer extends FilterCustomizer<StdDevSettings, TicketFilter> {

    public StdDevCustomizer( StdDevSettings filterSettings ) {
        super(filterSettings);
        // This must run first because spinMin and spinMax stay null until it creates them and
        // installs their models. The calls below change those models, so with a step of 0.01 a
        // value of 5.00 goes up to 5.01.
        initComponents();
        ((SpinnerNumberModel) (spinMin.getModel())).setStepSize(0.01);
        ((SpinnerNumberModel) (spinMax.getModel())).setStepSize(0.01);
        ((SpinnerNumberModel) (spinMin.getModel())).setValue(filterSettings.getMin());
        ((SpinnerNumberModel) (spinMax.getModel())).setValue(filterSettings.getMax());
        // Tracking starts after the stored values are loaded.
        trackChangesIn(spinMin.getModel());
        trackChangesIn(spinMax.getModel());
    }

    private void initComponents() {

        lblMin = new javax.swing.JLabel();
        // The spinner made here gets its SpinnerNumberModel replaced later in this method, and the
        // constructor's casts rely on that model.
        spinMin = com.cyleno.ui.api.ControlsFactory.createSpinner();
        lblMax = new javax.swing.JLabel();
        spinMax = com.cyleno.ui.api.ControlsFactory.createSpinner();

        java.awt.GridBagConstraints gridBagConstraints;

        setLayout(new java.awt.GridBagLayout());

        lblMin.setText(org.openide.util.NbBundle.getMessage(StdDevCustomizer.class, "StdDevCustomizer.lblMin.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        // Explicit gridx values 0 to 3 with gridy 0 put label, spinner, label, spinner in one row.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        add(lblMin, gridBagConstraints);

        // The double literals make the model hold Doubles. Integer literals would drop the
        // fractional values that getMin and getMax read.
        spinMin.setModel(new javax.swing.SpinnerNumberModel(0.0, 0.0, 100.0, 1.0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(spinMin, gridBagConstraints);

        lblMax.setText(org.openide.util.NbBundle.getMessage(StdDevCustomizer.class, "StdDevCustomizer.lblMax.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        // The wider left gap of 10 sets the max pair apart from the min spinner, while each label
        // sits 5 from its own spinner.
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        add(lblMax, gridBagConstraints);

        // Same double model as spinMin, so both bounds share the 0..100 range.
        spinMax.setModel(new javax.swing.SpinnerNumberModel(0.0, 0.0, 100.0, 1.0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(spinMax, gridBagConstraints);

    }

    /**
     * This checks the current spinner values, not the saved ones.
     */
    @Override
    public void validate( FilterValidationResult fvr ) {
        StdDevSettings.validate(fvr, getMin(), getMax());
    }

    @Override
    public void applyChanges() {
        // Without this call, spinner edits never reach the stored settings, even though validate
        // and createFilters already use them.
        getFilterSettings().setMin(getMin());
        getFilterSettings().setMax(getMax());
    }

    /**
     * Each slot gets its own filter because every filter creates its own accumulator in prepare().
     */
    @Override
    public TicketFilter[] createFilters( int filterCount ) {
        TicketFilter[] res = new TicketFilter[filterCount];
        for ( int i = 0; i < res.length; i++ ) {
            res[i] = new StdDevFilter(getMin(), getMax());
        }
        return res;
    }

    private double getMin() {
        // doubleValue reads whatever Number the model holds, so a value of 12.34 comes back as
        // 12.34.
        return ((SpinnerNumberModel) spinMin.getModel()).getNumber().doubleValue();
    }

    private double getMax() {
        return ((SpinnerNumberModel) spinMax.getModel()).getNumber().doubleValue();
    }
    // Variables declaration - do not modify                     
    private javax.swing.JLabel lblMax;
    private javax.swing.JLabel lblMin;
    /**
     * Set in initComponents, so these stay null until the constructor has called it.
     */
    private javax.swing.JSpinner spinMax;
    private javax.swing.JSpinner spinMin;
    // End of variables declaration                   
}
