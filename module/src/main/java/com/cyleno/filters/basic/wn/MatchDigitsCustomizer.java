/*
 * Builds the settings panel for the digit-match filter: two toggles choose whether tens or units
 * digits are compared, and two spinners hold the inclusive lower and upper bound on the number of
 * digit matches. The constructor reads the stored values from MatchDigitsSettings, clamps them
 * into the spinner range, and registers the controls for change tracking. createFilters and
 * validate read the live control values, so unsaved edits are what get tested and checked.
 * applyChanges copies those same values back into the settings object.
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

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

class MatchDigitsCustomizer extends WnFilterCustomizer<MatchDigitsSettings, MatchDigitsFilter> {

    /**
     * Spinner models for the two bounds, each ranging from 0 to the configured main-number count;
     * createFilters, validate and applyChanges read their current values.
     */
    private final SpinnerNumberModel modelMin;
    private final SpinnerNumberModel modelMax;

    /** Creates new form MatchDigitsCustomizer */
    public MatchDigitsCustomizer(MatchDigitsSettings filterSettings) {
        super(filterSettings);
        // Must run before the models are assigned below, because it creates spinMin, spinMax and
        // both toggles.
        initComponents();
        int maxDigits = getTicketConfig().getMainNumberCount();
        int min = filterSettings.getMinMatch();
        // Each bound is clamped to 0..maxDigits so SpinnerNumberModel receives a value inside its
        // own range, and then min is lowered to max; with maxDigits 6, a stored min 7 and max 3
        // become 3 and 3, and a stored max of -1 gives 0 and 0.
        min = Math.min(min, maxDigits);
        min = Math.max(0, min);
        int max = filterSettings.getMaxMatch();
        max = Math.min(max, maxDigits);
        max = Math.max(0, max);
        min = Math.min(min, max);
        modelMin = new SpinnerNumberModel(min, 0, maxDigits, 1);
        modelMax = new SpinnerNumberModel(max, 0, maxDigits, 1);
        spinMax.setModel(modelMax);
        spinMin.setModel(modelMin);
        NumberSpinnerPair.integerPair(modelMin, modelMax);
        // Both toggles belong to buttonGroup1, so setting one and its negation leaves exactly one
        // selected.
        toggleFirst.setSelected(filterSettings.isFirstDigit());
        toggleLast.setSelected(!filterSettings.isFirstDigit());
        trackChangesIn(toggleFirst);
        trackChangesIn(toggleLast);
        trackChangesIn(modelMax);
        trackChangesIn(modelMin);
    }

    private ButtonGroup buttonGroup1;
    private JLabel lblDigits;
    private JLabel lblMatch;
    private JLabel lblMax;
    private JLabel lblMin;
    private JSpinner spinMax;
    private JSpinner spinMin;
    private JToggleButton toggleFirst;
    private JToggleButton toggleLast;

    private void initComponents() {
        //GEN-BEGIN:initComponents
        buttonGroup1 = new ButtonGroup();
        lblMatch = new JLabel();
        toggleFirst = new JToggleButton();
        toggleLast = new JToggleButton();
        lblDigits = new JLabel();
        lblMin = new JLabel();
        spinMin = ControlsFactory.createSpinner();
        lblMax = new JLabel();
        spinMax = ControlsFactory.createSpinner();

        // Row 0 holds the match label, both toggles and the digits label, placed left to right by
        // default relative positioning; the Min and Max labels and spinners sit in columns 3 and 4
        // of rows 1 and 2, with the spinners stretched horizontally.
        setLayout(new GridBagLayout());

        lblMatch.setText(NbBundle.getMessage(MatchDigitsCustomizer.class, "MatchDigitsCustomizer.lblMatch.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(lblMatch, gridBagConstraints);

        buttonGroup1.add(toggleFirst);
        toggleFirst.setText(NbBundle.getMessage(MatchDigitsCustomizer.class, "MatchDigitsCustomizer.toggleFirst.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        add(toggleFirst, gridBagConstraints);

        buttonGroup1.add(toggleLast);
        toggleLast.setText(NbBundle.getMessage(MatchDigitsCustomizer.class, "MatchDigitsCustomizer.toggleLast.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        add(toggleLast, gridBagConstraints);

        lblDigits.setText(NbBundle.getMessage(MatchDigitsCustomizer.class, "MatchDigitsCustomizer.lblDigits.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        add(lblDigits, gridBagConstraints);

        lblMin.setText(NbBundle.getMessage(MatchDigitsCustomizer.class, "MatchDigitsCustomizer.lblMin.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 3, 0, 0);
        add(lblMin, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 3, 0, 0);
        add(spinMin, gridBagConstraints);

        lblMax.setText(NbBundle.getMessage(MatchDigitsCustomizer.class, "MatchDigitsCustomizer.lblMax.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 3, 0, 0);
        add(lblMax, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 3, 0, 0);
        add(spinMax, gridBagConstraints);

    }//GEN-END:initComponents

    @Override
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
        //do nothing here
    }

    @Override
    public MatchDigitsFilter[] createFilters(int filterCount) {
        // Only toggleFirst is read; because of the button group, an unselected toggleFirst means
        // units digits are compared.
        boolean first = toggleFirst.isSelected();
        int min = modelMin.getNumber().intValue();
        int max = modelMax.getNumber().intValue();
        // Builds filterCount filters from the on-screen values and the customizer's draw filter,
        // without saving anything to the settings first.
        return MatchDigitsSettings.createFilters(filterCount, getDrawFilter(), first, min, max);
    }

    public void applyChanges() {
        // Writes the spinner values and the digit mode back into the settings object, where its
        // describe, onValidate and createFilters read them later.
        getFilterSettings().setMinMatch(modelMin.getNumber().intValue());
        getFilterSettings().setMaxMatch(modelMax.getNumber().intValue());
        getFilterSettings().setFirstDigit(toggleFirst.isSelected());
    }

    public void validate(FilterValidationResult fvr) {
        // Applies the same min-not-above-max rule as MatchDigitsSettings.onValidate, but to the
        // unsaved spinner values.
        MatchDigitsSettings.validate(fvr, modelMin.getNumber().intValue(), modelMax.getNumber().intValue());
    }

}
