/*
 * Accepts a ticket when its index lies within a fractional distance of the most recent draw's
 * index. prepare must run before accept: it builds the index calculator from the ticket config,
 * computes the latest draw's index, and reads the largest possible index. accept divides the
 * absolute index difference by maxIndex + 1 and checks it against min and max, both ends
 * inclusive.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.WnTicketFilter;
import com.cyleno.ui.support.TicketIndexCalculator;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;

class MovementFilter extends WnTicketFilter {

    private final double min, max;

    private TicketIndexCalculator tic;
    /**
     * Stays at -1 when there is no usable reference draw; accept treats that as "accept
     * everything".
     */
    private long latestIndex;
    private double maxIndex;

    public MovementFilter(DrawFilter drawFilter, double min, double max) {
        super(drawFilter);
        this.min = min;
        this.max = max;
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
        tic = TicketIndexCalculator.create(config);
        latestIndex = -1;
        if (draws.size() > 0) {
            final Draw latestDraw = draws.get(draws.size() - 1);
            final int[] numbers = latestDraw.getNumbers(null);
            // A draw whose number count differs from the ticket's main count cannot be indexed by
            // this calculator, so it is skipped and latestIndex remains -1.
            if (numbers.length == config.getMainNumberCount()) {
                latestIndex = tic.toIndex(numbers);
            }
        }

        maxIndex = TicketIndexCalculator.getMaxIndex(config);
    }

    @Override
    public boolean accept(TicketNumbers t) {
        if (latestIndex < 0) {
            // No usable latest draw to measure against, so movement is not constrained.
            return true;
        }
        final long index = tic.toIndex(t);
        // Example: latestIndex 100, index 350 and maxIndex 999 give 250 / 1000 = 0.25. For indices
        // within 0..maxIndex, the +1 keeps diff below 1.
        double diff = Math.abs(index - latestIndex) / (maxIndex + 1);
        return (diff >= min) && (diff <= max);
    }
}
