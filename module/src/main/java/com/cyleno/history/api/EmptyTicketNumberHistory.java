/*
 * Wraps a zero-returning base in TicketNumberHistory, so a ticket can still be set on a history
 * that has no draws.
 */
package com.cyleno.history.api;

import com.cyleno.history.impl.TicketNumberTranslator;

/** History when there are no draws: every value is 0. */
class EmptyTicketNumberHistory extends TicketNumberHistory {

    EmptyTicketNumberHistory(Settings settings, int[][] history, TicketNumberTranslator translator) {
        super(new NumberHistory(settings, history, translator) {
            @Override
            int getHistory(int level, int translatedNumber) {
                // With a ticket set, TicketNumberHistory adds one to these zeros, so every value
                // then reads 1.
                return 0;
            }
        });
    }
}
