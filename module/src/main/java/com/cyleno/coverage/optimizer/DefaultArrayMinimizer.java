package com.cyleno.coverage.optimizer;

import java.io.IOException;

/**
 * Optimizer algorithm that uses a bit array to track all combinations
 *
 * Every ticket is expanded by a MinimizerIterator into all hit-size
 * combinations that contain at least match-size numbers of the ticket.
 * Each job thread uses its own iterator.
 */
class DefaultArrayMinimizer extends AbstractArrayMinimizer {
    /**
     * One iterator per job thread, selected by jobIndex. The slots stay null until
     * initCombinations runs, so neither coverage method may be called before it.
     */
    private MinimizerIterator[] iterators;

    public DefaultArrayMinimizer(int matchSize, int hitSize, int[] poolNumbers) {
        super(matchSize, hitSize, poolNumbers);
        iterators = new MinimizerIterator[THREAD_COUNT];
    }

    @Override
    protected int countCoverage(int ticketIndex, int jobIndex) {
        byte[] ticket = tickets[ticketIndex];
        // Each job needs its own iterator because an iterator keeps its position between next
        // calls.
        MinimizerIterator iterator = iterators[jobIndex];
        int res = 0;

        // Process all combinations of the ticket
        iterator.setTicket(ticket);
        // On abort the loop stops early and only a partial count is returned.
        while (iterator.next() && !isAborted()) {
            int index = iterator.getCurrentTicketIndex();
            if (!combos.get(index)) {
                res++;
            }
        }
        return res;
    }

    @Override
    protected void storeCoverage(int ticketIndex) {
        byte[] ticket = tickets[ticketIndex];
        // Storing reuses the iterator of job 0, so it must not run while counting jobs are active.
        MinimizerIterator iterator = iterators[0];

        // Process all combinations of the ticket
        iterator.setTicket(ticket);
        while (iterator.next() && !isAborted()) {
            int index = iterator.getCurrentTicketIndex();
            combos.set(index);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        iterators = null;
    }

    @Override
    public void initCombinations() throws OutOfMemoryError, IOException {
        // Init base combination markers
        super.initCombinations();

        // Init iterators
        for (int i = 0; i < iterators.length; i++) {
            iterators[i] = new MinimizerIterator(matchSize, hitSize, poolNumbers,
                maxPossibleCoverage, converter);
        }
    }
}
