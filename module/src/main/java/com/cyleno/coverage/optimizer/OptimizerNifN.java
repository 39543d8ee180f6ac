/*
 * Tracks equal-size combinations of any size in a BitSet. Each ticket's combinations come from a
 * per-job OptimizerIterator, and the CombinationsConverter turns each one into a bit position.
 * countCoverage counts the bits that are still clear, and storeCoverage sets them.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.util.CombinationsConverter;

import java.io.IOException;
import java.util.BitSet;

/**
 * Optimizer algorithm that uses a bit array to track all combinations
 *
 */
class OptimizerNifN extends AbstractArrayOptimizer {

    private BitSet combos;
    private CombinationsConverter converter;
    /**
     * One iterator per job thread, indexed by jobIndex; storeCoverage always uses the first one.
     */
    private OptimizerIterator[] iterators;

    public OptimizerNifN(int matchSize, int[] poolNumbers) {
        super(matchSize, matchSize, poolNumbers);
        converter = CombinationsConverter.getInstance(matchSize,
            poolNumbers.length);
        iterators = new OptimizerIterator[THREAD_COUNT];
        for (int i = 0; i < iterators.length; i++) {
            iterators[i] = new OptimizerIterator(matchSize);
        }
    }

    @Override
    protected int countCoverage(int ticketIndex, int jobIndex) {
        byte[] ticket = tickets[ticketIndex];
        OptimizerIterator iterator = iterators[jobIndex];
        iterator.setTicket(ticket);
        // The returned array is refilled in place by each next(), so fetching it once before the
        // loop sees every combination.
        int[] combo = iterator.getCurrentCombo();

        int res = 0;
        // An abort ends the loop early, and the count then covers only the combinations seen so
        // far.
        while (iterator.next() && !isAborted()) {
            int comboIndex = (int) converter.toIndex(combo, 0);
            if (!combos.get(comboIndex)) {
                res++;
            }
        }
        return res;
    }

    @Override
    protected void storeCoverage(int ticketIndex) {
        byte[] ticket = tickets[ticketIndex];
        OptimizerIterator iterator = iterators[0];
        iterator.setTicket(ticket);
        int[] combo = iterator.getCurrentCombo();

        while (iterator.next() && !isAborted()) {
            int comboIndex = (int) converter.toIndex(combo, 0);
            combos.set(comboIndex);
        }
    }

    @Override
    public void initCombinations() throws OutOfMemoryError, IOException {
        // Sized from the superclass's count of combinations, narrowed to int.
        combos = new BitSet((int) countOfCombinationsToCover);
        combos.clear();
    }

    @Override
    public void dispose() {
        super.dispose();
        combos = null;
        converter = null;
        iterators = null;
    }
}
