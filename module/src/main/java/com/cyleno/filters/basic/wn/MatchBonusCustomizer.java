/*
 * Builds the Swing panel for the bonus-match filter: two spinners set the lower and upper number
 * of ticket numbers that may match past bonus numbers. The constructor lays out the controls
 * first, then clamps the stored bounds into the main-number range. It then installs fresh spinner
 * models and registers them for change tracking. createFilters and validate read the live spinner
 * values, and applyChanges writes them back to MatchBonusSettings.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

class MatchBonusCustomizer extends WnFilterCustomizer<MatchBonusSettings, MatchBonusFilter> {

    public MatchBonusCustomizer(MatchBonusSettings filterSettings) {
        super(filterSettings);
        initComponents();
        int numberCount = getTicketConfig().getMainNumberCount();
        int min = filterSettings.getMinRepeats();
        int max = filterSettings.getMaxRepeats();
        // Clamps both bounds to 0..numberCount and then raises max to at least min, so the initial
        // pair is never inverted. E.g. with 6 main numbers, a stored min 4 and max 2 become 4 and
        // 4, and a stored max of 9 becomes 6.
        min = Math.max(0, min);
        min = Math.min(min, numberCount);
        max = Math.max(0, max);
        max = Math.min(max, numberCount);
        max = Math.max(max, min);
        // Both models span 0..numberCount, since a ticket cannot have more matching main numbers
        // than it has main numbers.
        SpinnerNumberModel modelMin = new SpinnerNumberModel(min, 0, numberCount, 1);
        SpinnerNumberModel modelMax = new SpinnerNumberModel(max, 0, numberCount, 1);
        spinMin.setModel(modelMin);
        spinMax.setModel(modelMax);
        NumberSpinnerPair.integerPair(modelMin, modelMax);
        trackChangesIn(modelMin);
        trackChangesIn(modelMax);
    }

    /**
     * Lays out the two labels in column 0 and the two spinners in column 1, on rows 0 and 1. The
     * plain SpinnerNumberModel instances set here are replaced in the constructor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        GridBagConstraints gridBagConstraints;

        lblMin = new JLabel();
        spinMin = ControlsFactory.createSpinner();
        lblMax = new JLabel();
        spinMax = ControlsFactory.createSpinner();

        setLayout(new GridBagLayout());

        lblMin.setText(NbBundle.getMessage(MatchBonusCustomizer.class, "MatchBonusCustomizer.lblMin.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(lblMin, gridBagConstraints);

        spinMin.setModel(new SpinnerNumberModel());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(spinMin, gridBagConstraints);

        lblMax.setText(NbBundle.getMessage(MatchBonusCustomizer.class, "MatchBonusCustomizer.lblMax.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(lblMax, gridBagConstraints);

        spinMax.setModel(new SpinnerNumberModel());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        add(spinMax, gridBagConstraints);
    }//GEN-END:initComponents

    /**
     * This panel has no draw-dependent display, so selection changes are ignored.
     */
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
    }

    @Override
    public MatchBonusFilter[] createFilters(int filterCount) {
        return MatchBonusSettings.createFilters(filterCount, getDrawFilter(), getMinRepeats(), getMaxRepeats());
    }

    private int getMinRepeats() {
        return ((Number) spinMin.getValue()).intValue();
    }

    private int getMaxRepeats() {
        return ((Number) spinMax.getValue()).intValue();
    }

    public void validate(FilterValidationResult fvr) {
        MatchBonusSettings.validate(fvr, getMinRepeats(), getMaxRepeats());
    }

    /**
     * Writes both bounds to the settings in one call.
     */
    public void applyChanges() {
        getFilterSettings().set(getMinRepeats(), getMaxRepeats());
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel lblMax;
    private JLabel lblMin;
    private JSpinner spinMax;
    private JSpinner spinMin;
    // End of variables declaration//GEN-END:variables

}
