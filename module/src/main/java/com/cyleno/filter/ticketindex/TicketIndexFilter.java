/*
 * Keeps only tickets whose combination index falls between a minimum and a maximum, both
 * inclusive. Each ticket's numbers are read into a reused buffer and ranked by a Combinator sized
 * from the current lottery's ticket number count and number range.
 */
package com.cyleno.filter.ticketindex;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.Combinator;

/**
 * TicketIndexFilter <code>TicketIndexFilter</code>.
 */
class TicketIndexFilter extends AbstractTicketFilter
{
    private long minIndex;

    private long maxIndex;

    private Combinator combinator;

    private int numbers[];

	/**
	 * Creates a new instance of <code>TicketIndexFilter</code>.
	 */
	public TicketIndexFilter(long minIndex, long maxIndex) {
		this.minIndex = minIndex;
		this.maxIndex = maxIndex;
		combinator = new Combinator(Lottery.get().getTicketNumberCount(), Lottery.get().getNumberRange());
		numbers = new int[Lottery.get().getTicketNumberCount()];
	}

    @Override
    protected boolean doFilter(Ticket ticket, WorkerController controller) {
        boolean compatMode = TicketIndexFilterParameters.compatMode;
        ticket.getNumbers(this.numbers);
        // Adds one, so a combination ranked 0 by the combinator is compared as 1; with minIndex 10
        // and maxIndex 20, indexes 10 through 20 pass and 9 or 21 fail.
        long index = combinator.combination2Index(this.numbers) + 1;

        int test = (index < minIndex) ? -1 : (index == minIndex) ? 0 : 1;

        if (!compatMode) {
            if (test >= 0) {
                long t = index;
                long p = maxIndex;
                test = (t < p) ? -1 : (t == p) ? 0 : 1;
                if (compatMode) return (test & 1) != 0;
                if (test <= 0) return true;
            }
            test = 0;
        }

        return ((test & 1) != 0);
    }
}
