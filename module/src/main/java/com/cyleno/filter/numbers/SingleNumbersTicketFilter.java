/*
 * Matches tickets against a set of listed numbers by building a boolean lookup table once in the
 * constructor and then walking the ticket's numbers. In any-mode the first listed number found
 * accepts the ticket. In all-mode the hits are counted against the number of distinct listed
 * values and against the ticket size.
 */
package com.cyleno.filter.numbers;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

import java.util.Arrays;

class SingleNumbersTicketFilter extends AbstractTicketFilter
{
    boolean[] presentNumbers;
    boolean allMustBePresent = false;
    int ticketSize;
    int distinctCount;

    public SingleNumbersTicketFilter(int[] presentNumbers, boolean allMustBePresent)
    {
        super();
        // The table is indexed directly by number, so every listed and ticket number must lie
        // between 0 and the larger of getMaxNumber and getMaxMask; an index outside that range
        // makes the array access throw.
        this.presentNumbers = new boolean[Math.max(Lottery.get().getMaxNumber(), Lottery.get().getMaxMask()) + 1];
        Arrays.fill(this.presentNumbers, false);

        // A null list leaves the table all false and distinctCount at 0.
        if (presentNumbers != null)
        {
            for (int i = 0; i < presentNumbers.length; i++)
            {
                // Duplicates are counted once, so the list {5, 5, 9} gives distinctCount 2.
                if (!this.presentNumbers[presentNumbers[i]])
                {
                    distinctCount++;
                }
                this.presentNumbers[presentNumbers[i]] = true;
            }
        }

        this.allMustBePresent = allMustBePresent;
        this.ticketSize = Lottery.get().getTicketNumberCount();
    }

    protected boolean doFilter(Ticket ticket, WorkerController controller)
    {
        int count = 0;
        boolean result = false;

        for (int i = 0; i < ticket.getTicketNumberCount(); i++)
        {
            // count is the number of hits among the ticket's numbers, not among the listed ones.
            if (presentNumbers[ticket.getNumberAt(i)])
            {
                count++;
                if (!allMustBePresent)
                {
                    // any one number is enough
                    result = true;
                    break;
                }
            }
        }

        if (allMustBePresent)
        {
            // every listed number is present, or the whole ticket is made of listed numbers
            return count == this.distinctCount || count >= this.ticketSize;
        }

        return result;
    }
}
