package com.cyleno.history.api;

import com.cyleno.history.impl.TicketNumberTranslator;

/** History after a past draw that lies drawIndex draws before the latest one. */
class DefaultNumberHistory extends NumberHistory {

    private final int drawIndex;
    private final int[] start;

    DefaultNumberHistory(Settings settings, int drawIndex, int[][] history, int[] start, TicketNumberTranslator translator) {
        super(settings, history, translator);
        this.drawIndex = drawIndex;
        this.start = start;
    }

    @Override
    int getHistory(int level, int translatedNumber) {
        return history[translatedNumber][start[translatedNumber] + level] - drawIndex;
    }
}
