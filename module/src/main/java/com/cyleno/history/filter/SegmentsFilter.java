/*
 * Filters tickets by how many of their unmasked main numbers fall into each segment at one history
 * level. prepare fetches the latest segmentation, and accept counts numbers per segment through
 * SegmentCombinationsTicketFilter.countPerSegment. A used segment passes when its count lies in
 * its own inclusive min..max range, and the number of passing segments must lie within
 * minSegToPass..maxSegToPass.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.SegmentationHistory;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.filter.HistoryTicketFilter;

import java.io.IOException;

import org.openide.util.Lookup;

/**
 * Counts the ticket's main numbers per segment of their difference at the level. A used segment
 * passes when its count lies in min[i]..max[i]; the count of passed segments must be within
 * minSegToPass..maxSegToPass.
 */
class SegmentsFilter extends HistoryTicketFilter {

    private final int level;
    private final boolean[] useSeg;
    private final int[] min;
    private final int[] max;
    private final int minSegToPass;
    private final int maxSegToPass;
    private SegmentationHistory segmentation;

    SegmentsFilter(DrawFilter drawFilter, Settings historySettings, int level, boolean[] useSeg, int[] min, int[] max,
            int minSegToPass, int maxSegToPass) {
        super(drawFilter, historySettings);
        this.level = level;
        this.useSeg = useSeg;
        this.min = min;
        this.max = max;
        this.minSegToPass = minSegToPass;
        this.maxSegToPass = maxSegToPass;
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, HistoryCalculator calculator) throws IOException {
        // Must run before accept, which reads this segmentation.
        segmentation = calculator.getLatestSegmentation(calculator.getTicketConfig());
    }

    public boolean accept(TicketNumbers t) throws IOException {
        // The segment count is taken from useSeg.length, so counts, min and max share the same
        // indexing.
        int[] counts = SegmentCombinationsTicketFilter.countPerSegment(segmentation, level, t, useSeg.length);
        int passed = 0;
        for (int i = 0; i < useSeg.length; i++) {
            // Unused segments never pass. Example: useSeg {true, false, true}, counts {2, 1, 0},
            // min {1, 0, 1}, max {3, 3, 2}: segment 0 passes and segment 2 fails, so passed is 1.
            if (useSeg[i] && counts[i] >= min[i] && counts[i] <= max[i]) {
                passed++;
            }
        }
        // Both bounds are inclusive.
        return passed >= minSegToPass && passed <= maxSegToPass;
    }
}
