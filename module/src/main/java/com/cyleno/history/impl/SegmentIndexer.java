package com.cyleno.history.impl;

import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.api.SegmentDistribution;
import com.cyleno.history.api.SegmentationHistory;
import com.cyleno.history.api.Settings;

import java.util.List;

/**
 * Numbers the distributions of a ticket's main numbers over the segments of the settings (e.g.
 * "3-2-1") in the order of {@link SegmentDistribution#list}.
 */
public final class SegmentIndexer {

    private final int segmentCount;
    private final List<? extends SegmentDistribution> combinations;

    private SegmentIndexer(Settings settings, TicketNumberTranslator translator) {
        segmentCount = settings.getSegmentCount();
        combinations = SegmentDistribution.list(settings, translator.getTicketConfig());
    }

    public static SegmentIndexer get(Settings settings, TicketNumberTranslator translator) {
        return new SegmentIndexer(settings, translator);
    }

    public List<? extends SegmentDistribution> getAllSegmentCombinations() {
        return combinations;
    }

    /** Counts the ticket's unmasked main numbers in each segment of their difference at the level. */
    public int[] countPerSegment(SegmentationHistory segmentation, int level, TicketNumbers t) {
        int[] counts = new int[segmentCount];
        for (int i = 0; i < t.getMainNumberCount(); i++) {
            if (!t.isMaskedAt(i)) {
                counts[segmentation.getSegment(level, t.getNumberAt(i), t.getConfig().getMainNumberPoolId(i))]++;
            }
        }
        return counts;
    }

    /** Index of the ticket's distribution at the level, or -1 (masked numbers leave it incomplete). */
    public int indexOf(SegmentationHistory segmentation, int level, TicketNumbers t) {
        int[] counts = countPerSegment(segmentation, level, t);
        for (int i = 0; i < combinations.size(); i++) {
            int s = 0;
            while (s < segmentCount && combinations.get(i).getCount(s) == counts[s]) {
                s++;
            }
            if (s == segmentCount) {
                return i;
            }
        }
        return -1;
    }
}
