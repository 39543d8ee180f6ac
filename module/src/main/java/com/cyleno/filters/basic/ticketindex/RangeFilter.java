/*
 * Accepts tickets whose zero-based index from TicketIndexCalculator lies within an inclusive range
 * given as one-based bounds; prepare must run before accept, and finish releases the calculator.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.support.TicketIndexCalculator;

import org.openide.util.Lookup;

class RangeFilter implements TicketFilter{
    private final long min;
    private final long max;
    private TicketIndexCalculator tic;

    public RangeFilter(long min, long max) {
        // Converts the one-based bounds to zero-based to match toIndex, so a range of 1 to 100
        // becomes 0 to 99.
        this.min = min - 1;
        this.max = max - 1;
    }


    @Override
    public void prepare(TicketConfig config, Lookup lkp) {
        this.tic = TicketIndexCalculator.create(config);
    }


    @Override
    public boolean accept(TicketNumbers t) {
        long index = tic.toIndex(t);
        return index >= min && index <= max;
    }

    @Override
    public void finish(){
        this.tic = null;
    }

}
