/*
 * Holds the choices for a filter that checks, per history level, whether a number's difference
 * lies within a min/max range. It also holds how many levels must pass and an optional extra range
 * check. The constructors fill the per-level arrays either with every level up to the history
 * depth or only with the levels the estimates cover. The customizer changes the values through the
 * package setters, onValidate checks them, describe renders them as text and createFilters turns
 * them into ticket filters.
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
import com.cyleno.history.impl.Estimates;
import com.cyleno.ui.impl.Utilities;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/** Filter that checks numbers for their difference (number of draws since last occurrence) per level. */
class DiffRangeSettings extends HistoryFilterSettings {

    /**
     * Parallel to minDiff and maxDiff: entry i names the history level whose allowed range is
     * minDiff[i]..maxDiff[i]. describe indexes all three arrays by levels.length.
     */
    private int[] levels;
    private int[] minDiff;
    private int[] maxDiff;
    private int minLevelsToPass;
    private int maxLevelsToPass;

    /**
     * When false, createFilters and describe ignore the four range fields below, which then keep
     * their default of 0.
     */
    private boolean checkMinMaxDiffRange;
    private int minLevelsRange;
    private int maxLevelsRange;
    private int minDiffRange;
    private int maxDiffRange;

    public DiffRangeSettings() {
        this(null);
    }

    DiffRangeSettings(Estimates estimates) {
        super(NbBundle.getMessage(DiffRangeSettings.class, "Filter_SUMS_HISTORY"), new HelpCtx(DiffRangeProvider.class));
        if (null == estimates) {
            // Without estimates, every level from 0 to depth-1 is selected with a 0..0 range, and
            // all level counts equal the number of levels. For example, depth 4 gives levels
            // {0,1,2,3}.
            levels = new int[getHistorySettings().getDepth()];
            for (int i = 0; i < levels.length; i++) {
                levels[i] = i;
            }
            minDiff = new int[levels.length];
            maxDiff = new int[levels.length];
            minLevelsToPass = levels.length;
            maxLevelsToPass = levels.length;
            minLevelsRange = levels.length;
            maxLevelsRange = levels.length;
        } else {
            // Two passes: the first counts the available levels to size the arrays, the second
            // fills them. With depth 5 and estimates for levels 0, 2 and 3, levels becomes {0,2,3}
            // and minDiff/maxDiff take those levels' estimated bounds.
            int count = 0;
            int depth = getHistorySettings().getDepth();
            
            for (int i = 0; i < depth; i++) {
                if (estimates.isAvailable(i)) {
                    count++;
                }
            }
            levels = new int[count];
            minDiff = new int[count];
            maxDiff = new int[count];
            minLevelsToPass = count;
            maxLevelsToPass = count;
            minLevelsRange = count;
            maxLevelsRange = count;
            
            int index = 0;
            for (int i = 0; i < depth; i++) {
                if (estimates.isAvailable(i)) {
                    levels[index] = i;
                    minDiff[index] = estimates.getMinDiff(i);
                    maxDiff[index] = estimates.getMaxDiff(i);
                    index++;
                }
            }
        }
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), getHistorySettings(), levels, minDiff, maxDiff, minLevelsToPass, maxLevelsToPass,
                checkMinMaxDiffRange, minLevelsRange, maxLevelsRange, minDiffRange, maxDiffRange);
    }

    static HistoryTicketFilter[] createFilters(int filterCount, DrawFilter drawFilter, Settings historySettings, int[] levels, int[] minDiff,
                                               int[] maxDiff, int minLevelsToPass, int maxLevelsToPass, boolean checkMinMaxDiffRange,
                                               int minLevelsRange, int maxLevelsRange, int minDiffRange, int maxDiffRange)
    {
        HistoryTicketFilter[] filters = new HistoryTicketFilter[filterCount];
        for (int i = 0; i < filters.length; i++) {
            // Each slot gets its own filter instance, but all receive the same array references.
            // The flag selects the extended filter, which also receives the level and difference
            // range bounds.
            if (checkMinMaxDiffRange) {
                filters[i] = new ExtendedDiffRangeTicketFilter(drawFilter, historySettings, levels, minDiff, maxDiff,
                    minLevelsToPass, maxLevelsToPass, minLevelsRange, maxLevelsRange, minDiffRange, maxDiffRange);
            } else {
                filters[i] = new DiffRangeTicketFilter(drawFilter, historySettings, levels, minDiff, maxDiff, minLevelsToPass, maxLevelsToPass);
            }
        }

        return filters;
    }

    @Override
    protected void initialize(TicketConfig config) {
        // nothing to initialize
    }

    @Override
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, levels, minDiff, maxDiff, minLevelsToPass, maxLevelsToPass, checkMinMaxDiffRange, minLevelsRange, maxLevelsRange, minDiffRange, maxDiffRange);
    }

    static void validate(FilterValidationResult fvr, int[] levels, int[] minDiff, int[] maxDiff, int minLevelsToPass, int maxLevelsToPass, boolean checkMinMaxDiffRange, int minLevelsRange, int maxLevelsRange, int minDiffRange, int maxDiffRange) {
        // Null levels produce no messages at all, not even the empty-selection error.
        if (null == levels) {
            return;
        }

        if (levels.length == 0) {
            fvr.addError(NbBundle.getMessage(DiffRangeSettings.class, "Err_SelectALevel"));
            return;
        }

        // Loops over minDiff.length and reads maxDiff at the same index, so maxDiff must be at
        // least as long. The loop stops at the first inverted range, so at most one such error is
        // added. The hint is added only when every range is symmetric around zero with a positive
        // upper bound, such as -3..3.
        boolean allRangesCentered = true;
        for (int i = 0; i < minDiff.length; i++) {
            if (minDiff[i] > maxDiff[i]) {
                fvr.addError(NbBundle.getMessage(DiffRangeSettings.class, "Err_MinDiff>Max"));
                return;
            }
            allRangesCentered &= minDiff[i] == -maxDiff[i] && maxDiff[i] > 0;
        }
        if (allRangesCentered) {
            fvr.addHint(NbBundle.getMessage(DiffRangeSettings.class, "Hint_CenteredRanges"));
        }
    }

    @Override
    public String describe() {
        // Null levels are described by the bundle message for the key "<ERROR>" instead of the
        // level list.
        if (null == levels) {
            return NbBundle.getMessage(DiffRangeSettings.class, "<ERROR>");
        }
        StringBuilder res = new StringBuilder();
        // Lists each level with its range, separated by commas. It then appends the levels-to-pass
        // counts, the optional range check and the draw filter text.
        for (int i = 0; i < levels.length; i++) {
            res.append(NbBundle.getMessage(DiffRangeSettings.class, "LBL_LEVEL_RANGE", levels[i], minDiff[i], maxDiff[i]));
            if (i < levels.length - 1) {
                res.append(", ");
            }
        }

        res.append(". ");
        res.append(NbBundle.getMessage(DiffRangeSettings.class, "LBL_LevelsToPass", minLevelsToPass, maxLevelsToPass));
        if (checkMinMaxDiffRange) {
            res.append(' ');
            res.append(NbBundle.getMessage(DiffRangeSettings.class, "LBL_MinMaxRange", minLevelsRange, maxLevelsRange, minDiffRange, maxDiffRange));
        }
        res.append(' ');
        res.append(describeDrawFilter());
        return res.toString();
    }

    @Override
    protected HistoryFilterCustomizer<? extends HistoryFilterSettings> createCustomizer(HistoryCalculator calculator) {
        return new DiffRangeCustomizer(this, calculator);
    }

    /**
     * The three array setters are independent of one another, so callers must keep levels, minDiff
     * and maxDiff the same length for validate, describe and the created filters.
     */
    void setLevels(int[] selectedLevels) {
        levels = Utilities.copyArray(selectedLevels);
    }

    void setMinDiff(int[] selectedMinDiffs) {
        minDiff = Utilities.copyArray(selectedMinDiffs);
    }

    void setMaxDiff(int[] selectedMaxDiffs) {
        maxDiff = Utilities.copyArray(selectedMaxDiffs);
    }

    void setMinMaxToPass(int minLevelsToPass, int maxLevelsToPass) {
        this.minLevelsToPass = minLevelsToPass;
        this.maxLevelsToPass = maxLevelsToPass;
    }

    /**
     * Sets the flag together with its four bounds, so the extended filter never sees bounds left
     * over from an earlier flag setting.
     */
    void setMinMaxDiffRange(boolean checkMinMaxDiffRange, int minLevelsRange, int maxLevelsRange, int minDiffRange, int maxDiffRange) {
        this.checkMinMaxDiffRange = checkMinMaxDiffRange;
        this.minLevelsRange = minLevelsRange;
        this.maxLevelsRange = maxLevelsRange;
        this.minDiffRange = minDiffRange;
        this.maxDiffRange = maxDiffRange;
    }

    boolean isCheckMinMaxDiffRange() {
        return checkMinMaxDiffRange;
    }

    int[] getLevels() {
        return Utilities.copyArray(levels);
    }

    int[] getMaxDiff() {
        return Utilities.copyArray(maxDiff);
    }

    int getMaxDiffRange() {
        return maxDiffRange;
    }

    int getMaxLevelsRange() {
        return maxLevelsRange;
    }

    int getMaxLevelsToPass() {
        return maxLevelsToPass;
    }

    int[] getMinDiff() {
        return Utilities.copyArray(minDiff);
    }

    int getMinDiffRange() {
        return minDiffRange;
    }

    int getMinLevelsRange() {
        return minLevelsRange;
    }

    int getMinLevelsToPass() {
        return minLevelsToPass;
    }
}
