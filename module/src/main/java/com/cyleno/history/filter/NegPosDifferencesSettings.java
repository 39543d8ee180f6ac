/*
 * Holds the user's choice of history levels and the allowed range for how many of them may have a
 * falling sum, and turns it into NegPosDifferencesFilter instances. initialize sets defaults from
 * the history depth, validate checks the three values, and describe builds a one-line summary. The
 * customizer edits the values through the package-private getters and setters. createFilters hands
 * the same values to each new filter.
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
import com.cyleno.ui.impl.Utilities;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class NegPosDifferencesSettings extends HistoryFilterSettings {

    private int[] levels;
    private int minNegative;
    private int maxNegative;

    public NegPosDifferencesSettings() {
        super(NbBundle.getMessage(NegPosDifferencesSettings.class, "LBL_NegPosDifferencesProvider"),
                new HelpCtx(NegPosDifferencesProvider.class));
    }

    @Override
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, levels, minNegative, maxNegative);
    }

    /**
     * Static so the check can run on values that are not yet stored in a settings object.
     */
    static void validate(FilterValidationResult fvr, int[] levels, int minNegative, int maxNegative) {
        if (levels.length == 0) {
            fvr.addError(NbBundle.getMessage(NegPosDifferencesSettings.class, "Err_SelectHistoryLevel"));
            // With no level selected, the count checks are skipped, so only this error is
            // reported.
            return;
        }
        // These cases only raise a warning. With min above max, or min above the number of levels,
        // no ticket can reach the required count.
        if (minNegative > maxNegative || minNegative > levels.length) {
            fvr.addWarning(NbBundle.getMessage(NegPosDifferencesSettings.class, "Err_InvalidNegDiffCount"));
        }
    }

    @Override
    protected void initialize(TicketConfig config) {
        // By default every level from 0 to depth - 1 is selected, and the range 0 to levels.length
        // accepts any count of falling sums.
        levels = new int[getHistorySettings().getDepth()];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = i;
        }
        minNegative = 0;
        maxNegative = levels.length;
    }

    @Override
    protected HistoryFilterCustomizer<? extends HistoryFilterSettings> createCustomizer(HistoryCalculator calculator) {
        return new NegPosDifferencesCustomizer(this);
    }

    @Override
    public String describe() {
        StringBuilder res = new StringBuilder();
        res.append(NbBundle.getMessage(NegPosDifferencesSettings.class, "Descr_NegPosDiff", minNegative, maxNegative));
        res.append(" ");
        // The levels are joined with ", ". For example, {0, 2, 5} gives "0, 2, 5".
        for (int i = 0; i < levels.length; i++) {
            res.append(levels[i]);
            if (i < levels.length - 1) {
                res.append(", ");
            }
        }
        res.append(" (");
        res.append(describeDrawFilter());
        res.append(")");
        return res.toString();
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), getHistorySettings(),
                levels, minNegative, maxNegative);
    }

    static NegPosDifferencesFilter[] createFilters(int filterCount,
            DrawFilter drawFilter, Settings settings, int[] levels, int minNegative, int maxNegative) {
        // Each of the filterCount filters is a separate instance, but all of them receive this
        // same levels array reference.
        NegPosDifferencesFilter[] res = new NegPosDifferencesFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new NegPosDifferencesFilter(drawFilter, settings, levels, minNegative, maxNegative);
        }
        return res;
    }

    void setLevels(int[] levels) {
        this.levels = Utilities.copyArray(levels);
    }

    int[] getLevels() {
        return Utilities.copyArray(levels);
    }

    /**
     * The two bounds are stored without any check. validate is where an inverted or oversized
     * range gets reported.
     */
    void set(int minNegative, int maxNegative) {
        this.minNegative = minNegative;
        this.maxNegative = maxNegative;
    }

    int getMaxNegative() {
        return maxNegative;
    }

    int getMinNegative() {
        return minNegative;
    }
}
