/*
 * Accepts a ticket by comparing its movement at each position, the ticket number minus the draw
 * number, against every prepared draw. The private accept counts the enabled, unmasked positions
 * whose movement is in range, requires that count to lie within
 * getMinPositionsToPass..getMaxPositionsToPass, and can also bound the summed movement. The public
 * accept combines the per-draw results under either the all-must-pass or the any-must-pass rule.
 * prepare must run first because it supplies the draw list.
 */
package com.cyleno.filters.basic.positional.numbermovement;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.PositionalWnTicketFilter;
import com.cyleno.ui.impl.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;

class FilterImpl extends PositionalWnTicketFilter {

    private final boolean allDrawsMustPass;
    private final int[] minRanges;
    private final int[] maxRanges;
    private final boolean checkTotalRange;
    private final int minTotal;
    private final int maxTotal;
    private List<Draw> draws;

    public FilterImpl(DrawFilter drawFilter, boolean allDrawsMustPass, int[] minRanges, int[] maxRanges, boolean checkTotalRange, int minTotal, int maxTotal) {
        super(drawFilter);
        assert minRanges.length == maxRanges.length;
        this.minRanges = Utilities.copyArray(minRanges);
        this.maxRanges = Utilities.copyArray(maxRanges);
        this.allDrawsMustPass = allDrawsMustPass;
        this.checkTotalRange = checkTotalRange;
        this.minTotal = minTotal;
        this.maxTotal = maxTotal;
    }

    @Override
    public boolean accept(TicketNumbers t) {
        // In all-must-pass mode the loop stops at the first failing draw, and in any mode it stops
        // at the first passing one.
        for (Draw d : draws) {
            boolean accepted = accept(d, t);
            if (accepted && !allDrawsMustPass) {
                return true;
            }
            if (!accepted && allDrawsMustPass) {
                return false;
            }
        }
        // Reaching this line means no early exit happened, and with an empty draw list a ticket
        // passes in all-must-pass mode but fails in any mode.
        return allDrawsMustPass;
    }

    private boolean accept(Draw d, TicketNumbers t) {
        int total = 0;
        int inRangeCount = 0;
        // The loop is limited to the shortest of the draw, the ticket and the range arrays so no
        // index goes out of bounds.
        int count = Math.min(d.getMainNumberCount(), t.getMainNumberCount());
        count = Math.min(count, minRanges.length);
        for (int i = 0; i < count; i++) {
            if (!t.isMaskedAt(i) && isPositionEnabled(i)) {
                // For example, ticket number 20 against draw number 15 gives +5; every enabled,
                // unmasked position adds to the total even when its movement is out of range.
                int movement = t.getNumberAt(i) - d.getNumberAt(i);
                total += movement;
                if (movement >= minRanges[i] && movement <= maxRanges[i]) {
                    //pass
                    inRangeCount++;
                    // The method returns as soon as more positions pass than allowed, without
                    // looking at the rest.
                    if (inRangeCount > getMaxPositionsToPass()) {
                        return false;
                    }
                }
            }
        }
        if (inRangeCount < getMinPositionsToPass()) {
            return false;
        }
        if (checkTotalRange) {
            return total >= minTotal && total <= maxTotal;
        }
        return true;
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
        // The ArrayList copy means later changes to the caller's list do not alter the draws this
        // filter checks.
        this.draws = new ArrayList<Draw>(draws);
    }

    /**
     * Always returning true leaves all per-position checking to accept.
     */
    @Override
    protected boolean acceptPosition(int position, TicketNumbers t) {
        return true;
    }
}
