/*
 * Filters tickets by the spread of their unmasked main numbers over the history segments at each
 * selected level. prepare fetches the latest segmentation and the list of segment distributions,
 * and accept then compares each level's per-segment counts with the combinations whose list
 * indexes were selected. A level passes when any selected combination matches exactly, and the
 * number of passing levels must lie within minLevelsToPass..maxLevelsToPass. countPerSegment is
 * static so that SegmentsFilter can use the same counting.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.SegmentDistribution;
import com.cyleno.history.api.SegmentationHistory;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.filter.HistoryTicketFilter;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;

/**
 * A selected level passes when the ticket's segment distribution at that level is one of the
 * selected combinations (indexes into SegmentDistribution.list); the count of passed levels must
 * be within minLevelsToPass..maxLevelsToPass.
 */
class SegmentCombinationsTicketFilter extends HistoryTicketFilter {

    /**
     * Kept because accept needs its segment count and prepare needs it to list the combinations.
     */
    private final Settings historySettings;
    private final int[] levels;
    private final int minLevelsToPass;
    private final int maxLevelsToPass;
    private final int[] segmentIndexes;
    private SegmentationHistory segmentation;
    /**
     * Filled in prepare; segmentIndexes are positions in this list.
     */
    private List<? extends SegmentDistribution> combinations;

    SegmentCombinationsTicketFilter(DrawFilter drawFilter, Settings historySettings, int[] levels, int minLevelsToPass,
            int maxLevelsToPass, int[] segmentIndexes) {
        super(drawFilter, historySettings);
        this.historySettings = historySettings;
        this.levels = levels;
        this.minLevelsToPass = minLevelsToPass;
        this.maxLevelsToPass = maxLevelsToPass;
        this.segmentIndexes = segmentIndexes;
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, HistoryCalculator calculator) throws IOException {
        // The segmentation uses the calculator's ticket config, while the list below uses the
        // config passed in.
        segmentation = calculator.getLatestSegmentation(calculator.getTicketConfig());
        combinations = SegmentDistribution.list(historySettings, config);
    }

    public boolean accept(TicketNumbers t) throws IOException {
        int passed = 0;
        for (int level : levels) {
            int[] counts = countPerSegment(segmentation, level, t, historySettings.getSegmentCount());
            // The break counts a level at most once, even if several selected combinations match
            // it.
            for (int index : segmentIndexes) {
                // Indexes at or past the list size are skipped instead of causing an error.
                if (index < combinations.size() && matches(combinations.get(index), counts)) {
                    passed++;
                    break;
                }
            }
        }
        return passed >= minLevelsToPass && passed <= maxLevelsToPass;
    }

    private static boolean matches(SegmentDistribution combination, int[] counts) {
        // Compares only the first counts.length segment counts. Example: counts {2, 1, 0} match a
        // combination whose counts are 2, 1, 0 and nothing else.
        for (int i = 0; i < counts.length; i++) {
            if (combination.getCount(i) != counts[i]) {
                return false;
            }
        }
        return true;
    }

    /** Counts the ticket's unmasked main numbers in each segment at the level. */
    static int[] countPerSegment(SegmentationHistory segmentation, int level, TicketNumbers t, int segmentCount) {
        // Each segment index returned by getSegment must be below segmentCount.
        int[] counts = new int[segmentCount];
        for (int j = 0; j < t.getMainNumberCount(); j++) {
            // Masked positions are left out, so the counts sum to the number of unmasked main
            // numbers. Example: three main numbers, the second masked, the others in segments 0
            // and 2 give {1, 0, 1}.
            if (!t.isMaskedAt(j)) {
                counts[segmentation.getSegment(level, t.getNumberAt(j), t.getConfig().getMainNumberPoolId(j))]++;
            }
        }
        return counts;
    }
}
