/*
 * Counts and marks the quadruples of one ticket in a four-dimensional boolean table. countCoverage
 * returns how many of the ticket's quadruples are still unmarked, and storeCoverage marks them
 * all. The table must be allocated by initCombinations before either is used.
 */
package com.cyleno.coverage.optimizer;

import java.io.IOException;
import java.util.Arrays;

/**
 * Optimizer algorithm for 4-hits with a boolean array.
 *
 * This is a special optimizer class for 4-hits.
 * It uses a 4-dimensional array to mark the
 * covered quadruples.
 */
class Optimizer4if4 extends AbstractArrayOptimizer {

    /**
     * Entry [a][b-1][c-2][d-3] stands for a < b < c < d; the shifts keep every index below pool
     * size minus three.
     */
    private boolean[][][][] combos;

    public Optimizer4if4(int[] poolNumbers) {
        super(4, 4, poolNumbers);
    }

    @Override
    protected int countCoverage(int ticketIndex, int jobIndex) {
        byte[] ticket = tickets[ticketIndex];
        int res = 0;

        // The bounds leave room for three later positions, so a ticket with fewer than four
        // numbers yields zero. A six-number ticket visits C(6,4) = 15 quadruples.
        for (int i = 0; i < ticket.length - 3; i++) {
            byte num1 = ticket[i];
            for (int j = i + 1; j < ticket.length - 2; j++) {
                byte num2 = (byte) (ticket[j] - 1);
                for (int k = j + 1; k < ticket.length - 1; k++) {
                    byte num3 = (byte) (ticket[k] - 2);
                    for (int m = k + 1; m < ticket.length; m++) {
                        // Example: ascending ticket {2,3,5,9} maps to combos[2][2][3][6].
                        byte num4 = (byte) (ticket[m] - 3);
                        if (!combos[num1][num2][num3][num4]) {
                            res++;
                        }
                    }
                }
            }
        }
        return res;
    }

    @Override
    protected void storeCoverage(int ticketIndex) {
        byte[] ticket = tickets[ticketIndex];
        for (int i = 0; i < ticket.length - 3; i++) {
            byte num1 = ticket[i];
            for (int j = i + 1; j < ticket.length - 2; j++) {
                byte num2 = (byte) (ticket[j] - 1);
                for (int k = j + 1; k < ticket.length - 1; k++) {
                    byte num3 = (byte) (ticket[k] - 2);
                    for (int m = k + 1; m < ticket.length; m++) {
                        byte num4 = (byte) (ticket[m] - 3);
                        combos[num1][num2][num3][num4] = true;
                    }
                }
            }
        }
    }

    @Override
    public void initCombinations() throws OutOfMemoryError, IOException {
        int size = poolNumbers.length - 3;
        // Example: a pool of 49 numbers needs 46^4 = 4,477,456 entries, allocated as many separate
        // inner arrays; an OutOfMemoryError propagates to the caller.
        combos = new boolean[size][size][size][size];
        for (int i = 0; i < combos.length; i++) {
            for (int j = 0; j < combos[i].length; j++) {
                for (int k = 0; k < combos[i][j].length; k++) {
                    Arrays.fill(combos[i][j][k], false);
                }
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        combos = null;
    }
}
