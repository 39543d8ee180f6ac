package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;

import org.openide.util.Lookup;

/**
 * Digits filter.
 */
class DigitsFilter implements TicketFilter
{
    /** Consecutive count. */
    private final int consecutive;
    /** Min count. */
    private final int min;
    /** Max count. */
    private final int max;
    /** First digit flag (otherwise last). */
    private final boolean firstDigit;
    
    /** Create new digits filter. */
    public DigitsFilter(boolean firstDigit, int consecutive, int min, int max) 
    {
        this.firstDigit = firstDigit;
        this.consecutive = consecutive;
        this.min = min;
        this.max = max;
    }

    /**
     * Prepare.
     * 
     * @param ticketConfig  ticket configuration
     * @param preferences   lookup
     * @throws IOException if some IO problem occurs
     */
    public void prepare(TicketConfig ticketConfig, Lookup preferences)
            throws IOException
    {
    }

    /**
     * Process ticket. 
     * 
     * @param ticket ticket to process
     * @return true if ticket is accepted, otherwise rejected
     */
    public boolean accept(TicketNumbers ticket)
    {
        // Counts runs of exactly `consecutive` adjacent positions whose digits rise by 1 each; a
        // longer run is not counted. With last digits of 13 24 35 49 50 and length 2, only 49 50
        // counts.
        int size = ticket.getMainNumberCount();
        int counter = 0;
        // When consecutive exceeds size the loop never runs, so counter stays 0 and the ticket
        // passes only if min is 0 or less.
        for (int i = 0; i < size - consecutive + 1; i++) {
            if (ticket.isMaskedAt(i))
                continue;
            boolean isConsecutive = true;
            int j = i + 1;
            for (; isConsecutive && j < i + consecutive; j++) {
                // A masked position inside the window breaks the run.
                if (ticket.isMaskedAt(j)) {
                    isConsecutive = false;
                    break;
                }
                isConsecutive = (getDigit(ticket.getNumberAt(j)) - getDigit(ticket.getNumberAt(j - 1)) == 1);
            }
            // The run must not continue past its end; only checked when a position follows the
            // window.
            if (i != size - consecutive)
                isConsecutive = isConsecutive &&
                        (getDigit(ticket.getNumberAt(i + consecutive - 1)) + 1 != getDigit(ticket.getNumberAt(i + consecutive)));
            // The run must not extend before its start either, so the same run is never counted
            // twice.
            if (i > 0)
                isConsecutive = isConsecutive &&
                        (getDigit(ticket.getNumberAt(i - 1)) + 1 != getDigit(ticket.getNumberAt(i)));
            if (isConsecutive) {
                counter++;
                // Rejects as soon as the count exceeds max, without scanning the rest.
                if (counter > max)
                    return false;
            }
        }
        return (counter >= min);
    }

    /**
     * Finish.
     */
    public void finish()
    {
    }
    
    private int getDigit(int num)
    {
        // Example: 37 gives 3 as first digit and 7 as last. Last digits of 19 and 20 are 9 and 0,
        // which do not count as consecutive.
        return firstDigit ? num / 10 : num % 10;
    }
}
