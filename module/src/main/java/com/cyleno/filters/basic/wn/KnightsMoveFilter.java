/*
 * Accepts or rejects a ticket by counting how many of its unmasked main numbers satisfy
 * KnightsMove.isKnightsMove against numbers of the most recent draw, and requiring that count to
 * lie between min and max. prepare must run first to record the latest draw; with no draw
 * recorded, accept rejects every ticket.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.WnTicketFilter;
import com.cyleno.util.KnightsMove;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;

class KnightsMoveFilter extends WnTicketFilter {

    private final boolean matchPositions;
    private final int min;
    private final int max;
    private Draw latestDraw;

    public KnightsMoveFilter(DrawFilter drawFilter, int min, int max, boolean matchPositions) {
        super(drawFilter);
        this.min = min;
        this.max = max;
        this.matchPositions = matchPositions;
    }

    /**
     * Only the last draw in the list is kept; an empty list leaves latestDraw unchanged.
     */
    protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
        if (!draws.isEmpty()) {
            latestDraw = draws.get(draws.size() - 1);
        }
    }

    public boolean accept(TicketNumbers t) throws IOException {
        if (null == latestDraw) {
            return false;
        }

        int count = 0;
        int drawNumberCount = latestDraw.getMainNumberCount();
        int ticketNumberCount = t.getMainNumberCount();
        // Per-position mode compares ticket and draw numbers at the same index only, stopping at
        // the shorter of the two number lists.
        if (matchPositions) {
            for (int i = 0; i < ticketNumberCount && i < drawNumberCount; i++) {
                if (!t.isMaskedAt(i)) {
                    int num1 = t.getNumberAt(i);
                    int num2 = latestDraw.getNumberAt(i);
                    if (KnightsMove.isKnightsMove(num1, num2)) {
                        count++;
                        // Returns as soon as the count passes max, since later matches can only
                        // raise it; e.g. with max 2 the third match rejects at once, in either
                        // mode.
                        if (count > max) {
                            return false;
                        }
                    }
                }
            }
        } else {
            // Otherwise each unmasked ticket number is compared with every draw number, and the
            // break counts it at most once even when several draw numbers match it.
            for (int i = 0; i < ticketNumberCount; i++) {
                if (!t.isMaskedAt(i)) {
                    int num = t.getNumberAt(i);
                    for (int j = 0; j < drawNumberCount; j++) {
                        if (KnightsMove.isKnightsMove(num, latestDraw.getNumberAt(j))) {
                            count++;
                            if (count > max) {
                                return false;
                            }
                            break;
                        }
                    }
                }
            }
        }
        return count >= min;
    }
}
