/*
 * Decides whether a ticket contains the listed pairs by asking the ticket, through
 * hasConsecutivePair, about each listed number. In any-mode the first hit accepts the ticket; in
 * all-mode the hits are counted and compared with two limits.
 */
package com.cyleno.filter.numbers;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

class PairsTicketFilter extends AbstractTicketFilter
{
    int[] numbers;
    boolean allMustBePresent = false;
    int requiredCount;

    public PairsTicketFilter(int[] numbers, boolean allMustBePresent)
    {
        this.numbers = numbers;
        this.allMustBePresent = allMustBePresent;
        // This is half the ticket size, rounded down: a six-number ticket gives 3, and a
        // seven-number ticket also gives 3.
        this.requiredCount = Lottery.get().getTicketNumberCount() / 2;
    }

    protected boolean doFilter(Ticket ticket, WorkerController controller)
    {
        int count = 0;
        boolean result = false;

        for (int i = 0; i < this.numbers.length; i++)
        {
            if (ticket.hasConsecutivePair(this.numbers[i]))
            {
                count++;
                if (!allMustBePresent)
                {
                    // any one pair is enough
                    result = true;
                    break;
                }
            }
        }

        if (allMustBePresent)
        {
            // the ticket is full of listed pairs, or every listed pair is present
            return count >= this.requiredCount || count >= this.numbers.length;
        }
        
        // Reached only in any-mode; it is false when no listed pair is found or the list is empty.
        return result;
    }
}
