/*
 * Swing panel with two integer spinners that edit the min and max count of distinct sum
 * differences, bounded above by the depth of the calculator passed in. Edits are registered
 * through trackChangesIn, and onApplyChanges stores both counts in one setMinMax call. validate
 * and createFilters read the spinners directly, so they act on edits not yet applied.
 */
package com.cyleno.history.filter;

import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.filter.HistoryFilterCustomizer;
import com.cyleno.history.api.filter.HistoryTicketFilter;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

/** Edits the range of distinct sum differences over the history levels. */
class UniqueDiffsCustomizer extends HistoryFilterCustomizer<UniqueDiffsSettings> {

    private final SpinnerNumberModel modelMin;
    private final SpinnerNumberModel modelMax;

    UniqueDiffsCustomizer(UniqueDiffsSettings filterSettings, HistoryCalculator calculator) {
        super(filterSettings);
        // Stored counts are clamped to 1..depth, which the spinner models require.
        int depth = calculator.getSettings().getDepth();
        // Example: with depth 5, a stored min of 0 starts the spinner at 1, and a stored max of 8
        // starts it at 5.
        modelMin = new SpinnerNumberModel(Math.max(1, Math.min(depth, filterSettings.getMinCount())), 1, depth, 1);
        modelMax = new SpinnerNumberModel(Math.max(1, Math.min(depth, filterSettings.getMaxCount())), 1, depth, 1);
        NumberSpinnerPair.integerPair(modelMin, modelMax);
        setLayout(new FlowLayout(FlowLayout.LEADING));
        add(new JLabel(NbBundle.getMessage(UniqueDiffsCustomizer.class, "UniqueDiffsCustomizer.lblCount.text")));
        add(ControlsFactory.createSpinner(modelMin));
        add(new JLabel(NbBundle.getMessage(UniqueDiffsCustomizer.class, "UniqueDiffsCustomizer.lblTo.text")));
        add(ControlsFactory.createSpinner(modelMax));
        trackChangesIn(modelMin);
        trackChangesIn(modelMax);
    }

    /**
     * The spinner bounds are set from the depth once in the constructor, so a calculator passed
     * here does not change them.
     */
    @Override
    protected void onDrawSelectionChange(HistoryCalculator calculator) {
    }

    @Override
    protected void onApplyChanges() {
        getFilterSettings().setMinMax(modelMin.getNumber().intValue(), modelMax.getNumber().intValue());
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        UniqueDiffsSettings.validate(fvr, modelMin.getNumber().intValue(), modelMax.getNumber().intValue());
    }

    @Override
    public HistoryTicketFilter[] createFilters(int filterCount) {
        return UniqueDiffsSettings.createFilters(filterCount, getDrawFilter(), getHistorySettings(),
                modelMin.getNumber().intValue(), modelMax.getNumber().intValue());
    }
}
