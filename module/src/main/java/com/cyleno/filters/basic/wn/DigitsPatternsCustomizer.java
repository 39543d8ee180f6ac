/*
 * Edits DigitsPatternsSettings through two toggle buttons, for first or last digit, and two
 * spinners that hold the minimum and maximum number of matching positions. The constructor builds
 * the controls, copies the stored values in after clamping them to the ticket's main number count,
 * and then registers the controls for change tracking. validate and createFilters read the live
 * control values and reuse the static helpers of DigitsPatternsSettings. applyChanges is the step
 * that writes those values back to the settings.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.util.List;

import javax.swing.SpinnerNumberModel;

class DigitsPatternsCustomizer extends WnFilterCustomizer<DigitsPatternsSettings, DigitsPatternsFilter> {

    
    
    /** Creates new form DigitsPatternsCustomizer */
    public DigitsPatternsCustomizer(DigitsPatternsSettings filterSettings) {
        super(filterSettings);
        
        // Must run before any of the lines below, because the toggles and spinners are created
        // here and are null until then.
        initComponents();
        
        // Both toggles are set so that the pair mirrors the stored flag; they belong to one
        // ButtonGroup, so selecting one deselects the other.
        toggleFirst . setSelected(filterSettings.isFirstDigit());
        toggleLast . setSelected(!filterSettings.isFirstDigit());
        
        
        int min = filterSettings.getMinPos();
        int max = filterSettings.getMaxPos();
        
        // Clamps the stored values to the range 0 to the main number count, which matches the
        // spinner maximum set below; for example, with 6 main numbers a stored -1 becomes 0 and a
        // stored 9 becomes 6.
        min = Math.max(0, min); min = Math.min(min, getTicketConfig().getMainNumberCount());
        max = Math.max(0, max); max = Math.min(max, getTicketConfig().getMainNumberCount());
        
        final SpinnerNumberModel modelMin = (SpinnerNumberModel) spinMin.getModel();
        final SpinnerNumberModel modelMax = (SpinnerNumberModel) spinMax.getModel();
        
        // Replaces the fixed maximum of 6 given in initComponents with the ticket's actual main
        // number count.
        modelMin.setMaximum(getTicketConfig().getMainNumberCount());
        modelMax.setMaximum(getTicketConfig().getMainNumberCount());
        
        modelMin.setValue(min);
        modelMax.setValue(max);
        
        
        NumberSpinnerPair.integerPair(modelMin, modelMax);

        
        trackChangesIn(toggleFirst);
        trackChangesIn(toggleLast);
        
        trackChangesIn(spinMax.getModel());
        trackChangesIn(spinMin.getModel());
    }
    
    

    /**
     * Builds the controls. The two toggles form a top row and are grouped so that only one is
     * selected at a time. Below them, a single row holds a label, the minimum spinner, a label,
     * the maximum spinner and a final label.
     */
    private void initComponents() {
        buttonGroup1 = new javax.swing.ButtonGroup();
        panelTop = new javax.swing.JPanel();
        toggleFirst = new javax.swing.JToggleButton();
        toggleLast = new javax.swing.JToggleButton();
        panelCenter = new javax.swing.JPanel();
        lblAtLeast = new javax.swing.JLabel();
        spinMin = ControlsFactory.createSpinner();
        lblTo = new javax.swing.JLabel();
        spinMax = ControlsFactory.createSpinner();
        lblMustPass = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout(0, 10));

        panelTop.setLayout(new java.awt.GridBagLayout());

        buttonGroup1.add(toggleFirst);
        toggleFirst.setText(org.openide.util.NbBundle.getMessage(DigitsPatternsCustomizer.class, "DigitsPatternsCustomizer.toggleFirst.text"));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        panelTop.add(toggleFirst, gridBagConstraints);

        buttonGroup1.add(toggleLast);
        toggleLast.setText(org.openide.util.NbBundle.getMessage(DigitsPatternsCustomizer.class, "DigitsPatternsCustomizer.toggleLast.text"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        panelTop.add(toggleLast, gridBagConstraints);

        add(panelTop, java.awt.BorderLayout.PAGE_START);

        panelCenter.setLayout(new java.awt.GridBagLayout());

        lblAtLeast.setText(org.openide.util.NbBundle.getMessage(DigitsPatternsCustomizer.class, "DigitsPatternsCustomizer.lblAtLeast.text"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        panelCenter.add(lblAtLeast, gridBagConstraints);

        // The initial range 0 to 6 and the value 1 are replaced by the constructor with the
        // ticket's own bound and the stored values.
        spinMin.setModel(new javax.swing.SpinnerNumberModel(1, 0, 6, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        panelCenter.add(spinMin, gridBagConstraints);

        lblTo.setText(org.openide.util.NbBundle.getMessage(DigitsPatternsCustomizer.class, "DigitsPatternsCustomizer.lblTo.text"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        panelCenter.add(lblTo, gridBagConstraints);

        spinMax.setModel(new javax.swing.SpinnerNumberModel(1, 0, 6, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        panelCenter.add(spinMax, gridBagConstraints);

        lblMustPass.setText(org.openide.util.NbBundle.getMessage(DigitsPatternsCustomizer.class, "DigitsPatternsCustomizer.lblMustPass.text"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        panelCenter.add(lblMustPass, gridBagConstraints);

        add(panelCenter, java.awt.BorderLayout.CENTER);

    }
    
    

    /**
     * Checks the values currently in the spinners, not the stored ones, with the same
     * min-greater-than-max rule that the settings use.
     */
    public void validate(FilterValidationResult fvr) {
        DigitsPatternsSettings.validate(fvr, getMin(), getMax());
    }

    /**
     * Edited values reach the settings object only here; until this call the settings keep their
     * previous values.
     */
    public void applyChanges() {
        getFilterSettings().setFirstDigit(isFirstDigit());
        getFilterSettings().setMinPos(getMin());
        getFilterSettings().setMaxPos(getMax());
    }

    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
    }

    @Override
    public DigitsPatternsFilter[] createFilters(int filterCount) {
        return DigitsPatternsSettings.createFilters(filterCount, getDrawFilter(), isFirstDigit(), getMin(), getMax());
    }

    /**
     * Spinner values come back as Number objects, and intValue reads them as ints; getMax works
     * the same way.
     */
    private int getMin() {
        return ((Number) spinMin . getValue()).intValue();
    }

    private int getMax() {
        return ((Number) spinMax . getValue()).intValue();
    }

    /**
     * Only toggleFirst is read; when it is off, last digits are used, since the button group
     * leaves toggleLast as the selected button.
     */
    private boolean isFirstDigit() {
        return toggleFirst . isSelected();
    }





    /**
     * Makes toggleFirst and toggleLast exclusive.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel lblAtLeast;
    private javax.swing.JLabel lblMustPass;
    private javax.swing.JLabel lblTo;
    private javax.swing.JPanel panelCenter;
    private javax.swing.JPanel panelTop;
    private javax.swing.JSpinner spinMax;
    private javax.swing.JSpinner spinMin;
    private javax.swing.JToggleButton toggleFirst;
    private javax.swing.JToggleButton toggleLast;

}
