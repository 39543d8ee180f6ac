/*
 * Produces ticketCount random tickets, each made of comboSize distinct numbers drawn from a copy
 * of the pool and sorted when the lottery keeps numbers sorted. Tickets are not checked against
 * each other, and only a counter carries over between reads.
 */
package com.cyleno.generator;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.util.RandomNumbersIterator;

import java.io.IOException;
import java.util.Arrays;

public class DefaultRandomCombos implements TicketInputStream {

    private final RandomNumbersIterator random = RandomNumbersIterator.getDefault();
    protected final long ticketCount;
    protected final TicketConfig config;
    protected final int[] pool;
    protected final boolean[] usedNumbers;
    protected final int[] combo;
    private long counter = 0L;

    public DefaultRandomCombos(TicketConfig config, int comboSize, int[] pool, long ticketCount) {
        this.config = config;
        this.ticketCount = ticketCount;
        this.pool = new int[pool.length];
        System.arraycopy(pool, 0, this.pool, 0, pool.length);
        combo = new int[comboSize];
        usedNumbers = new boolean[pool.length];
    }

    @Override
    public boolean read(TicketBuffer tb) throws IOException {
        if (counter >= ticketCount) {
            return false;
        }
        Arrays.fill(usedNumbers, false);
        // This is a rejection draw: an index already used is drawn again, so a comboSize above
        // pool.length would loop forever.
        for (int i = 0; i < combo.length; i++) {
            int num = -1;
            do {
                num = random.next(0, pool.length);
            } while (usedNumbers[num]);
            usedNumbers[num] = true;
            combo[i] = pool[num];
        }
        if (config.numbersAreSorted()) {
            Arrays.sort(combo);
        }
        // Positions past the combo keep the configured mask value, because the combo fills only
        // the front of the buffer.
        Arrays.fill(tb.getMainNumbers(), config.getMaskedNumber());
        System.arraycopy(combo, 0, tb.getMainNumbers(), 0, combo.length);
        counter++;
        return true;
    }

    @Override
    public final long skip(long ticketCount) throws IOException {
        long res = Math.min(this.ticketCount - counter, ticketCount);
        // skip and close only move the counter; close jumps it to the end, so any later read
        // returns false.
        counter += res;
        return res;
    }

    @Override
    public final void close() throws IOException {
        counter = ticketCount;
    }
}
