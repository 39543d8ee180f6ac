/*
 * Accepts a ticket only when exactly the target number of its numbers are even. It checks the
 * first ticketNumberCount positions, a count read once from the current Lottery when the filter is
 * built.
 */
package com.cyleno.filter.oddeven;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

class EvenCountFilter extends AbstractTicketFilter
{
    int evenTarget = 0;

    int ticketNumberCount;

    public EvenCountFilter(int evenTarget)
    {
        this.evenTarget = evenTarget;
        this.ticketNumberCount = Lottery.get().getTicketNumberCount();

    }

    @Override
    protected boolean doFilter(Ticket ticket, WorkerController controller)
    {
        int evenCount = 0;
        // With numbers 3, 8, 12, 21, 30, 45 and a target of 3, the three even values give
        // evenCount 3, so doFilter returns true; a target of 2 rejects the same ticket.
        for (int j = 0; j < this.ticketNumberCount; j++)
        {
            if (ticket.getNumberAt(j) % 2 == 0)
            {
                evenCount++;
            }
        }

        return evenCount == this.evenTarget;
    }

}
