/*
 * Holds the settings for a history filter that checks, at one history level, how many main numbers
 * fall in each segment. Each segment has an on flag and a min/max count, and the settings also
 * bound how many chosen segments must pass. The arrays are parallel and indexed by segment.
 * initialize sizes them from the history settings' segment count, set replaces them together, and
 * onValidate checks them against the current main number count. createFilters passes all values to
 * each SegmentsFilter.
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

class SegmentsSettings extends HistoryFilterSettings {

    private int level;
    private boolean[] useSegment;
    private int[] min;
    private int[] max;
    private int minSegToPass;
    private int maxSegToPass;

    public SegmentsSettings() {
        super(NbBundle.getMessage(SegmentsSettings.class, "LBL_SegmentsProvider"), new HelpCtx(SegmentsProvider.class));
    }

    @Override
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, useSegment, min, max, getTicketConfig().getMainNumberCount());
    }

    /**
     * Validation stops at the first error; a too-large min only adds a warning and checking goes
     * on to later segments.
     */
    static void validate(FilterValidationResult fvr, boolean[] useSegment, int[] min, int[] max, int mainNumbersCount) {
        boolean atLeastOne = false;
        // Stops at the first selected segment; an empty or all-false array leaves atLeastOne false
        // and gives an error.
        for (boolean b : useSegment) {
            atLeastOne = b;
            if (atLeastOne) {
                break;
            }
        }

        if (!atLeastOne) {
            fvr.addError(NbBundle.getMessage(SegmentsSettings.class, "Err_SelectASegment"));
            return;
        }

        // The three arrays are indexed together below, so unequal lengths are rejected before any
        // indexing.
        if ((useSegment.length != min.length) || (min.length != max.length)) {
            fvr.addError(NbBundle.getMessage(SegmentsSettings.class, "Err_InvalidFilterSettings"));
            return;
        }

        for (int i = 0; i < min.length; i++) {
            // Bounds of unselected segments are ignored, however they are set.
            if (!useSegment[i]) {
                continue;
            }

            if (min[i] > max[i]) {
                fvr.addError(NbBundle.getMessage(SegmentsSettings.class, "Err_MinNumCount>Max", i + 1));
                return;
            }

            // Example: with 6 main numbers a min of 7 can never be reached, so a warning names
            // segment i+1.
            if (min[i] > mainNumbersCount) {
                fvr.addWarning(NbBundle.getMessage(SegmentsSettings.class, "Err_TooManyNumbers", mainNumbersCount, i + 1));
            }
        }

    }

    @Override
    protected void initialize(TicketConfig config) {
        level = 0;
        // One slot per segment in the history settings; min and max use the same length.
        useSegment = new boolean[getHistorySettings().getSegmentCount()];

        min = new int[useSegment.length];
        max = new int[useSegment.length];
        Arrays.fill(useSegment, true);
        Arrays.fill(min, 0);
        // Defaults allow every count from 0 to the main number count, so with 6 main numbers each
        // segment allows 0..6.
        Arrays.fill(max, config.getMainNumberCount());
        // With 4 segments, all 4 must pass.
        minSegToPass = maxSegToPass = useSegment.length;
    }

    @Override
    protected HistoryFilterCustomizer<? extends HistoryFilterSettings> createCustomizer(HistoryCalculator calculator) {
        return new SegmentsCustomizer(this, calculator);
    }

    @Override
    public String describe() {
        StringBuilder res = new StringBuilder();
        res.append(NbBundle.getMessage(SegmentsSettings.class, "Descr_Level", level));
        int segCount = 0;
        for (int i = 0; i < useSegment.length; i++) {
            if (useSegment[i]) {
                res.append(NbBundle.getMessage(SegmentsSettings.class, "Descr_Segment", i + 1, min[i], max[i]));
                segCount++;
            }
        }

        // The pass range is printed only when it differs from the selected count: 3 selected with
        // 3..3 prints nothing extra, 2..3 is printed.
        if (segCount != minSegToPass || segCount != maxSegToPass) {
            res.append(NbBundle.getMessage(SegmentsSettings.class, "Descr_SegmentsToPass", minSegToPass, maxSegToPass));
        }

        res.append(" (");
        res.append(describeDrawFilter());
        res.append(")");
        return res.toString();
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), getHistorySettings(), level, useSegment, min, max, minSegToPass, maxSegToPass);
    }

    static SegmentsFilter[] createFilters(int filterCount, DrawFilter drawFilter, Settings settings, int level, boolean[] useSeg, int[] min, int[] max, int minSegToPass, int maxSegToPass) {
        SegmentsFilter[] res = new SegmentsFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new SegmentsFilter(drawFilter, settings, level, useSeg, min, max, minSegToPass, maxSegToPass);
        }
        return res;
    }

    void set(int level, boolean[] useSegment, int[] min, int[] max) {
        // The arrays must match the current segment count; the pass bounds are not changed here
        // and are set separately.
        assert useSegment.length == getHistorySettings().getSegmentCount();
        assert useSegment.length == min.length;
        assert useSegment.length == max.length;
        this.level = level;
        this.useSegment = Utilities.copyArray(useSegment);
        this.min = Utilities.copyArray(min);
        this.max = Utilities.copyArray(max);
    }

    int getLevel() {
        return level;
    }

    int[] getMax() {
        return Utilities.copyArray(max);
    }

    int[] getMin() {
        return Utilities.copyArray(min);
    }

    boolean[] getUseSegment() {
        return Utilities.copyArray(useSegment);
    }

    int getMinSegmentsToPass() {
        return minSegToPass;
    }

    int getMaxSegmentsToPass() {
        return maxSegToPass;
    }

    void setMinMaxSegmentsToPass(int min, int max) {
        this.minSegToPass = min;
        this.maxSegToPass = max;
    }
}
