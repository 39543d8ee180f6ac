/*
 * Picks a subset of the entries in ticketData by a greedy search over a shared four-dimensional
 * boolean table sized from the number range. The builder worker turns each entry into a
 * QuadrupleCoverage candidate. The optimizer worker then repeats one round until it stops: it
 * recalculates every candidate against the table, sorts the list, applies the first candidate to
 * the table and records its index. Both workers read and change the owner's covered and candidates
 * fields. createIndexArray must therefore run before the builder, and the builder before the
 * optimizer, or those fields are null or empty.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InternalSystemErrorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

class IndexedPackageOptimizer
    extends CoverageIndexOptimizer {

    /**
     * Shared table that candidates read in recalc and write in cover.
     */
    boolean[][][][] covered;
    ArrayList candidates;

    public IndexedPackageOptimizer(int minNumber, int maxNumber,
                                   int[] invertedNumbertSwap) {
        super(4, minNumber, maxNumber, invertedNumbertSwap);
    }

    protected Worker createIndexOptimizer() {
        return new IndexOptimizer(this);
    }

    protected Worker createIndexBuilder() {
        return new IndexBuilder(this);
    }

    protected void createIndexArray() throws ApplicationException {
        try {
            // Try to create big array;
            int capacity;
            // For example, minNumber 1 and maxNumber 10 give 10 numbers, so capacity is 7 and the
            // table holds 7^4 = 2401 flags.
            capacity = (maxNumber - minNumber + 1) - 3;
            covered = new boolean[capacity][capacity][capacity][capacity];

            // Clean the array
            for (int a = 0; a < covered.length; a++) {
                for (int b = 0; b < covered[a].length; b++) {
                    for (int c = 0; c < covered[a][b].length; c++) {
                        Arrays.fill(covered[a][b][c], false);
                    }
                }
            }

            // Sized to ticketData.length because the builder adds one candidate per entry.
            candidates = new ArrayList(ticketData.length);

        } catch (OutOfMemoryError error) {
            // Clears both references so that any memory they hold can be reclaimed before the
            // error is rethrown as an application exception.
            covered = null;
            candidates = null;
            System.gc();
            throw new InternalSystemErrorException(error);
        }
    }

    private static class IndexBuilder
        extends Worker {

        final IndexedPackageOptimizer owner;

        public IndexBuilder(final IndexedPackageOptimizer owner) {
            this.owner = owner;
            setDescription(Messages.getString("")); //$NON-NLS-1$
            setIgnorePrevWorkerCancelled(false);
            setName(Messages.getString("")); //$NON-NLS-1$
        }

        protected void execute() throws ApplicationException {
            setStepCount(owner.ticketData.length);
            for (int i = 0; i < owner.ticketData.length; i++) {
                step();
                try {
                    QuadrupleCoverage quadrupleCoverage = new QuadrupleCoverage(
                        owner.ticketData[i], i, owner.invertedNumbertSwap);
                    owner.candidates.add(quadrupleCoverage);
                } catch (OutOfMemoryError error) {
                    owner.covered = null;
                    owner.candidates = null;
                    System.gc();
                    throw new InternalSystemErrorException(error);
                }
                // Cancellation is checked only after an entry is added, so a cancelled build
                // leaves a partial candidate list.
                if (isCancelRequested()) {
                    break;
                }
            }
        }
    }

    private static class IndexOptimizer
        extends Worker {

        final IndexedPackageOptimizer owner;

        public IndexOptimizer(final IndexedPackageOptimizer owner) {
            this.owner = owner;
            setDescription(Messages.getString("")); //$NON-NLS-1$
            setIgnorePrevWorkerCancelled(false);
            setName(Messages.getString("")); //$NON-NLS-1$
        }

        protected void execute() throws ApplicationException {
            setStepCount(owner.ticketData.length);
            long start = System.currentTimeMillis();
            // Ends when no candidates remain, on cancellation, or when the chosen candidate
            // reports a duplicate.
            while (!owner.candidates.isEmpty()) {
                if (isCancelRequested()) {
                    break;
                }
                step();
                int size = owner.candidates.size();
                TicketCandidate candidate;
                // Every remaining candidate is recalculated because the previous round's cover
                // changed the shared table.
                for (int i = 0; i < size; i++) {
                    candidate = (TicketCandidate)owner.candidates.get(i);
                    candidate.recalc(owner.covered);
                }
                // Take the first candidate after sorting by the recalculated state
                Collections.sort(owner.candidates);
                candidate = (TicketCandidate)owner.candidates.get(0);
                candidate.cover(owner.covered);
                // The candidate has already been applied to the table at this point, but its index
                // is not recorded.
                if (candidate.isDuplicate()) {
                    break;
                }
                owner.ticketIndexes.add(candidate.getTicketIndex());
                // Removed by identity after the sort, so its position in the list does not matter.
                owner.candidates.remove(candidate);
                if (isCancelRequested()) {
                    break;
                }
            }

            // Prints the elapsed wall-clock time of the loop in milliseconds.
            System.out.println(System.currentTimeMillis() - start);

        }
    }
}
