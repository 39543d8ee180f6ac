package com.cyleno.history.api;

import com.cyleno.history.impl.TicketNumberTranslator;

/** Per level, the segment of each number's difference and how many numbers fall in each segment. */
public class SegmentationHistory {

    final Settings settings;
    final NumberHistory history;
    final TicketNumberTranslator translator;

    SegmentationHistory(Settings settings, NumberHistory history, TicketNumberTranslator translator) {
        this.settings = settings;
        this.history = history;
        this.translator = translator;
    }

    public int getDepth() {
        return settings.getDepth();
    }

    /** The first segment whose size is at least the number's difference at the level. */
    public int getSegment(int level, int number, String poolId) {
        int diff = history.getDifference(level, number, poolId);
        for (int i = 0; i < settings.getSegmentCount(); i++) {
            if (diff <= settings.getSegmentSize(i)) {
                return i;
            }
        }
        return settings.getSegmentCount() - 1;
    }

    public int[] countNumbersPerSegment(int level) {
        return history.countNumbersPerSegment(level);
    }
}
