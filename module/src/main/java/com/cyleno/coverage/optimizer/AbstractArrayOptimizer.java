/*
 * Greedy coverage optimizer over an in-memory array of tickets, each reduced by loadTickets to the
 * sorted pool positions of its pool numbers. In each round of AbstractOptimizer.optimize, every
 * worker scans its stride of unselected tickets, scores them with the subclass's countCoverage,
 * and posts its best to `workerResults`. getCurrentBestCoverage then takes the top result,
 * optimize marks it selected, and storeCoverage records it. SlowWorker scores every candidate,
 * while FastWorker first limits candidates to tickets sharing at most a threshold of numbers with
 * each selected ticket and raises that threshold when none qualifies. `maxPossibleCoverage` is
 * lowered to each winner's coverage, and workers stop scanning once a ticket reaches it.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.util.Calculator;
import com.cyleno.util.ProgressHandleWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Abstract class that contains the optimize algorithm definition.
 */
abstract class AbstractArrayOptimizer extends AbstractOptimizer {

    /**
     * Ticket packages cache. Exclude numbers out of numbers pool.
     */
    protected byte[][] tickets;
    /**
     * One bit per ticket index, set when the ticket is selected and read by the workers during
     * each scan.
     */
    private BitSet selectedIndexes;
    /* True when ticket numbers are not sorted and must be sorted after loading. */
    private final boolean SORT_NUMBERS = !Lottery.getCurrent().getTicketConfig().numbersAreSorted();
    /** Maximum coverage a single ticket can reach. Used to stop the search early. */
    protected int maxPossibleCoverage;
    /* Best tickets found by the workers in the current round. */
    private final List<TicketCoverage> workerResults = new ArrayList<TicketCoverage>(THREAD_COUNT);

    public AbstractArrayOptimizer(int matchSize, int hitSize, int[] poolNumbers) {
        super(matchSize, hitSize, poolNumbers);
        // Default bound is every hitSize subset of a ticket's main numbers; subclasses may
        // recompute it.
        maxPossibleCoverage = Calculator.combinations(hitSize, mainNumberCount).intValue();
    }
    
    @Override
    public final void loadTickets(ProgressHandleWrapper progress) throws OutOfMemoryError, IOException {
        final int ticketCount = (int)accessor.getTicketCount();
        selectedIndexes = new BitSet(ticketCount);
        selectedIndexes.clear();
        // Also sorts `poolNumbers` in place, so the shared array stays sorted afterwards.
        final byte[] invertedPoolNumbers = invertPoolNumbers(poolNumbers);
        Set<Integer> poolNumbersSet = new HashSet<Integer>(poolNumbers.length);
        for (int num : poolNumbers) {
            poolNumbersSet.add(num);
        }
        tickets = new byte[ticketCount][];
        TicketBuffer buffer = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        TicketInputStream input = accessor.createStream(accessor);
        int ticketIndex = 0;
        try {
        while (input.read(buffer) && !isAborted()) {
            // Counts the positions that cannot take part in a match: masked ones and numbers
            // outside the pool.
            int masked = 0;
            for (int i = 0; i < mainNumberCount; i++) {
                if (buffer.isMaskedAt(i) || !poolNumbersSet.contains(buffer.getNumberAt(i))) {
                    masked++;
                }
            }
            // skip tickets with too few pool numbers to make a match
            if (mainNumberCount - masked < matchSize) {
                // Equivalent to continue
            } else {
                // E.g. 6 main numbers with 2 outside the pool and matchSize 3 give a 4-entry
                // array; with only 2 pool numbers the slot stays null.
                tickets[ticketIndex] = new byte[mainNumberCount - masked];
                int numIndex = 0;
                for (int i = 0; i < mainNumberCount; i++) {
                    if (!buffer.isMaskedAt(i)) {
                        int num = buffer.getNumberAt(i);
                        if (poolNumbersSet.contains(num)) {
                            tickets[ticketIndex][numIndex++] = invertedPoolNumbers[num];
                        }
                    }
                }
                // Pool positions follow ascending pool order, so sorting yields ascending
                // positions, which isMatchWithSelectedTickets depends on.
                if (SORT_NUMBERS) {
                    Arrays.sort(tickets[ticketIndex]);
                }
            }
            // Advanced for skipped tickets too, so array indexes stay equal to package positions.
            ticketIndex++;
            progress.increment();
        }
        } finally {
            input.close();
        }
    }
    
    // compute the index of pool numbers by sorting the array ...
    private static byte[] invertPoolNumbers(int[] poolNumbers) {
        // E.g. pool {3, 7, 12} gives an array of length 13 with res[3]=0, res[7]=1, res[12]=2.
        Arrays.sort(poolNumbers);
        byte[] res = new byte[poolNumbers[poolNumbers.length - 1] + 1];
        byte index = 0;
        for (int num : poolNumbers) {
            res[num] = index;
            index++;
        }
        return res;
    }

    @Override
    protected void add(int ticketIndex) {
        selectedIndexes.set(ticketIndex);
    }

    @Override
    public boolean isSelected(int ticketIndex) {
        return selectedIndexes.get(ticketIndex);
    }

    @Override
    protected final void initWorkers() {
        Runnable[] jobs = new Runnable[THREAD_COUNT];
        for (int i = 0; i < jobs.length; i++) {
            // The worker kind is fixed here for all rounds; each job is rerun by its thread every
            // round.
            jobs[i] = useFasterAlgorithm ? new FastWorker(i) : new SlowWorker(i);
        }
        createWorkers(jobs);
    }
    
    @Override
    protected final TicketCoverage getCurrentBestCoverage() {
        TicketCoverage res = null;
        // The first entry after sorting is the round's winner; clearing readies the list for the
        // next round, and an empty list yields null, which ends optimize.
        Collections.sort(workerResults);
        if (!workerResults.isEmpty()) {
            res = workerResults.get(0);
            workerResults.clear();
            // Lowering the bound to the winner's coverage lets next round's workers stop at the
            // first ticket that reaches it.
            maxPossibleCoverage = res.coveredCombinations;
        }
        return res;
    }

    @Override
    protected final void updateCoverage(TicketCoverage tc) {
        // Called on the optimizing thread between rounds, when no worker is running.
        storeCoverage(tc.ticketIndex);
    }
    
    // -- WORKER

    private class SlowWorker implements Runnable {

        private final int workerIndex;

        public SlowWorker(int workerIndex) {
            this.workerIndex = workerIndex;
        }
        
        @Override
        public void run() {
            // -1 lets any coverage, even 0, win; a best index still -1 means the worker found no
            // candidate.
            int maxCoverage = -1;
            int bestTicketIndex = -1;
            for (int i = workerIndex; i < tickets.length && !isAborted(); i+= THREAD_COUNT) {
                // Selected tickets and tickets skipped at load time are never scored.
                if (!selectedIndexes.get(i) && null != tickets[i]) {
                    int coverage = countCoverage(i, workerIndex);
                    if (coverage > maxCoverage) {
                        bestTicketIndex = i;
                        maxCoverage = coverage;
                        // Nothing above this bound is expected, so the rest of the stride is
                        // skipped.
                        if (coverage >= maxPossibleCoverage) {
                            break;
                        }
                    }
                }
            }
            if (bestTicketIndex >= 0) {
                // NOW ADD TO MAIN LIST !!!
                TicketCoverage tc = new TicketCoverage(bestTicketIndex, maxCoverage);
                // Workers add concurrently; the optimizing thread reads the list only after every
                // worker has finished.
                synchronized (workerResults) {
                    assert (!workerResults.contains(tc)); // same ticket could not appear twice
                    workerResults.add(tc);
                }
            }
        }
    }

    private class FastWorker implements Runnable {

        private final int workerIndex;
        // faster algorithm to retrieve least overlapping tickets
        private int maxAllowedMatchWithSelectedTickets;
        private int startTicketSearchIndex;

        public FastWorker(int workerIndex) {
            this.workerIndex = workerIndex;
            maxAllowedMatchWithSelectedTickets = 0;
            startTicketSearchIndex = workerIndex;
        }
        
        @Override
        public void run() {
            int maxCoverage = -1;
            int bestTicketIndex = -1;
            while (true) {
                // search for the ticket with biggest coverage
                for (int i = startTicketSearchIndex; i < tickets.length && !isAborted(); i += THREAD_COUNT) {
                    // From mainNumberCount-2 on, the overlap check is skipped: with 6 numbers,
                    // thresholds 0 to 3 filter and 4 or more accept every unselected ticket.
                    if (!selectedIndexes.get(i) && null != tickets[i] && (maxAllowedMatchWithSelectedTickets >= mainNumberCount-2 || !isMatchWithSelectedTickets(i))) {
                        int coverage = countCoverage(i, workerIndex);
                        if (coverage > maxCoverage) {
                            bestTicketIndex = i;
                            maxCoverage = coverage;
                            if (coverage >= maxPossibleCoverage) {
                                break;
                            }
                        }
                    }
                }
                // No candidate under the current threshold: raise it and rescan from the worker's
                // first index, stopping at mainNumberCount, where the result is reported as is.
                if (bestTicketIndex < 0) {
                    maxAllowedMatchWithSelectedTickets++;
                    if (maxAllowedMatchWithSelectedTickets <= mainNumberCount) {
                        startTicketSearchIndex = workerIndex;
                        continue;
                    } else {
                        maxAllowedMatchWithSelectedTickets = mainNumberCount;
                    }
                }
                if (bestTicketIndex >= 0) {
                    // NOW ADD TO MAIN LIST !!!
                    TicketCoverage tc = new TicketCoverage(bestTicketIndex, maxCoverage);
                    synchronized (workerResults) {
                        assert (!workerResults.contains(tc)); // same ticket could not appear twice
                        workerResults.add(tc);
                    }
                }
                break;
            }
        }
        
        /**
         * Returns true at the first selected ticket sharing more numbers than the threshold
         * allows.
         */
        private boolean isMatchWithSelectedTickets(int ticketIndex) {
            byte[] ticket = tickets[ticketIndex];
            assert (null != ticket); // should NEVER be null because checking coverage before
            for (int selIndex = selectedIndexes.nextSetBit(0); selIndex >= 0; selIndex = selectedIndexes.nextSetBit(selIndex+1)) {
                if (selIndex != ticketIndex) {
                    byte[] other = tickets[selIndex];
                    assert (null != other);
                    // find match number between two sorted array
                    int matchCount = 0;
                    // Both arrays are ascending, so the inner scan stops at the first larger
                    // number: ticket {1,4,9} against {2,4,8} finds 1 < 2, then 4 equal, and 9 runs
                    // past the end, giving 1.
                    for (int i = 0; i < ticket.length; i++) {
                        int num = ticket[i];
                        for (int j = 0; j < other.length; j++) {
                            int otherNum = other[j];
                            if (num == otherNum) {
                                matchCount++;
                                break;
                            } else if (num < otherNum) {
                                break;
                            }
                        }
                    }
                    if (matchCount > maxAllowedMatchWithSelectedTickets) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
    
   // -- PROTECTED ABSTRACT METHODS

    protected abstract int countCoverage(int ticketIndex, int workerIndex);
    
    /**
     * Receives the winner of each round; it is called between rounds, on the optimizing thread.
     */
    protected abstract void storeCoverage(int winnerIndex);
}
