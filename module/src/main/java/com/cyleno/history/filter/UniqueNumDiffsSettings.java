/*
 * Holds and validates the filter's parameters: the range of distinct difference counts, the range
 * of passing levels, and which history levels are checked. initialize fills defaults from the
 * ticket and the history depth, and describe renders the parameters as text. The static validate
 * and createFilters are shared with the customizer, so stored and on-screen values go through the
 * same checks and filter construction.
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

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Settings of the filter.
 */
class UniqueNumDiffsSettings extends HistoryFilterSettings {
    private int minNumCount;

    private int maxNumCount;

    private int minLevels;

    private int maxLevels;

    private boolean[] levels;

    public UniqueNumDiffsSettings() {
        super(
                NbBundle.getMessage(UniqueNumDiffsSettings.class, "LBL_UniqueNumDiffsProvider"),
                new HelpCtx(UniqueNumDiffsProvider.class));
    }


    @Override
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, minNumCount, maxNumCount, minLevels, maxLevels, levels);
    }

    /**
     * Reports problems by adding errors to fvr rather than throwing. Having no ticked level is
     * always an error. The level range is an error when min exceeds max or exceeds the ticked
     * count, and the number range is checked only when the level range passes. Zero ticks with
     * minLevels 1 therefore yields two errors.
     */
    static void validate(FilterValidationResult fvr, int minNumCount, int maxNumCount, int minLevels, int maxLevels, boolean[] levels) {
        int levelCount = 0;
        for (boolean b : levels) {
            if (b) {
                levelCount += 1;
            }
        }
        if (0 == levelCount) {
            fvr.addError(NbBundle.getMessage(UniqueNumDiffsSettings.class, "Err_SelectALevel"));
        }
        if (minLevels > maxLevels || minLevels > levelCount) {
            fvr.addError(NbBundle.getMessage(UniqueNumDiffsSettings.class, "Err_Invalid_MinMax_LevelCount"));
        } else if (minNumCount > maxNumCount) {
            fvr.addError(NbBundle.getMessage(UniqueNumDiffsSettings.class, "Err_InvalidMinMax"));
        }
    }

    @Override
    protected void initialize(TicketConfig config) {
        // Defaults take the distinct counts from 1 to the main number count and tick every level
        // up to the history depth. min and max levels both equal the depth, so with depth 3 a
        // ticket must pass all 3 levels.
        minNumCount = 1;
        maxNumCount = config.getMainNumberCount();
        minLevels = getHistorySettings().getDepth();
        maxLevels = minLevels;
        levels = new boolean[maxLevels];
        Arrays.fill(levels, true);
    }

    @Override
    protected HistoryFilterCustomizer<? extends HistoryFilterSettings> createCustomizer(HistoryCalculator calculator) {
        return new UniqueNumDiffsCustomizer(this, calculator);
    }

    @Override
    public String describe() {
        // Builds the label, the number range as min-max, the levels label, the level range and a
        // comma. Then it appends each ticked index followed by a space and the draw filter in
        // parentheses. Ticks {true, false, true} list "0 2 ".
        StringBuilder res = new StringBuilder();
        res.append(NbBundle.getMessage(UniqueNumDiffsSettings.class, "Descr_UniqueNumDiffs"));
        res.append(' ');
        res.append(minNumCount).append('-').append(maxNumCount);
        res.append(NbBundle.getMessage(UniqueNumDiffsSettings.class, "Descr_LEVELS"));
        res.append(' ').append(minLevels).append('-').append(maxLevels);
        res.append(',');
        for (int i = 0; i < levels.length; i++) {
            if (levels[i]) {
                res.append(i).append(' ');
            }
        }
        res.append(" (");
        res.append(describeDrawFilter());
        res.append(")");
        return res.toString();
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), getHistorySettings(), minNumCount, maxNumCount, minLevels, maxLevels, getLevels());
    }

    /**
     * Each of the filterCount filters gets the same parameters and the same levels array, but
     * keeps its own history and scratch set.
     */
    static UniqueNumDiffsFilter[] createFilters(int filterCount, DrawFilter drawFilter, Settings settings, 
            int minNumCount, int maxNumCount, int minLevels, int maxLevels, boolean[] levels) {
        UniqueNumDiffsFilter[] res = new UniqueNumDiffsFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new UniqueNumDiffsFilter(drawFilter, settings, minNumCount, maxNumCount, minLevels, maxLevels, levels);
        }
        return res;
    }

    boolean[] getLevels() {
        return Utilities.copyArray(levels);
    }

    void setLevels(boolean[] levels) {
        this.levels = Utilities.copyArray(levels);
    }

    int getMaxLevels() {
        return maxLevels;
    }

    void setMaxLevels(int maxLevels) {
        this.maxLevels = maxLevels;
    }

    int getMaxNumCount() {
        return maxNumCount;
    }

    void setMaxNumCount(int maxNumCount) {
        this.maxNumCount = maxNumCount;
    }

    int getMinLevels() {
        return minLevels;
    }

    void setMinLevels(int minLevels) {
        this.minLevels = minLevels;
    }

    int getMinNumCount() {
        return minNumCount;
    }

    void setMinNumCount(int minNumCount) {
        this.minNumCount = minNumCount;
    }
}
