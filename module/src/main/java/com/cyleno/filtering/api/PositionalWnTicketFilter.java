package com.cyleno.filtering.api;

import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.impl.Utilities;

import java.io.IOException;

/**
 * Winning numbers filter checking a condition per ticket position: a ticket passes when the count of enabled
 * positions meeting the condition is between the minimum and maximum to pass.
 */
public abstract class PositionalWnTicketFilter extends WnTicketFilter {

    protected PositionalWnTicketFilter(DrawFilter drawFilter) {
        super(drawFilter);
    }

    private int minToPass;
    private int maxToPass;
    private boolean[] positionsToUse;

    final void initialize(int minToPass, int maxToPass, boolean[] positionsToUse) {
        this.minToPass = minToPass;
        this.maxToPass = maxToPass;
        this.positionsToUse = Utilities.copyArray(positionsToUse);
    }

    @Override
    public boolean accept(TicketNumbers t) throws IOException {
        if (!preCondition(t)) {
            return false;
        }
        int passed = 0;
        for (int i = 0; i < positionsToUse.length; i++) {
            if (positionsToUse[i] && acceptPosition(i, t)) {
                passed++;
            }
        }
        return passed >= minToPass && passed <= maxToPass;
    }

    /**
     * Condition the whole ticket must meet before its positions are checked.
     */
    protected boolean preCondition(TicketNumbers t) throws IOException {
        return true;
    }

    protected abstract boolean acceptPosition(int position, TicketNumbers t) throws IOException;

    protected final boolean isPositionEnabled(int position) {
        return position < positionsToUse.length && positionsToUse[position];
    }

    protected final int getMinPositionsToPass() {
        return minToPass;
    }

    protected final int getMaxPositionsToPass() {
        return maxToPass;
    }
}
