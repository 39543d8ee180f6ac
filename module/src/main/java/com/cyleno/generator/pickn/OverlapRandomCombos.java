/*
 * Overlap-limited random combinations drawn from separate pools per position. The inherited
 * overlap logic gets an unsorted-numbers overlap calculator, and fill draws each position's number
 * from that position's own pool, using an index from random.next(0, pool length).
 */
package com.cyleno.generator.pickn;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.generator.DefaultOverlapRandomCombos;
import com.cyleno.generator.OverlapCalculator;
import com.cyleno.util.RandomNumbersIterator;

class OverlapRandomCombos extends DefaultOverlapRandomCombos {

    private final RandomNumbersIterator random = RandomNumbersIterator.getDefault();
    private final int[][] pools;

    public OverlapRandomCombos(TicketConfig config, int comboSize, int[][] pools, int ticketCount, int maxOverlap, TaskController progress, String defaultProgressMessage) {
        super(config, comboSize, new int[1], ticketCount, maxOverlap, progress, defaultProgressMessage);

        this.pools = pools;
    }

    @Override
    protected OverlapCalculator createOverlapCalculator() {
        return OverlapCalculator.createUnsortedNumbersOverlapCalculator();
    }

    /**
     * Position i of the combo is always taken from pool i, so the combo must hold at least
     * pools.length entries.
     */
    @Override
    protected void fill(byte[] combo) {
        for (int i = 0; i < pools.length; i++) {
            int num = random.next(0, pools[i].length);

            combo[i] = (byte) pools[i][num];
        }
    }
}
