/*
 * Counts and marks the pairs of one ticket in a two-dimensional boolean table. countCoverage
 * returns how many of the ticket's pairs are not yet marked, storeCoverage marks them all so later
 * counts skip them, and initCombinations must allocate the table first.
 */
package com.cyleno.coverage.optimizer;

import java.io.IOException;
import java.util.Arrays;

/**
 * Optimizer algorithm for 2-hits with a boolean array.
 *
 * This is a special optimizer class for 2-hits.
 * It uses a 2-dimensional array to mark the
 * covered pairs.
 */
class Optimizer2if2 extends AbstractArrayOptimizer {

    /**
     * Entry [a][b-1] becomes true once pair (a,b) with a < b is marked; the shift by one keeps
     * both indexes below pool size minus one.
     */
    private boolean[][] combos;

    public Optimizer2if2(int[] poolNumbers) {
        super(2, 2, poolNumbers);
    }

    @Override
    protected int countCoverage(int ticketIndex, int jobIndex) {
        byte[] ticket = tickets[ticketIndex];
        int res = 0;

        // Relies on ascending ticket numbers, so num1 is the smaller value and num2 is never
        // negative.
        for (int i = 0; i < ticket.length - 1; i++) {
            byte num1 = ticket[i];
            for (int j = i + 1; j < ticket.length; j++) {
                byte num2 = (byte) (ticket[j] - 1);
                if (!combos[num1][num2]) {
                    res++;
                }
            }
        }
        return res;
    }

    @Override
    protected void storeCoverage(int ticketIndex) {
        byte[] ticket = tickets[ticketIndex];
        for (int i = 0; i < ticket.length - 1; i++) {
            byte num1 = ticket[i];
            for (int j = i + 1; j < ticket.length; j++) {
                byte num2 = (byte) (ticket[j] - 1);
                combos[num1][num2] = true;
            }
        }
    }

    @Override
    public void initCombinations() throws OutOfMemoryError, IOException {
        int size = poolNumbers.length - 1;
        // Example: a pool of 49 numbers gives a 48 by 48 table.
        combos = new boolean[size][size];
        for (int i = 0; i < combos.length; i++) {
            for (int j = 0; j < combos[i].length; j++) {
                Arrays.fill(combos[i], false);
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        combos = null;
    }
}
