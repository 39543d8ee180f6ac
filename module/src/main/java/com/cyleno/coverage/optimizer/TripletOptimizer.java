/*
 * Greedily selects tickets by triple coverage. createIndexArray allocates a boolean cube and an
 * empty candidate list. TripletIndexBuilder turns each cached ticket row into a TripleCoverage
 * candidate. TripletIndexOptimizer then rescores and sorts the candidates each round, lets the top
 * one mark the cube through cover, and records its ticket index until the list empties, a cancel
 * arrives or the leader is a duplicate. The workers communicate only through the enclosing
 * optimizer's fields, and the builder runs first in the shared dialog.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InternalSystemErrorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

class TripletOptimizer extends CoverageIndexOptimizer {
    /**
     * Three-dimensional coverage state that candidates read in recalc and update in cover.
     */
    boolean[][][] coverageCube;

    /**
     * Raw list of TicketCandidate objects; it shrinks by one for each pick and is re-sorted every
     * round.
     */
    ArrayList combinations;

    public TripletOptimizer(int minNumber, int maxNumber, int[] numberSwap) {
        // Fixes the n-plet size at 3 for this optimizer.
        super(3, minNumber, maxNumber, numberSwap);
    }

    @Override
    protected Worker createIndexOptimizer() {
        return new TripletIndexOptimizer(this);
    }

    @Override
    protected Worker createIndexBuilder() {
        return new TripletIndexBuilder(this);
    }

    @Override
    protected void createIndexArray() throws ApplicationException {
        try {
            // Each side is maxNumber - minNumber - 1; for numbers 1 to 10 that is 8, so the cube
            // has 512 cells, and its size grows with the cube of the range.
            coverageCube = new boolean[maxNumber - minNumber + 1 - 2][maxNumber - minNumber + 1 - 2][maxNumber - minNumber + 1 - 2];
            for (int i = 0; i < coverageCube.length; i++) {
                for (int k = 0; k < coverageCube[i].length; k++)
                    Arrays.fill(coverageCube[i][k], false);
            }
            combinations = new ArrayList(ticketData.length);
        } catch (OutOfMemoryError error) {
            coverageCube = null;
            combinations = null;
            System.gc();
            throw new InternalSystemErrorException(error);
        }
    }

    private static class TripletIndexBuilder extends Worker {

        /**
         * Filled by the static block; index 0 is this worker's description key and index 1 its
         * name key.
         */
        private static String[] messageKeys;

        // decode the message keys
        static {
            messageKeys = new String[2];

            // Chars are XORed with five position-dependent keys, cycling modulo 5; the second key
            // is built the same way.
            char[] engChars = "".toCharArray();
            for (int i = 0, len = engChars.length; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        engChars[i] = (char) (engChars[i] ^ 106);
                        break;
                    case 1:
                        engChars[i] = (char) (engChars[i] ^ 52);
                        break;
                    case 2:
                        engChars[i] = (char) (engChars[i] ^ 107);
                        break;
                    case 3:
                        engChars[i] = (char) (engChars[i] ^ 57);
                        break;
                    default:
                        engChars[i] = (char) (engChars[i] ^ 83);
                        break;
                }
            }

            messageKeys[0] = new String(engChars).intern();
            engChars = "".toCharArray();
            for (int i = 0, len = engChars.length; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        engChars[i] = (char) (engChars[i] ^ 106);
                        break;
                    case 1:
                        engChars[i] = (char) (engChars[i] ^ 52);
                        break;
                    case 2:
                        engChars[i] = (char) (engChars[i] ^ 107);
                        break;
                    case 3:
                        engChars[i] = (char) (engChars[i] ^ 57);
                        break;
                    default:
                        engChars[i] = (char) (engChars[i] ^ 83);
                        break;
                }
            }
            messageKeys[1] = new String(engChars).intern();
        }

        final TripletOptimizer outer;

        public TripletIndexBuilder(TripletOptimizer outer) {
            this.outer = outer;
            setDescription(Messages.getString(messageKeys[0]));
            setIgnorePrevWorkerCancelled(false);
            setName(Messages.getString(messageKeys[1]));
        }

        @Override
        protected void execute() throws ApplicationException {
            // Progress advances once per ticket row.
            setStepCount(outer.ticketData.length);
            for (int k = 0; k < outer.ticketData.length; k++) {
                step();
                try {
                    // k is stored as the candidate's ticket index, the value that ends up in
                    // ticketIndexes when this candidate is picked.
                    outer.combinations.add(new TripleCoverage(outer.ticketData[k], k, outer.invertedNumbertSwap));
                } catch (OutOfMemoryError error) {
                    outer.coverageCube = null;
                    outer.combinations = null;
                    System.gc();
                    throw new InternalSystemErrorException(error);
                }
                // A cancel ends the build after the current row, leaving only the candidates added
                // so far.
                if (isCancelRequested()) {
                    return;
                }
            }
        }
    }

    private static class TripletIndexOptimizer extends Worker {

        private static String[] messageKeys;

        // decode the message keys
        static {
            // This worker also uses index 0 for its description and index 1 for its name.
            messageKeys = new String[2];
            char[] engChars = "".toCharArray();
            for (int i = 0, len = engChars.length; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        engChars[i] = (char) (engChars[i] ^ 92);
                        break;
                    case 1:
                        engChars[i] = (char) (engChars[i] ^ 81);
                        break;
                    case 2:
                        engChars[i] = (char) (engChars[i] ^ 80);
                        break;
                    case 3:
                        engChars[i] = (char) (engChars[i] ^ 48);
                        break;
                    default:
                        engChars[i] = (char) (engChars[i] ^ 28);
                        break;
                }
            }
            messageKeys[0] = new String(engChars).intern();
            engChars = "".toCharArray();
            for (int i = 0, len = engChars.length; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        engChars[i] = (char) (engChars[i] ^ 92);
                        break;
                    case 1:
                        engChars[i] = (char) (engChars[i] ^ 81);
                        break;
                    case 2:
                        engChars[i] = (char) (engChars[i] ^ 80);
                        break;
                    case 3:
                        engChars[i] = (char) (engChars[i] ^ 48);
                        break;
                    default:
                        engChars[i] = (char) (engChars[i] ^ 28);
                        break;
                }
            }
            messageKeys[1] = new String(engChars).intern();
        }

        final TripletOptimizer outer;

        public TripletIndexOptimizer(TripletOptimizer outer) {
            this.outer = outer;
            setDescription(Messages.getString(messageKeys[0]));
            setIgnorePrevWorkerCancelled(false);
            setName(Messages.getString(messageKeys[1]));
        }

        @Override
        protected void execute() throws ApplicationException {
            // The step total equals the number of ticket rows, since each round removes exactly
            // one candidate; 500 rows allow at most 500 rounds.
            setStepCount(outer.ticketData.length);
            long time = System.currentTimeMillis();
            while (!outer.combinations.isEmpty()) {
                if (isCancelRequested())
                    break;
                step();
                // Every remaining candidate is rescored, because earlier picks changed the cube.
                for (int i = 0, size = outer.combinations.size(); i < size; i++) {
                    TicketCandidate candidate = (TicketCandidate) outer.combinations.get(i);
                    candidate.recalc(outer.coverageCube);
                }
                // Relies on the candidates' natural ordering to bring the preferred one to index
                // 0.
                Collections.sort(outer.combinations);
                TicketCandidate bestCandidate = (TicketCandidate) outer.combinations.get(0);
                // The first top-ranked candidate that reports isDuplicate stops the loop, so no
                // further tickets are picked even if the list is not empty.
                if (bestCandidate.isDuplicate()) {
                    break;
                } else {
                    // Marking coverage before the next round is what lowers the scores of
                    // candidates that overlap this pick.
                    bestCandidate.cover(outer.coverageCube);
                }
                // The pick is recorded, then removed from the list so it is never ranked again.
                outer.ticketIndexes.add(bestCandidate.getTicketIndex());
                outer.combinations.remove(bestCandidate);

                if (this.isCancelRequested()) {
                    break;
                }
            }
            // Prints the loop's elapsed milliseconds to standard output.
            System.out.println(System.currentTimeMillis() - time);
        }
    }
}
