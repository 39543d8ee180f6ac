/*
 * Streams a fixed number of random tickets, each main-number position drawing one value from its
 * own pool. A counter tracks tickets produced; read, skip and close all move it toward
 * ticketCount, after which read returns false.
 */
package com.cyleno.generator.pickn;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.util.RandomNumbersIterator;

import java.io.IOException;
import java.util.Arrays;

/** Create random combinations of numbers. */
class RandomCombos implements TicketInputStream {

    private final RandomNumbersIterator random = RandomNumbersIterator.getDefault();
    protected final long ticketCount;
    protected final TicketConfig config;
    protected final int[][] pools;
    private long counter = 0;

    /**
     * Initializes all members.
     * @param tc stream configuration properties
     * @param pools allowed number pools for each position
     * @param ticketCount how many tickets to produce
     */
    public RandomCombos(TicketConfig tc, int[][] pools, long ticketCount) {
        this.config = tc;
        this.ticketCount = ticketCount;
        // Pools are copied row by row, so later changes to the caller's arrays do not affect the
        // stream.
        this.pools = new int[pools.length][];
        for (int i = 0; i < pools.length; i++) {
            this.pools[i] = new int[pools[i].length];
            System.arraycopy(pools[i], 0, this.pools[i], 0, pools[i].length);
        }
    }

    @Override
    public boolean read(TicketBuffer tb) throws IOException {
        if (counter >= ticketCount) {
            return false;
        }

        // Every position is first reset to the masked number, so a position with an empty pool
        // keeps that value rather than one left from the previous ticket.
        Arrays.fill(tb.getMainNumbers(), config.getMaskedNumber());
        int[] mainNumbers = tb.getMainNumbers();
        for (int i = 0; i < pools.length; i++) {
            if (pools[i].length == 0) {
                continue;
            }
            int num = random.next(0, pools[i].length);
            mainNumbers[i] = pools[i][num];
        }
        counter++;
        return true;
    }

    @Override
    public long skip(long ticketCount) throws IOException {
        // Skips no more than remain, e.g. with 10 tickets, 7 read and a request for 5, it skips 3.
        long res = Math.min(this.ticketCount - counter, ticketCount);
        counter += res;
        return res;
    }

    @Override
    public void close() throws IOException {
        // Closing uses up the stream, so later reads return false.
        counter = ticketCount;
    }

}
