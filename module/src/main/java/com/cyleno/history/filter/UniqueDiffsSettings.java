/*
 * Holds the allowed range for the count of unique sum differences used by a history filter. Both
 * bounds start at the history depth, so by default only that exact count is allowed. The range is
 * edited through setMinMax and rejected by validation only when min exceeds max. createFilters
 * builds one UniqueDiffsTicketFilter per requested filter, all sharing the range, the draw filter
 * and the history settings.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.filter.HistoryFilterCustomizer;
import com.cyleno.history.api.filter.HistoryFilterSettings;
import com.cyleno.history.api.filter.HistoryTicketFilter;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class UniqueDiffsSettings extends HistoryFilterSettings {

    /**
     * Field initializers run after the superclass constructor returns, so the history depth at
     * construction sets both bounds; with depth 10 the range is 10..10.
     */
    private int minCount = getHistorySettings().getDepth();
    private int maxCount = minCount;

    public UniqueDiffsSettings() {
        super(NbBundle.getMessage(UniqueDiffsSettings.class, "Filter_UniqueSumDifferences"), new HelpCtx(UniqueDiffsProvider.class));
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), getHistorySettings(), minCount, maxCount);
    }

    static HistoryTicketFilter[] createFilters(int filterCount, DrawFilter drawFilter, Settings historySettings, int minCount, int maxCount) {
        HistoryTicketFilter[] filters = new HistoryTicketFilter[filterCount];
        for (int i = 0; i < filters.length; i++) {
            filters[i] = new UniqueDiffsTicketFilter(drawFilter, historySettings, minCount, maxCount);
        }
        return filters;
    }

    /**
     * Left empty because the field initializers already set the defaults, so initialize does not
     * reset a range the user changed.
     */
    @Override
    protected void initialize(TicketConfig config) {
    }

    @Override
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, minCount, maxCount);
    }

    /**
     * Min equal to max is accepted; only an inverted range adds an error.
     */
    static void validate(FilterValidationResult fvr, int minCount, int maxCount) {
        if (minCount > maxCount) {
            fvr.addError(NbBundle.getMessage(UniqueDiffsSettings.class, "Err_MinCount>Max"));
            return;
        }
    }

    @Override
    public String describe() {
        StringBuilder res = new StringBuilder();
        res.append(NbBundle.getMessage(UniqueDiffsSettings.class, "Descr_UniqueDiffs", minCount, maxCount));
        res.append(". ");
        res.append(describeDrawFilter());
        return res.toString();
    }

    @Override
    protected HistoryFilterCustomizer<? extends HistoryFilterSettings> createCustomizer(HistoryCalculator calculator) {
        return new UniqueDiffsCustomizer(this, calculator);
    }

    /**
     * Both bounds are stored as given; an inverted pair is only reported when onValidate runs.
     */
    void setMinMax(int minCount, int maxCount) {
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

    int getMinCount() {
        return minCount;
    }

    int getMaxCount() {
        return maxCount;
    }

}
