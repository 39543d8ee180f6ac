/*
 * Accepts a ticket position when the ticket number there plus the number at the same position in
 * one earlier draw falls inside that position's sum range. prepare picks that reference draw,
 * counting drawDistance steps back from the end of the draws list. acceptPosition then rejects
 * every position when no such draw exists.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.PositionalWnTicketFilter;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;

class VerticalPairSumFilter extends PositionalWnTicketFilter {

    private final int drawDistance;
    private final int[] minSums;
    private final int[] maxSums;
    private Draw drawToMatch;

    public VerticalPairSumFilter(DrawFilter drawFilter, int[] minSums, int[] maxSums, int drawDistance) {
        super(drawFilter);
        this.drawDistance = drawDistance;
        this.minSums = minSums;
        this.maxSums = maxSums;
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
        // The reset stops a draw from an earlier run being reused; for example, with 10 draws and
        // a distance of 2 the draw at index 7 is chosen, while a distance of 10 or more leaves it
        // null.
        drawToMatch = null;
        if (draws.size() > drawDistance) {
            drawToMatch = draws.get(draws.size() - 1 - drawDistance);
        }
    }

    @Override
    protected boolean preCondition(TicketNumbers t) throws IOException {
        return true;
    }

    @Override
    protected boolean acceptPosition(int position, TicketNumbers t) throws IOException {
        if (null == drawToMatch) {
            return false;
        }
        if (position > drawToMatch.getMainNumberCount()) {
            return false;
        }
        if (t.isMaskedAt(position)) {
            return false;
        }
        // A position with no configured range is rejected rather than accepted.
        if (position < minSums.length && position < maxSums.length) {
            int num1 = t.getNumberAt(position);
            int num2 = drawToMatch.getNumberAt(position);
            // For example, ticket number 12 plus draw number 30 gives 42, which passes a range of
            // 40..50.
            int sum = num1 + num2;
            return sum >= minSums[position] && sum <= maxSums[position];
        }
        else {
            return false;
        }
    }
}
