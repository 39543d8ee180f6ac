/*
 * Streams the combinations of a number pool as tickets, or ordered variations when the ticket
 * config does not sort numbers. It stops after ticketCount tickets or when the iterator runs out.
 * read and skip both advance through the protected moveNext hook, which subclasses override to
 * change the stepping. The counter they share enforces the ticket limit.
 */
package com.cyleno.generator.jackpot;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.util.WheelIterator;

import java.io.IOException;
import java.util.Arrays;

/** 
 * Ticket stream producing all combinations (or variations) of a number pool,
 * limited to a given ticket count.
 *
 */
class FullWheel implements TicketInputStream {
    protected final long ticketCount;
    protected final TicketConfig config;
    
    /**
     * Tickets already read or skipped. read, skip and close all compare or set it against
     * ticketCount.
     */
    private long counter = 0;
    protected final WheelIterator iterator;
    
    protected FullWheel(TicketConfig config, int comboSize, int[] pool,
                long ticketCount) {
        this.config = config;
        assert comboSize <= config.getMainNumberCount();
        assert comboSize <= pool.length;
        assert pool.length <= config.getNumberRange() + 1;

        if (config.numbersAreSorted()) {
            this.iterator = WheelIterator.createCombinations(comboSize, pool);
        }
        else {
            this.iterator = WheelIterator.createVariations(comboSize, pool);
        }
        this.ticketCount = ticketCount;
    }

    public boolean read(TicketBuffer output) throws IOException {
        if (counter >= ticketCount)
            return false;
        
        if (moveNext() == false)
            return false;
        
        int[] arr = output.getMainNumbers();
        // Every main-number slot is first set to the masked number, so any slot the iterator does
        // not write stays masked when comboSize is below the main number count.
        Arrays.fill(arr, config.getMaskedNumber());
        iterator.getCurrent(arr, 0);
        ++counter;
        
        return true;
    }

    public long skip(long n) throws IOException {
        // Only the tickets still allowed are counted: a limit of 10, counter 8 and n of 5 gives 2.
        // That count is returned even if the iterator runs out while stepping.
        long res = Math.min(ticketCount - counter, n);
        counter += res;
        for (int i=0; i<res; ++i)
            if (!moveNext())
                break;
        return res;
    }

    public void close() throws IOException {
        // Marks the limit as reached, so every later read returns false.
        counter = ticketCount;
    }

    /** 
     * Gets executed before each ticket-generation.
     * @return true if more tickets are available
     */
    protected boolean moveNext() {
        return iterator.moveNext();
    }
}
