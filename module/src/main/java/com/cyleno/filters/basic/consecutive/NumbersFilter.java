package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;

import org.openide.util.Lookup;

/**
 * Numbers filter.
 */
class NumbersFilter implements TicketFilter
{
    /** Consecutive count. */
    private final int consecutive;
    /** Min count. */
    private final int min;
    /** Max count. */
    private final int max;
    
    /** Create new numbers filter. */
    public NumbersFilter(int consecutive, int min, int max) 
    {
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
        // Counts runs of exactly `consecutive` adjacent numbers each one above the previous;
        // longer runs are not counted. With 3 4 5 9 10 and length 2, only 9 10 counts.
        int size = ticket.getMainNumberCount();
        int counter = 0;
        // When consecutive exceeds size the loop never runs, so the ticket passes only if min is 0
        // or less.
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
                isConsecutive = (ticket.getNumberAt(j) - ticket.getNumberAt(j - 1) == 1);
            }
            // The run must not continue past its end; only checked when a position follows the
            // window.
            if (i != size - consecutive)
                isConsecutive = isConsecutive &&
                        (ticket.getNumberAt(i + consecutive - 1) + 1 != ticket.getNumberAt(i + consecutive));
            // The run must not extend before its start, so each run is counted at exactly one
            // start.
            if (i > 0)
                isConsecutive = isConsecutive &&
                        (ticket.getNumberAt(i - 1) + 1 != ticket.getNumberAt(i));
            if (isConsecutive) {
                counter++;
                // Rejects as soon as the count exceeds max.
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
}
