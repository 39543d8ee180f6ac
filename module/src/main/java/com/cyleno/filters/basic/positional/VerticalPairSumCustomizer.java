/*
 * Edits the vertical-pair-sum settings in Swing, with one draw-distance spinner in the top panel
 * and a min and max sum spinner for each main-number position in that position's panel. The
 * constructor fills every spinner from the settings and passes each model to trackChangesIn.
 * onApplyChanges writes the spinner values back into the settings. doCreateFilters builds filters
 * straight from the current spinner values and leaves the settings unchanged.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalWnFilterCustomizer;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

class VerticalPairSumCustomizer extends PositionalWnFilterCustomizer<VerticalPairSumSettings, VerticalPairSumFilter> {

    private final JSpinner spinDrawDistance;
    private final JSpinner[] spinMin;
    private final JSpinner[] spinMax;

    public VerticalPairSumCustomizer(VerticalPairSumSettings settings) {
        super(settings);
        int count = getTicketConfig().getMainNumberCount();
        // The stored distance is clamped into 0..999 before it is set, so the spinner never starts
        // outside its bounds; for example a stored -3 shows as 0 and 1500 shows as 999.
        SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 999, 1);
        int distance = settings.getDrawDistance();
        distance = Math.max(0, distance);
        distance = Math.min(distance, 999);
        model.setValue(distance);
        spinDrawDistance = new JSpinner(model);
        trackChangesIn(model);
        spinMin = new JSpinner[count];
        spinMax = new JSpinner[count];
        
        // Two numbers from the ticket range add up to at least twice the smallest number and at
        // most twice the largest, so with numbers 1..49 each sum spinner spans 2..98.
        int minRange = getTicketConfig().getMinNumber() * 2;
        int maxRange = getTicketConfig().getMaxNumber() * 2;
        // Both arrays must hold at least count entries, one per main-number position, or the loop
        // below fails with an index error.
        int[] minSums = settings.getMinSums();
        int[] maxSums = settings.getMaxSums();
        for (int i = 0; i < count; i++) {
            int value = minSums[i];
            // Clamping comes before the model is built because the SpinnerNumberModel constructor
            // throws IllegalArgumentException when the value lies outside its minimum and maximum.
            value = Math.max(minRange, value);
            value = Math.min(value, maxRange);
            SpinnerNumberModel modelMin = new SpinnerNumberModel(value, minRange, maxRange, 1);
            value = maxSums[i];
            value = Math.max(minRange, value);
            value = Math.min(value, maxRange);
            SpinnerNumberModel modelMax = new SpinnerNumberModel(value, minRange, maxRange, 1);
            NumberSpinnerPair.integerPair(modelMin, modelMax);

            spinMin[i] = new JSpinner(modelMin);
            spinMax[i] = new JSpinner(modelMax);

            trackChangesIn(modelMin);
            trackChangesIn(modelMax);
        }

    }

    @Override
    protected void onApplyChanges() {
        VerticalPairSumSettings settings = getFilterSettings();
        int[] min = new int[spinMin.length];
        int[] max = new int[spinMax.length];
        // Both arrays have one entry per position, so bounding the loop by max.length covers min
        // as well.
        for (int i = 0; i < max.length; i++) {
            // The cast holds because every model was built from int values, so getValue returns an
            // Integer.
            min[i] = (Integer) spinMin[i].getValue();
            max[i] = (Integer) spinMax[i].getValue();
        }
        settings.setMinSums(min);
        settings.setMaxSums(max);
        settings.setDrawDistance((Integer) spinDrawDistance.getValue());
    }

    @Override
    protected void validatePosition(int position, FilterValidationResult fvr) {
    }

    @Override
    protected Component createCustomizer(int position) {
        JPanel panel = new JPanel(new FlowLayout());
        // The labels come from the package resource bundle under these keys, so each key must
        // exist there.
        panel.add(new JLabel(NbBundle.getMessage(VerticalPairSumCustomizer.class, "Spin_sum_range_min")));
        panel.add(spinMin[position]);
        panel.add(new JLabel(NbBundle.getMessage(VerticalPairSumCustomizer.class, "Spin_sum_range_max")));
        panel.add(spinMax[position]);


        return panel;
    }

    @Override
    protected Component createTopPanel() {
        JPanel panel = new JPanel(new FlowLayout());
        panel.add(new JLabel(NbBundle.getMessage(VerticalPairSumCustomizer.class, "Spin_Draw_Distance")));
        panel.add(spinDrawDistance);
        return panel;
    }

    @Override
    protected void onPositionsChanged(int position) {
    }

    @Override
    protected VerticalPairSumFilter[] doCreateFilters(int filterCount) {
        int[] min = new int[spinMin.length];
        int[] max = new int[spinMax.length];
        for (int i = 0; i < max.length; i++) {
            min[i] = (Integer) spinMin[i].getValue();
            max[i] = (Integer) spinMax[i].getValue();
        }
        // Filters come from the live spinner values rather than from the settings, so they reflect
        // edits that have not yet been applied.
        return VerticalPairSumSettings.createFilters(filterCount, getDrawFilter(), (Integer)spinDrawDistance.getValue(), min, max);
    }

    @Override
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
    }
}
