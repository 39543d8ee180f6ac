/*
 * Streams tickets that take one number from each position's pool, stepping through all choices
 * like an odometer in which the last non-empty pool changes fastest. The stream stops after
 * ticketCount tickets or when every choice has been read. Positions whose pool is empty are masked
 * in each ticket. indexes holds the current pick for each position; the constructor sets the last
 * non-empty index to -1, so the first increment lands on the first combination.
 */
package com.cyleno.generator.pickn;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.io.TicketInputStream;

import java.io.IOException;
import java.util.Arrays;

/**
 * Full wheel input stream.<br>
 * <br>
 * Example: <i>pool = [ [1, 2, 3], [4, 5, 6], [7, 8, 9] ]</i> would
 * produce the following tickets:<br>
 * <br>
 * <pre>
 * 1-4-7
 * 1-4-8
 * 1-4-9
 * 1-5-7
 * 1-5-8
 * ...
 * </pre>
 */
class FullWheel implements TicketInputStream {

    protected final int[][] pools;
    protected final long ticketCount;
    protected final TicketConfig config;
    private long counter = 0;
    private final int[] indexes;

    public FullWheel(TicketConfig config, long ticketCount, int[][] pools) {
        this.config = config;
        this.ticketCount = ticketCount;
        this.pools = pools;
        this.indexes = new int[config.getMainNumberCount()];

        // Fill indexes with 0 and decrement the last non-empty pool's index
        Arrays.fill(indexes, 0);

        for (int i = indexes.length - 1; i >= 0; i--) {
            if (pools[i].length > 0) {
                indexes[i]--;
                break;
            }
        }
    }

    @Override
    public boolean read(TicketBuffer tb) throws IOException {
        boolean result;

        // counter caps the output at ticketCount even if combinations remain; increment returning
        // false means every combination has already been read.
        if (counter >= ticketCount) {
            result = false;

        } else if (!increment()) {
            result = false;

        } else {
            int[] mainNumbers = tb.getMainNumbers();

            for (int i = 0; i < indexes.length; i++) {
                if (pools[i].length == 0)
                    tb.maskAt(i);
                else {
                    mainNumbers[i] = pools[i][indexes[i]];
                }
            }

            counter++;

            result = true;
        }

        return result;
    }

    @Override
    public long skip(long ticketCount) throws IOException {
        // Skips at most what ticketCount still allows. With ticketCount 10, counter 7 and a
        // request of 5, it returns 3 and advances the indexes three times.
        long res = Math.min(this.ticketCount - counter, ticketCount);

        counter += res;

        for (int i = 0; i < res; i++)
            if (!increment())
                break;

        return res;
    }

    @Override
    public void close() throws IOException {
        // Marks the stream as exhausted, so later reads return false.
        counter = ticketCount;
    }


    private boolean increment() {
        return increment(indexes.length - 1);
    }

    /**
     * Recursive carry. Empty pools are passed over, and an index that runs past the end of its
     * pool resets to 0 and carries into the position before it. Running off the front (index < 0)
     * means all combinations are done. For two pools of size 3, indexes [0,2] step to [1,0].
     */
    private boolean increment(int index) {

        if (index < 0)
            return false;

        if (pools[index].length == 0)
            return increment(index - 1);

        indexes[index]++;

        if (indexes[index] >= pools[index].length) {
            indexes[index] = 0;
            return increment(index -1);
        }

        return true;
    }
}
