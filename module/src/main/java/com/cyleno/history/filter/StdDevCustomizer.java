/*
 * Swing panel with two spinners that edit the lower and upper standard deviation bounds, from 0 to
 * 10000 in steps of 0.1. Edits are registered through trackChangesIn. onApplyChanges copies the
 * spinner values into the StdDevSettings, while validate and createFilters read the spinners
 * directly and pass them to static StdDevSettings helpers, so they act on edits not yet applied.
 */
package com.cyleno.history.filter;

import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.filter.HistoryFilterCustomizer;
import com.cyleno.history.api.filter.HistoryTicketFilter;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

/** Edits the standard deviation range of the history std-dev filter. */
class StdDevCustomizer extends HistoryFilterCustomizer<StdDevSettings> {

    private final SpinnerNumberModel modelMin;
    private final SpinnerNumberModel modelMax;

    StdDevCustomizer(StdDevSettings filterSettings) {
        super(filterSettings);
        // SpinnerNumberModel rejects a start value outside its bounds, so a stored min or max
        // outside 0..10000 makes this constructor throw.
        modelMin = new SpinnerNumberModel(filterSettings.getMin(), 0, 10000, 0.1);
        modelMax = new SpinnerNumberModel(filterSettings.getMax(), 0, 10000, 0.1);
        setLayout(new FlowLayout(FlowLayout.LEADING));
        add(new JLabel(NbBundle.getMessage(StdDevCustomizer.class, "StdDevCustomizer.lblStdDev.text")));
        add(new JSpinner(modelMin));
        add(new JLabel(NbBundle.getMessage(StdDevCustomizer.class, "StdDevCustomizer.lblTo.text")));
        add(new JSpinner(modelMax));
        trackChangesIn(modelMin);
        trackChangesIn(modelMax);
    }

    /**
     * The std-dev range does not depend on the draw selection, so this hook has nothing to update.
     */
    @Override
    protected void onDrawSelectionChange(HistoryCalculator calculator) {
    }

    @Override
    protected void onApplyChanges() {
        getFilterSettings().setMin(modelMin.getNumber().doubleValue());
        getFilterSettings().setMax(modelMax.getNumber().doubleValue());
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        StdDevSettings.validate(fvr, modelMin.getNumber().doubleValue(), modelMax.getNumber().doubleValue());
    }

    @Override
    public HistoryTicketFilter[] createFilters(int filterCount) {
        return StdDevSettings.createFilters(filterCount, getDrawFilter(), getHistorySettings(),
                modelMin.getNumber().doubleValue(), modelMax.getNumber().doubleValue());
    }
}
