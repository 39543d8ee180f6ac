/*
 * Provides a one-row Swing form for editing a NumbersSettings: a run-length spinner plus min/max
 * spinners for how many runs of consecutive numbers a ticket may hold. The constructor clamps the
 * stored values to the ticket's main number count. It also attaches adjustMinMax to the run-length
 * model, so the min/max upper bound follows mainCount / consecutive. validate and createFilters
 * use the live spinner values, while applyChanges copies them into the settings.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Numbers info customizer.
 */
class NumbersCustomizer extends FilterCustomizer<NumbersSettings, TicketFilter>
{
    /** Create new customizer for given filter settings. */
    public NumbersCustomizer(NumbersSettings filterSettings)
    {
        super(filterSettings);
        // initComponents creates the spinners, so it must run before their models are read here.
        initComponents();
        
        int mainCount = getTicketConfig().getMainNumberCount();
        SpinnerNumberModel model = (SpinnerNumberModel) spinConsecutive.getModel();
        model.setMaximum(mainCount);
        // Keeps the stored run length within 2 to mainCount; a stored 1 becomes 2, and a stored 10
        // with mainCount 5 becomes 5.
        model.setValue(Math.max(2, Math.min(filterSettings.getConsecutive(), mainCount)));
        // Added after the value is set, so the initial setValue does not trigger adjustMinMax; the
        // explicit call below applies it instead.
        model.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                adjustMinMax();
            }
        });
        
        model = (SpinnerNumberModel) spinMin.getModel();
        // Matches the bound adjustMinMax computes for a run length of 2; with mainCount 5 it is 2.
        model.setMaximum(mainCount / 2);
        model.setValue(Math.max(0, Math.min(filterSettings.getMin(), mainCount / 2)));
        model = (SpinnerNumberModel) spinMax.getModel();
        model.setMaximum(mainCount / 2);
        model.setValue(Math.max(0, Math.min(filterSettings.getMax(), mainCount / 2)));
        
        // Needed because the run length was set before its listener was attached; with mainCount 6
        // and consecutive 3, min and max are capped at 2.
        adjustMinMax();
        
        NumberSpinnerPair.integerPair((SpinnerNumberModel) spinMin.getModel(), (SpinnerNumberModel) spinMax.getModel());
        // Registered after all loading, so the initial values are not reported as user edits.
        trackChangesIn((SpinnerNumberModel) spinConsecutive.getModel());
        trackChangesIn((SpinnerNumberModel) spinMin.getModel());
        trackChangesIn((SpinnerNumberModel) spinMax.getModel());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        spinConsecutive = ControlsFactory.createSpinner();
        lblNumbers = new javax.swing.JLabel();
        lblCount = new javax.swing.JLabel();
        spinMin = ControlsFactory.createSpinner();
        lblTo = new javax.swing.JLabel();
        spinMax = ControlsFactory.createSpinner();

        // One GridBagLayout row ordered by gridx: count label, run-length spinner, its label, min
        // spinner, "to" label, max spinner.
        setLayout(new java.awt.GridBagLayout());

        // Minimum 2 keeps the divisor in adjustMinMax nonzero; the constructor raises the maximum
        // of 2 to the main number count.
        spinConsecutive.setModel(new javax.swing.SpinnerNumberModel(2, 2, 2, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(spinConsecutive, gridBagConstraints);

        lblNumbers.setText(org.openide.util.NbBundle.getMessage(NumbersCustomizer.class, "NumbersCustomizer.lblNumbers.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(lblNumbers, gridBagConstraints);

        lblCount.setText(org.openide.util.NbBundle.getMessage(NumbersCustomizer.class, "NumbersCustomizer.lblCount.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        add(lblCount, gridBagConstraints);

        spinMin.setModel(new javax.swing.SpinnerNumberModel(1, 0, 1, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(spinMin, gridBagConstraints);

        lblTo.setText(org.openide.util.NbBundle.getMessage(NumbersCustomizer.class, "NumbersCustomizer.lblTo.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(lblTo, gridBagConstraints);

        spinMax.setModel(new javax.swing.SpinnerNumberModel(1, 0, 1, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(spinMax, gridBagConstraints);

    }//GEN-END:initComponents

    /**
     * Validate customizer parameters for current filter settings.
     * 
     * @param   result result holder
     */
    public void validate(final FilterValidationResult result)
    {
        // Passes the unapplied spinner values to the static check, which warns when the run length
        // exceeds the main number count and reports an error when min is above max.
        NumbersSettings.validate(result, getConsecutive(), getMin(), getMax(), getTicketConfig());
    }

    /**
     * Apply changes to associated filter settings.
     */
    public void applyChanges()
    {
        getFilterSettings().set(getConsecutive(), getMin(), getMax());
    }

    /**
     * Get filter instances.
     * 
     * @param   filterCount simultaneously filter instances count
     * @return  filter and optional result instances
     */
    public TicketFilter[] createFilters(int filterCount)
    {
        // Each slot gets its own NumbersFilter built from the current spinner values, so unapplied
        // edits take effect; filterCount 0 returns an empty array.
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++)
            res[i] = new NumbersFilter(getConsecutive(), getMin(), getMax());
        return res;
    }

    /**
     * Get consecutive spinner.
     * 
     * @return spinner value
     */
    private int getConsecutive()
    {
        return ((SpinnerNumberModel) spinConsecutive.getModel()).getNumber().intValue();
    }

    /**
     * Get min spinner.
     * 
     * @return spinner value
     */
    private int getMin()
    {
        return ((SpinnerNumberModel) spinMin.getModel()).getNumber().intValue();
    }

    /**
     * Get max spinner.
     * 
     * @return spinner value
     */
    private int getMax()
    {
        return ((SpinnerNumberModel) spinMax.getModel()).getNumber().intValue();
    }
    
    /**
     * Adjust min/max numbers.
     */
    private void adjustMinMax()
    {
        int consecutive = getConsecutive();
        // Integer division gives the most non-overlapping runs that fit; with mainCount 7 and
        // consecutive 3 that is 2.
        int maxCount = getTicketConfig().getMainNumberCount() / consecutive;

        SpinnerNumberModel model = (SpinnerNumberModel) spinMin.getModel();
        // setMaximum alone leaves a larger current value in place, so the value is lowered
        // explicitly to stay within the new bound.
        model.setMaximum(maxCount);
        if (model.getNumber().intValue() > maxCount)
            model.setValue(maxCount);
        
        model = (SpinnerNumberModel) spinMax.getModel();
        model.setMaximum(maxCount);
        if (model.getNumber().intValue() > maxCount)
            model.setValue(maxCount);
    }
    
// Variables declaration//GEN-BEGIN:variables
    private javax.swing.JLabel lblCount;
    private javax.swing.JLabel lblNumbers;
    private javax.swing.JLabel lblTo;
    private javax.swing.JSpinner spinConsecutive;
    private javax.swing.JSpinner spinMax;
    private javax.swing.JSpinner spinMin;
    // End of variables declaration//GEN-END:variables
}
