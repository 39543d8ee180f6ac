/*
 * Holds the settings for a history filter that checks sums over selected levels: the levels, a sum
 * range, and how many levels must pass. Those values are handed to NumDiffSumRangeFilter
 * instances. initialize fills in defaults from the ticket config and history depth. validate
 * reports the first problem it finds and stops, and describe renders the values as a single line.
 * The customizer reads and writes the fields through the package-private accessors, and
 * createFilters builds filterCount filters from the current values.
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

class NumDiffSumRangeSettings extends HistoryFilterSettings {

    private int[] levels;
    private int minLevelsToPass;
    private int maxLevelsToPass;
    private int minSum;
    private int maxSum;

    public NumDiffSumRangeSettings() {
        super(NbBundle.getMessage(NumDiffSumRangeSettings.class, "LBL_NumDiffSumRangeProvider"),
                new HelpCtx(NumDiffSumRangeProvider.class));
    }

    @Override
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, levels, minLevelsToPass, maxLevelsToPass, minSum, maxSum);
    }

    /**
     * The checks run in order and each error returns early, so an invalid pass count hides a
     * reversed sum range. For example, levels {0, 1}, minLevelToPass 3 and minSum 10 > maxSum 5
     * report only the count error.
     */
    static void validate(FilterValidationResult fvr, int[] levels, int minLevelToPass, int maxLevelToPass, int minSum, int maxSum) {
        if (null == levels) {
            // If levels is null, nothing is reported at all, not even the empty-selection error.
            return;
        }
        if (levels.length == 0) {
            fvr.addError(NbBundle.getMessage(NumDiffSumRangeSettings.class, "Err_SelectALevel"));
            return;
        }
        // The upper pass count is not compared with levels.length, so a max above the number of
        // levels is accepted here.
        if (minLevelToPass > levels.length || maxLevelToPass < minLevelToPass) {
            fvr.addError(NbBundle.getMessage(NumDiffSumRangeSettings.class, "Err_InvalidMinMaxCount"));
            return;
        }
        if (minSum > maxSum) {
            fvr.addError(NbBundle.getMessage(NumDiffSumRangeSettings.class, "Err_InvalidFilterSettings"));
        }
    }

    @Override
    protected void initialize(TicketConfig config) {
        // The lower sum bound starts at the main number count and the upper bound at a fixed 1000.
        minSum = config.getMainNumberCount();
        maxSum = 1000;
        levels = new int[getHistorySettings().getDepth()];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = i;
        }
        // Both pass counts default to the full level count, so every selected level must pass.
        minLevelsToPass = levels.length;
        maxLevelsToPass = levels.length;
    }

    @Override
    protected HistoryFilterCustomizer<? extends HistoryFilterSettings> createCustomizer(HistoryCalculator calculator) {
        return new NumDiffSumRangeCustomizer(this);
    }

    @Override
    public String describe() {
        StringBuilder res = new StringBuilder();
        // For example, minSum 6 and maxSum 1000 start the text as "6 - 1000".
        res.append(minSum).append(" - ").append(maxSum); // NO18N
        res.append(' ');
        res.append(NbBundle.getMessage(NumDiffSumRangeSettings.class, "LBL_Levels")); // NO18N
        res.append(' ');
        // The level list is comma-joined, then followed by ". " and the localized pass-count text.
        for (int i = 0; i < levels.length; i++) {
            res.append(levels[i]);
            if (i < levels.length - 1) {
                res.append(", ");
            }
        }
        res.append(". ");
        res.append(
                NbBundle.getMessage(NumDiffSumRangeSettings.class,
                "LBL_LevelsToPass", minLevelsToPass, maxLevelsToPass)); // NO18N
        res.append(" "); // NO18N
        res.append("("); // NO18N
        res.append(describeDrawFilter());
        res.append(")"); // NO18N

        return res.toString();
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), getHistorySettings(),
                levels, minLevelsToPass, maxLevelsToPass, minSum, maxSum);
    }

    /**
     * Static so the filters can be built from explicit values without a settings instance. Every
     * filter gets the same levels array reference.
     */
    static NumDiffSumRangeFilter[] createFilters(int filterCount,
            DrawFilter drawFilter, Settings historySettings, int[] levels, int minLevelsToPass, int maxLevelsToPass,
            int minSum, int maxSum) {
        NumDiffSumRangeFilter[] res = new NumDiffSumRangeFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new NumDiffSumRangeFilter(drawFilter, historySettings, levels, minLevelsToPass, maxLevelsToPass, minSum, maxSum);
        }
        return res;
    }

    int[] getLevels() {
        return Utilities.copyArray(levels);
    }

    int getMinLevelsToPass() {
        return minLevelsToPass;
    }

    int getMaxLevelsToPass() {
        return maxLevelsToPass;
    }

    void setLevels(int[] levels) {
        this.levels = Utilities.copyArray(levels);
    }

    /**
     * Both bounds are set together and without checks. validate is what reports a minimum above
     * the maximum or above the level count.
     */
    void setMinMaxToPass(int minLevelsToPass, int maxLevelsToPass) {
        this.minLevelsToPass = minLevelsToPass;
        this.maxLevelsToPass = maxLevelsToPass;
    }

    int getMaxSum() {
        return maxSum;
    }

    void setMaxSum(int maxSum) {
        this.maxSum = maxSum;
    }

    int getMinSum() {
        return minSum;
    }

    /**
     * Like setMaxSum, this does not compare the two bounds, so a reversed range is only flagged by
     * validate.
     */
    void setMinSum(int minSum) {
        this.minSum = minSum;
    }
}
