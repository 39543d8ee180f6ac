/*
 * Reads values straight from the table, with rows by translated number and columns by level, and
 * applies no offset.
 */
package com.cyleno.history.api;

import com.cyleno.history.impl.TicketNumberTranslator;

/** History after the latest scanned draw. */
class LatestNumberHistory extends NumberHistory {

    LatestNumberHistory(Settings settings, int[][] history, TicketNumberTranslator translator) {
        super(settings, history, translator);
    }

    @Override
    int getHistory(int level, int translatedNumber) {
        // The level must be below the row's length.
        return history[translatedNumber][level];
    }
}
