/*
 * Counts and marks the triples of one ticket in a three-dimensional boolean table. countCoverage
 * returns how many of the ticket's triples are still unmarked, and storeCoverage marks them all.
 * initCombinations must allocate the table before either is called.
 */
package com.cyleno.coverage.optimizer;

import java.io.IOException;
import java.util.Arrays;

/**
 * Optimizer algorithm for 3-hits with a boolean array.
 *
 * This is a special optimizer class for 3-hits.
 * It uses a 3-dimensional array to mark the
 * covered triples.
 */
class Optimizer3if3 extends AbstractArrayOptimizer {

    /**
     * Entry [a][b-1][c-2] stands for triple a < b < c; the shifts keep every index below pool size
     * minus two.
     */
    private boolean[][][] combos;

    public Optimizer3if3(int[] poolNumbers) {
        super(3, 3, poolNumbers);
    }

    @Override
    protected int countCoverage(int ticketIndex, int jobIndex) {
        byte[] ticket = tickets[ticketIndex];
        int res = 0;

        // The loop bounds leave room for two later positions, so a ticket with fewer than three
        // numbers yields zero.
        for (int i = 0; i < ticket.length - 2; i++) {
            byte num1 = ticket[i];
            for (int j = i + 1; j < ticket.length - 1; j++) {
                byte num2 = (byte) (ticket[j] - 1);
                for (int k = j + 1; k < ticket.length; k++) {
                    // Example: ascending ticket {1,4,7} maps to combos[1][3][5].
                    byte num3 = (byte) (ticket[k] - 2);
                    if (!combos[num1][num2][num3]) {
                        res++;
                    }
                }
            }
        }
        return res;
    }

    @Override
    protected void storeCoverage(int ticketIndex) {
        byte[] ticket = tickets[ticketIndex];
        for (int i = 0; i < ticket.length - 2; i++) {
            byte num1 = ticket[i];
            for (int j = i + 1; j < ticket.length - 1; j++) {
                byte num2 = (byte) (ticket[j] - 1);
                for (int k = j + 1; k < ticket.length; k++) {
                    byte num3 = (byte) (ticket[k] - 2);
                    combos[num1][num2][num3] = true;
                }
            }
        }
    }

    @Override
    public void initCombinations() throws OutOfMemoryError, IOException {
        int size = poolNumbers.length - 2;
        // Example: a pool of 49 numbers needs 47^3 = 103,823 entries; an OutOfMemoryError here
        // propagates to the caller.
        combos = new boolean[size][size][size];
        for (int i = 0; i < combos.length; i++) {
            for (int j = 0; j < combos[i].length; j++) {
                Arrays.fill(combos[i][j], false);
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        combos = null;
    }
}
