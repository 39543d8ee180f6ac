/*
 * Accepts a ticket when, for at least one draw, the count of digit matches between ticket and draw
 * lies inside an inclusive min..max range. prepare stores the draws and the task controller and
 * must run before accept, which calls compare once per draw.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.WnTicketFilter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.openide.util.Lookup;

class MatchDigitsFilter extends WnTicketFilter {

    private final boolean firstDigits;
    private final int minMatch;
    private final int maxMatch;
    /**
     * Marks draw positions already paired during one compare call; it is kept between calls and
     * reallocated only when a draw's main-number count differs.
     */
    private boolean []usedPositions;
    private List<Draw> draws;
    private TaskController controller;
    public MatchDigitsFilter(DrawFilter drawFilter, boolean firstDigits, int minMatch, int maxMatch) {
        super(drawFilter);
        this.firstDigits = firstDigits;
        this.minMatch = minMatch;
        this.maxMatch = maxMatch;
    }

    protected void prepare(TicketConfig config,
            Lookup context, List<Draw> draws) throws IOException {
        usedPositions = null;
        this.draws = draws;
        controller = context.lookup(TaskController.class);
    }

    public boolean accept(TicketNumbers t) throws IOException {
        for (Draw d : draws) {
            // On cancellation the ticket is rejected instead of finishing the scan.
            if (controller.isCancelRequested()) {
                return false;
            }
            int match = compare(t, d);
            // Stops at the first qualifying draw; with no draws, or none in range, the ticket is
            // rejected.
            if (match >= minMatch && match <= maxMatch) {
                return true;
            }
        }
        return false;
    }

    private int compare(TicketNumbers t, Draw d) {
        // Cleared on every call so pairings from the previous draw do not carry over.
        if (null != usedPositions && usedPositions.length == d.getMainNumberCount()) {
            Arrays.fill(usedPositions, false);
        } else {
            usedPositions = new boolean[d.getMainNumberCount()];
        }
        int matchCount = 0;
        int size = t.getMainNumberCount();
        for (int i = 0; i < size; i++) {
            if (!t.isMaskedAt(i)) {
                int digit = t.getNumberAt(i);
                // Integer division by 10 gives the tens digit and modulo 10 the units digit, so 37
                // yields 3 or 7.
                if (firstDigits) {
                    digit /= 10;
                } else {
                    digit = digit % 10;
                }
                //now scan draw for digit and not used
                for (int j = 0; j < d.getMainNumberCount(); j++) {
                    if (usedPositions[j]) {
                        continue;
                    }
                    int drawnDigit = d.getNumberAt(j);
                    if (firstDigits) {
                        drawnDigit /= 10;
                    } else {
                        drawnDigit = drawnDigit % 10;
                    }
                    if (drawnDigit == digit) {
                        usedPositions[j] = true;
                        matchCount++;
                        break;
                    }
                }
            }
        }
        return matchCount;
    }
}
