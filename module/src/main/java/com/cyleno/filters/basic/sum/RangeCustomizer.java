/*
 * Edits the minimum and maximum sum of a RangeSettings through two integer spinners. The
 * constructor clamps the stored values into the range the ticket config allows, builds the spinner
 * models and registers both with trackChangesIn. validate and createFilters read the live spinner
 * values, so they reflect edits that have not been applied yet. applyChanges is the only step that
 * writes the values back into the settings.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.Utilities;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Draw a range of sums from which tickets are admitted
 *
 * @see RangeProvider
 */
@SuppressWarnings("serial")
class RangeCustomizer extends FilterCustomizer<RangeSettings, TicketFilter> {

    /**
     * Both models are bounded from 0 to the largest possible sum for the config, with a step of 1.
     */
    private final SpinnerNumberModel modelMin;
    private final SpinnerNumberModel modelMax;

    private JLabel lblMax;
    private JLabel lblMin;
    private JSpinner spinMax;
    private JSpinner spinMin;

    public RangeCustomizer(RangeSettings filterSettings) {
        super(filterSettings);
        TicketConfig config = getTicketConfig();
        int minPossibleSum = 0;
        int maxPossibleSum = Utilities.getMaxPossibleSum(config);
        // Clamping keeps each initial value inside the model bounds. For a largest possible sum of
        // 100, a stored minimum of -5 becomes 0 and a stored maximum of 150 becomes 100.
        int minSum = Math.min(Math.max(filterSettings.getMinSum(), minPossibleSum), maxPossibleSum);
        int maxSum = Math.max(Math.min(filterSettings.getMaxSum(), maxPossibleSum), minPossibleSum);
        modelMin = new SpinnerNumberModel(minSum, minPossibleSum, maxPossibleSum, 1);
        modelMax = new SpinnerNumberModel(maxSum, minPossibleSum, maxPossibleSum, 1);
        // The spinners are created in initComponents, so it must run before setModel is called on
        // them.
        initComponents();
        NumberSpinnerPair.integerPair(modelMin, modelMax, 0);
        spinMin.setModel(modelMin);
        spinMax.setModel(modelMax);
        trackChangesIn(modelMax);
        trackChangesIn(modelMin);
        // Runs after initComponents has set the label texts, passing each text back through
        // Mnemonics so that any mnemonic marker in it becomes the label's mnemonic.
        Mnemonics.setLocalizedText(lblMax, lblMax.getText());
        Mnemonics.setLocalizedText(lblMin, lblMin.getText());
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        lblMin = new JLabel();
        spinMin = ControlsFactory.createSpinner();
        lblMax = new JLabel();
        spinMax = ControlsFactory.createSpinner();

        setLayout(new java.awt.GridBagLayout());

        lblMin.setLabelFor(spinMin);
        lblMin.setText(NbBundle.getMessage(RangeCustomizer.class, "RangeCustomizer.lblMin.text")); // NO18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 5);
        add(lblMin, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(spinMin, gridBagConstraints);

        lblMax.setLabelFor(spinMax);
        lblMax.setText(NbBundle.getMessage(RangeCustomizer.class, "RangeCustomizer.lblMax.text")); // NO18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(lblMax, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(spinMax, gridBagConstraints);
    }

    @Override
    public void applyChanges() {
        // Values come straight from the models and are not range-checked here; validate applies
        // the RangeSettings rules to the same model values.
        int minCount = modelMin.getNumber().intValue();
        int maxCount = modelMax.getNumber().intValue();
        getFilterSettings().setMinSum(minCount);
        getFilterSettings().setMaxSum(maxCount);
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        // Reads the spinner values that have not been applied, so the filters built here match
        // what the user sees rather than the stored settings.
        int minSum = modelMin.getNumber().intValue();
        int maxSum = modelMax.getNumber().intValue();
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new RangeFilter(minSum, maxSum);
        }
        return res;
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        // Delegates to RangeSettings.validate, so edited values and stored values are judged by
        // the same rules.
        int minSum = modelMin.getNumber().intValue();
        int maxSum = modelMax.getNumber().intValue();
        RangeSettings.validate(fvr, minSum, maxSum, getTicketConfig());
    }
}
