/*
 * Provides a one-row Swing form for editing a DigitsSettings: a run-length spinner, a pair of
 * toggles choosing the first or last digit, and min/max spinners for how many such runs a ticket
 * may hold. The constructor loads the settings into the controls, clamping each value to the
 * ticket's main number count. It also ties the run-length spinner to adjustMinMax, so the min/max
 * upper bound follows mainCount / consecutive. validate, applyChanges and createFilters all read
 * the live control values, but only applyChanges writes them back into the settings.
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
 * Digits info customizer.
 */
class DigitsCustomizer extends FilterCustomizer<DigitsSettings, TicketFilter>
{
    /** Create new digits customizer. */
    public DigitsCustomizer(DigitsSettings filterSettings)
    {
        super(filterSettings);
        // The spinners and toggles are created in initComponents, so it must run before any model
        // below is read; otherwise getModel would be called on null fields.
        initComponents();
        
        int mainCount = getTicketConfig().getMainNumberCount();
        SpinnerNumberModel model = (SpinnerNumberModel) spinConsecutive.getModel();
        model.setMaximum(mainCount);
        // Clamps the stored run length into the range 2 to mainCount; for example, a stored 9 with
        // mainCount 6 becomes 6, and a stored 0 becomes 2.
        model.setValue(Math.max(2, Math.min(filterSettings.getConsecutive(), mainCount)));
        // The listener is added after the value is set, so that first setValue does not reach
        // adjustMinMax; the explicit call further down covers it.
        model.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                adjustMinMax();
            }
        });
        
        model = (SpinnerNumberModel) spinMin.getModel();
        // mainCount / 2 is the bound adjustMinMax gives for a run length of 2; with mainCount 7 it
        // is 3, since integer division drops the remainder.
        model.setMaximum(mainCount / 2);
        model.setValue(Math.max(0, Math.min(filterSettings.getMin(), mainCount / 2)));
        model = (SpinnerNumberModel) spinMax.getModel();
        model.setMaximum(mainCount / 2);
        model.setValue(Math.max(0, Math.min(filterSettings.getMax(), mainCount / 2)));

        // Both toggles are set from the one flag so the button group shows a single selection,
        // replacing the default chosen in initComponents.
        toggleFirst.setSelected(filterSettings.isFirstDigit());
        toggleLast.setSelected(!filterSettings.isFirstDigit());
        
        // Applies the run-length bound once, because the run length was set before its listener
        // existed; with mainCount 6 and consecutive 3, the bound drops from 3 to 2 and any value
        // of 3 is lowered to 2.
        adjustMinMax();
        
        // The min and max models are linked only after their bounds and values are settled.
        NumberSpinnerPair.integerPair((SpinnerNumberModel) spinMin.getModel(), (SpinnerNumberModel) spinMax.getModel());
        // Change tracking is registered last, so the loading done above happens before these
        // listeners exist and is not reported as an edit.
        trackChangesIn((SpinnerNumberModel) spinConsecutive.getModel());
        trackChangesIn((SpinnerNumberModel) spinMin.getModel());
        trackChangesIn((SpinnerNumberModel) spinMax.getModel());
        trackChangesIn(toggleFirst);
        trackChangesIn(toggleLast);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        buttonGroup1 = new javax.swing.ButtonGroup();
        spinConsecutive = ControlsFactory.createSpinner();
        lblNumbers = new javax.swing.JLabel();
        lblCount = new javax.swing.JLabel();
        spinMin = ControlsFactory.createSpinner();
        lblTo = new javax.swing.JLabel();
        spinMax = ControlsFactory.createSpinner();
        toggleFirst = new javax.swing.JToggleButton();
        toggleLast = new javax.swing.JToggleButton();
        jLabel1 = new javax.swing.JLabel();

        // Every control sits in row 0, ordered by gridx: count label, run-length spinner, its
        // label, first/last toggles, jLabel1, min spinner, "to" label, max spinner.
        setLayout(new java.awt.GridBagLayout());

        // Value 2, minimum 2, maximum 2, step 1; the minimum of 2 keeps the divisor in
        // adjustMinMax nonzero, and the constructor raises the maximum to the main number count.
        spinConsecutive.setModel(new javax.swing.SpinnerNumberModel(2, 2, 2, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(spinConsecutive, gridBagConstraints);

        lblNumbers.setText(org.openide.util.NbBundle.getMessage(DigitsCustomizer.class, "DigitsCustomizer.lblDigits.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(lblNumbers, gridBagConstraints);

        lblCount.setText(org.openide.util.NbBundle.getMessage(DigitsCustomizer.class, "NumbersCustomizer.lblCount.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        add(lblCount, gridBagConstraints);

        // Value 1, range 0 to 1, step 1; the constructor resets both the bound and the value from
        // the settings.
        spinMin.setModel(new javax.swing.SpinnerNumberModel(1, 0, 1, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(spinMin, gridBagConstraints);

        lblTo.setText(org.openide.util.NbBundle.getMessage(DigitsCustomizer.class, "NumbersCustomizer.lblTo.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(lblTo, gridBagConstraints);

        spinMax.setModel(new javax.swing.SpinnerNumberModel(1, 0, 1, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(spinMax, gridBagConstraints);

        // The shared ButtonGroup makes the two toggles mutually exclusive, so toggleFirst alone
        // tells which digit is chosen.
        buttonGroup1.add(toggleFirst);
        toggleFirst.setSelected(true);
        toggleFirst.setText(org.openide.util.NbBundle.getMessage(DigitsCustomizer.class, "DigitsCustomizer.toggleFirst.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(toggleFirst, gridBagConstraints);

        buttonGroup1.add(toggleLast);
        toggleLast.setText(org.openide.util.NbBundle.getMessage(DigitsCustomizer.class, "DigitsCustomizer.toggleLast.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(toggleLast, gridBagConstraints);

        jLabel1.setText(org.openide.util.NbBundle.getMessage(DigitsCustomizer.class, "DigitsCustomizer.jLabel1.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(jLabel1, gridBagConstraints);

    }//GEN-END:initComponents

    /**
     * Validate customizer parameters for current filter settings.
     * 
     * @param   result result holder
     */
    public void validate(final FilterValidationResult result)
    {
        // Checks the unapplied control values, so the result reflects the user's current edits: a
        // warning when the run length exceeds the main number count, an error when min is above
        // max.
        DigitsSettings.validate(result, getConsecutive(), getMin(), getMax(), getTicketConfig());
    }

    /**
     * Apply changes to associated filter settings.
     */
    public void applyChanges()
    {
        // The only place the controls are copied into the settings; firstDigit comes from
        // toggleFirst, since the button group makes toggleLast its opposite.
        getFilterSettings().set(
                toggleFirst.isSelected(), 
                getConsecutive(), 
                getMin(), 
                getMax());
    }

    /**
     * Get filter instances.
     * 
     * @param   filterCount simultaneously filter instances count
     * @return  filter and optional result instances
     */
    public TicketFilter[] createFilters(int filterCount)
    {
        // Builds one independent DigitsFilter per slot from the live control values, not the
        // stored settings; a filterCount of 0 yields an empty array.
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++)
            res[i] = new DigitsFilter(
                    toggleFirst.isSelected(),
                    getConsecutive(), 
                    getMin(), 
                    getMax());
        return res;
    }

    /**
     * Get consecutive spinner.
     * 
     * @return spinner value
     */
    private int getConsecutive()
    {
        // The cast holds because initComponents installs a SpinnerNumberModel on each spinner.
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
        // consecutive is at least 2 because of the spinner's minimum, so this never divides by
        // zero; with mainCount 6 and consecutive 4 the bound is 1.
        int maxCount = getTicketConfig().getMainNumberCount() / consecutive;

        SpinnerNumberModel model = (SpinnerNumberModel) spinMin.getModel();
        // Lowering a SpinnerNumberModel maximum does not change its current value, so values above
        // the new bound are clamped explicitly.
        model.setMaximum(maxCount);
        if (model.getNumber().intValue() > maxCount)
            model.setValue(maxCount);
        
        model = (SpinnerNumberModel) spinMax.getModel();
        model.setMaximum(maxCount);
        if (model.getNumber().intValue() > maxCount)
            model.setValue(maxCount);
    }
    
// Variables declaration//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel lblCount;
    private javax.swing.JLabel lblNumbers;
    private javax.swing.JLabel lblTo;
    private javax.swing.JSpinner spinConsecutive;
    private javax.swing.JSpinner spinMax;
    private javax.swing.JSpinner spinMin;
    private javax.swing.JToggleButton toggleFirst;
    private javax.swing.JToggleButton toggleLast;
    // End of variables declaration//GEN-END:variables
}
