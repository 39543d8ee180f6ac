/*
 * Greedily selects tickets by pair coverage. createIndexArray allocates a square boolean matrix
 * and an empty candidate list. PairIndexBuilder wraps every cached ticket row in a
 * BooleanMatrixCandidate. PairIndexOptimizer then repeatedly rescores the remaining candidates
 * against the matrix, takes the top-ranked one, lets it mark the matrix through cover and records
 * its ticket index. The two workers share state only through the fields of the enclosing
 * optimizer, and the builder is added to the dialog before the optimizer.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InternalSystemErrorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

class PairOptimizer extends CoverageIndexOptimizer {
    /**
     * Coverage state, written by cover and read by recalc on each candidate.
     */
    boolean[][] coverageMatrix;

    /**
     * Raw list of TicketCandidate objects, one per ticket row until the optimizer removes the
     * picked ones; it is sorted in place every round.
     */
    ArrayList combinations;

    public PairOptimizer(int minNumber, int maxNumber, int[] numbersPool) {
        // Fixes the n-plet size at 2 for this optimizer.
        super(2, minNumber, maxNumber, numbersPool);
    }

    @Override
    protected Worker createIndexOptimizer() {
        return new PairIndexOptimizer(this);
    }

    @Override
    protected Worker createIndexBuilder() {
        return new PairIndexBuilder(this);
    }

    @Override
    protected void createIndexArray() throws ApplicationException {
        try {
            // The side length works out to maxNumber - minNumber; for numbers 1 to 10 the matrix
            // is 9 by 9, which is 81 cells.
            coverageMatrix = new boolean[maxNumber - minNumber + 1 - 1][maxNumber - minNumber + 1 - 1];
            for (int i = 0; i < coverageMatrix.length; i++) {
                Arrays.fill(coverageMatrix[i], false);
            }
            combinations = new ArrayList(ticketData.length);
        } catch (OutOfMemoryError error) {
            coverageMatrix = null;
            combinations = null;
            System.gc();
            throw new InternalSystemErrorException(error);
        }
    }

    private static class PairIndexBuilder extends Worker {

        /**
         * Two keys, filled by the static block; index 0 is this worker's description key and index
         * 1 its name key.
         */
        private static String[] messageKeys;

        // decode the message keys
        static {
            messageKeys = new String[2];
            // Each char is XORed with a key chosen by its position modulo 5; the second key is
            // built with the same sequence.
            char[] engChars = "".toCharArray();
            for (int i = 0, len = engChars.length; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        engChars[i] = (char) (engChars[i] ^ 36);
                        break;
                    case 1:
                        engChars[i] = (char) (engChars[i] ^ 121);
                        break;
                    case 2:
                        engChars[i] = (char) (engChars[i] ^ 52);
                        break;
                    case 3:
                        engChars[i] = (char) (engChars[i] ^ 62);
                        break;
                    default:
                        engChars[i] = (char) (engChars[i] ^ 111);
                        break;
                }
            }
            messageKeys[0] = new String(engChars).intern();
            engChars = "".toCharArray();
            for (int i = 0, len = engChars.length; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        engChars[i] = (char) (engChars[i] ^ 36);
                        break;
                    case 1:
                        engChars[i] = (char) (engChars[i] ^ 121);
                        break;
                    case 2:
                        engChars[i] = (char) (engChars[i] ^ 52);
                        break;
                    case 3:
                        engChars[i] = (char) (engChars[i] ^ 62);
                        break;
                    default:
                        engChars[i] = (char) (engChars[i] ^ 111);
                        break;
                }
            }
            messageKeys[1] = new String(engChars).intern();
        }

        final PairOptimizer outer;

        public PairIndexBuilder(PairOptimizer outer) {
            this.outer = outer;
            setDescription(Messages.getString(messageKeys[0]));
            setIgnorePrevWorkerCancelled(false);
            setName(Messages.getString(messageKeys[1]));
        }

        @Override
        protected void execute() throws ApplicationException {
            // One progress step per ticket row.
            setStepCount(outer.ticketData.length);
            for (int k = 0; k < outer.ticketData.length; k++) {
                step();
                try {
                    // The candidate keeps k, the row's position in ticketData, which becomes the
                    // ticket index returned if the candidate is picked.
                    outer.combinations.add(new BooleanMatrixCandidate(outer.ticketData[k], k, outer.invertedNumbertSwap));
                } catch (OutOfMemoryError error) {
                    outer.coverageMatrix = null;
                    outer.combinations = null;
                    System.gc();
                    throw new InternalSystemErrorException(error);
                }
                // Checked after each add, so a cancel leaves combinations holding only the rows
                // handled up to that point.
                if (isCancelRequested()) {
                    return;
                }
            }
        }
    }

    private static class PairIndexOptimizer extends Worker {

        private static String[] messageKeys;

        // decode the message keys
        static {
            // Unlike the builder, this worker uses index 1 as its description key and index 0 as
            // its name key.
            messageKeys = new String[2];
            char[] engChars = "".toCharArray();
            for (int i = 0, len = engChars.length; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        engChars[i] = (char) (engChars[i] ^ 111);
                        break;
                    case 1:
                        engChars[i] = (char) (engChars[i] ^ 13);
                        break;
                    case 2:
                        engChars[i] = (char) (engChars[i] ^ 9);
                        break;
                    case 3:
                        engChars[i] = (char) (engChars[i] ^ 96);
                        break;
                    default:
                        engChars[i] = (char) (engChars[i] ^ 78);
                        break;
                }
            }
            messageKeys[0] = new String(engChars).intern();
            engChars = "".toCharArray();
            for (int i = 0, len = engChars.length; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        engChars[i] = (char) (engChars[i] ^ 111);
                        break;
                    case 1:
                        engChars[i] = (char) (engChars[i] ^ 13);
                        break;
                    case 2:
                        engChars[i] = (char) (engChars[i] ^ 9);
                        break;
                    case 3:
                        engChars[i] = (char) (engChars[i] ^ 96);
                        break;
                    default:
                        engChars[i] = (char) (engChars[i] ^ 78);
                        break;
                }
            }
            messageKeys[1] = new String(engChars).intern();
        }

        final PairOptimizer outer;

        public PairIndexOptimizer(PairOptimizer outer) {
            this.outer = outer;
            setDescription(Messages.getString(messageKeys[1]));
            setIgnorePrevWorkerCancelled(false);
            setName(Messages.getString(messageKeys[0]));
        }

        @Override
        protected void execute() throws ApplicationException {
            // Each round removes one candidate, so there are at most as many rounds as ticket
            // rows; 1000 rows give up to 1000 rounds, each rescoring every candidate still left.
            setStepCount(outer.ticketData.length);
            long time = System.currentTimeMillis();
            while (!outer.combinations.isEmpty()) {
                if (isCancelRequested())
                    break;
                step();
                // Scores depend on what the matrix already holds, so every remaining candidate is
                // recalculated before each sort.
                for (int i = 0, size = outer.combinations.size(); i < size; i++) {
                    TicketCandidate candidate = (TicketCandidate) outer.combinations.get(i);
                    candidate.recalc(outer.coverageMatrix);
                }
                // Depends on the TicketCandidate ordering to put the preferred candidate at index
                // 0.
                Collections.sort(outer.combinations);
                TicketCandidate bestCandidate = (TicketCandidate) outer.combinations.get(0);
                // The loop ends at the first top-ranked candidate that reports isDuplicate; that
                // candidate and all others still in the list stay out of the result.
                if (bestCandidate.isDuplicate()) {
                    break;
                } else {
                    bestCandidate.cover(outer.coverageMatrix);
                }
                // Appended in pick order, so earlier entries were chosen against less coverage.
                outer.ticketIndexes.add(bestCandidate.getTicketIndex());
                // Removing the picked object means the next round ranks only the candidates not
                // yet taken.
                outer.combinations.remove(bestCandidate);

                if (this.isCancelRequested()) {
                    break;
                }
            }
            // Prints the loop's elapsed milliseconds to standard output.
            System.out.println(System.currentTimeMillis() - time);
        }

        /**
         * Reports the same total that execute sets, the number of ticket rows.
         */
        public long getStepCount() {
            return outer.ticketData.length;
        }
    }
}
