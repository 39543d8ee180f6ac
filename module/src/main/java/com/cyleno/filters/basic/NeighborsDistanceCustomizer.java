/*
 * Swing editor panel for the neighbor-distance filter. Four spinners hold a lower and upper bound
 * on how many adjacent number pairs may qualify, and a lower and upper bound on the difference
 * that qualifies a pair. The constructor derives the spinner bounds from the ticket configuration,
 * clamps the stored settings into them and links each min spinner to its max spinner. After that,
 * validate, applyChanges and createFilters all read the live spinner values through the four
 * private getters: validate checks them with NeighborsDistanceSettings.validate, applyChanges
 * writes them back with set, and createFilters builds NeighborsDistanceFilter instances from them.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import javax.swing.SpinnerNumberModel;

class NeighborsDistanceCustomizer extends FilterCustomizer<NeighborsDistanceSettings, TicketFilter>
{

    /**
     * initComponents must run first, because every later step reads or reconfigures the spinner
     * models it creates.
     */
    public NeighborsDistanceCustomizer(NeighborsDistanceSettings filterSettings)
    {
        super(filterSettings);
        initComponents();
        
        // All bounds below come from the ticket configuration. With N main numbers there are N - 1
        // adjacent pairs, so N - 1 caps both count spinners.
        TicketConfig config = getTicketConfig();
        
        ((SpinnerNumberModel)spinPosMin.getModel()).setMaximum(config.getMainNumberCount() - 1);
        ((SpinnerNumberModel)spinPosMax.getModel()).setMaximum(config.getMainNumberCount() - 1);
        
        // Stored counts are only capped from above. For example, 6 main numbers give a cap of 5,
        // so a stored 8 shows as 5 while a stored 3 stays 3.
        int posMin = Math.min(filterSettings.getPosMin(), config.getMainNumberCount() - 1);
        int posMax = Math.min(filterSettings.getPosMax(), config.getMainNumberCount() - 1);
        
        spinPosMin.setValue(posMin);
        spinPosMax.setValue(posMax);
        
        // The widest possible gap between two numbers is the span of the number range; numbers 1
        // to 49 give 48.
        int maxDistance = config.getMaxNumber() - config.getMinNumber();
        
        ((SpinnerNumberModel)spinDistanceMax.getModel()).setMaximum(maxDistance);
        ((SpinnerNumberModel)spinDistanceMin.getModel()).setMaximum(maxDistance);
        
        // When numbers are sorted, the smallest qualifying difference is 1. Otherwise the filter's
        // num2 - num1 can be negative, so the floor is the negated span, e.g. -48 for numbers 1 to
        // 49.
        int minDistance = config.numbersAreSorted() ? 1 : -maxDistance;        
        
        ((SpinnerNumberModel)spinDistanceMax.getModel()).setMinimum(minDistance);
        ((SpinnerNumberModel)spinDistanceMin.getModel()).setMinimum(minDistance);
        
        // Distances are clamped on both sides. With sorted numbers from 1 to 49, a stored 60
        // becomes 48 and a stored -5 becomes 1.
        int value = Math.max(Math.min(filterSettings.getDistanceMin(), maxDistance), minDistance);
        spinDistanceMin.setValue(value);
        value = Math.max(Math.min(filterSettings.getDistanceMax(), maxDistance), minDistance);
        spinDistanceMax.setValue(value);
        
        // Change tracking is registered only after the initial values are set, so the setValue
        // calls above all happen before it.
        trackChangesIn(spinDistanceMax.getModel());
        trackChangesIn(spinDistanceMin.getModel());
        trackChangesIn(spinPosMax.getModel());
        trackChangesIn(spinPosMin.getModel());
        
        // Each min spinner is paired with its max spinner only after both hold values inside their
        // bounds.
        NumberSpinnerPair.integerPair((SpinnerNumberModel) spinPosMin.getModel(), (SpinnerNumberModel) spinPosMax.getModel());
        NumberSpinnerPair.integerPair((SpinnerNumberModel) spinDistanceMin.getModel(), (SpinnerNumberModel) spinDistanceMax.getModel());
    }
    
    /**
     * Lays out seven components in one GridBagLayout row, columns 0 to 6 in reading order: count
     * min, label, count max, label, distance min, label, distance max. The labels take their text
     * from the resource bundle.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        spinPosMin = spinPosMin = ControlsFactory.createSpinner();
        lblTo1 = new javax.swing.JLabel();
        spinPosMax = spinPosMax = ControlsFactory.createSpinner();
        lbl = new javax.swing.JLabel();
        spinDistanceMin = spinDistanceMin = ControlsFactory.createSpinner();
        lblTo2 = new javax.swing.JLabel();
        spinDistanceMax = spinDistanceMax = ControlsFactory.createSpinner();

        setLayout(new java.awt.GridBagLayout());

        // The constructor later replaces the maximum of both count spinners with N - 1. It keeps
        // the minimums set here, 0 for the min spinner and 1 for the max spinner.
        spinPosMin.setModel(new javax.swing.SpinnerNumberModel(1, 0, 10, 1));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        add(spinPosMin, gridBagConstraints);

        lblTo1.setText(org.openide.util.NbBundle.getMessage(NeighborsDistanceCustomizer.class, "NeighborsDistanceCustomizer.lblTo1.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(lblTo1, gridBagConstraints);

        spinPosMax.setModel(new javax.swing.SpinnerNumberModel(1, 1, 10, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(spinPosMax, gridBagConstraints);

        lbl.setText(org.openide.util.NbBundle.getMessage(NeighborsDistanceCustomizer.class, "NeighborsDistanceCustomizer.lbl.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(lbl, gridBagConstraints);

        // For both distance spinners, the constructor replaces these minimum and maximum bounds.
        spinDistanceMin.setModel(new javax.swing.SpinnerNumberModel(1, 1, 10, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(spinDistanceMin, gridBagConstraints);

        lblTo2.setText(org.openide.util.NbBundle.getMessage(NeighborsDistanceCustomizer.class, "NeighborsDistanceCustomizer.lblTo2.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(lblTo2, gridBagConstraints);

        spinDistanceMax.setModel(new javax.swing.SpinnerNumberModel(1, 1, 10, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(spinDistanceMax, gridBagConstraints);
    }//GEN-END:initComponents
                                       

    /**
     * Checks the unsaved spinner values with the same static rule that the stored settings use.
     */
    @Override
    public void validate(FilterValidationResult fvr)
    {
        NeighborsDistanceSettings.validate(fvr, getPosMin(), getPosMax(), getDistanceMin(), getDistanceMax());
    }

    /**
     * The settings object is changed only here, by one set call with all four current values.
     */
    @Override
    public void applyChanges()
    {
        getFilterSettings().set(getPosMin(), getPosMax(), getDistanceMin(), getDistanceMax());
    }

    /**
     * Each filter gets the current spinner values, not the saved settings. A filterCount of 0
     * yields an empty array.
     */
    @Override
    public TicketFilter[] createFilters(int filterCount)
    {
        TicketFilter[] res = new TicketFilter[filterCount];
        for(int i=0; i < res.length; i++)
            res[i] = new NeighborsDistanceFilter(getPosMin(), getPosMax(), getDistanceMin(), getDistanceMax());
        return res;
    }
    
    /**
     * Each getter converts its spinner model's current Number to an int.
     */
    private int getPosMin()
    {
        return ((SpinnerNumberModel)spinPosMin.getModel()).getNumber().intValue();
    }
    
    private int getPosMax()
    {
        return ((SpinnerNumberModel)spinPosMax.getModel()).getNumber().intValue();
    }
    
    private int getDistanceMin()
    {
        return ((SpinnerNumberModel)spinDistanceMin.getModel()).getNumber().intValue();
    }
    
    private int getDistanceMax()
    {
        return ((SpinnerNumberModel)spinDistanceMax.getModel()).getNumber().intValue();
    }

    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel lbl;
    private javax.swing.JLabel lblTo1;
    private javax.swing.JLabel lblTo2;
    /**
     * The distance spinners bound num2 - num1 for each adjacent pair. The pos spinners bound how
     * many such pairs a ticket may have.
     */
    private javax.swing.JSpinner spinDistanceMax;
    private javax.swing.JSpinner spinDistanceMin;
    private javax.swing.JSpinner spinPosMax;
    private javax.swing.JSpinner spinPosMin;
    // End of variables declaration//GEN-END:variables
}
