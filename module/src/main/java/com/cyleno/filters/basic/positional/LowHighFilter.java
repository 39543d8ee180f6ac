/*
 * Accepts a ticket position when its number lies on the side (low or high) chosen for that
 * position, splitting at half the configured maximum number.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.filtering.api.PositionalTicketFilter;
import com.cyleno.ui.impl.Utilities;

import org.openide.util.Lookup;

class LowHighFilter extends PositionalTicketFilter{

    private final boolean[] low;
    private int maxLow;

    public LowHighFilter(boolean[] low) {
        this.low = Utilities.copyArray(low);
    }

    @Override
    public void prepare(TicketConfig config, Lookup lkp) {
        // Integer division: a maximum of 49 gives maxLow 24, so 24 counts as low and 25 as high.
        // Until prepare runs, maxLow is 0.
        maxLow = config.getMaxNumber() / 2;
    }

    @Override
    public void finish() {
    }

    @Override
    protected boolean acceptPosition(int position, TicketNumbers t) {
        // Positions the array does not cover are rejected.
        if (position >= low.length) {
            return false;
        }
        return (t.getNumberAt(position) <= maxLow) == low[position];
    }


}
