/*
 * Tallies how often each main number appears in tickets, then ranks numbers by that count so a
 * draw can be scored by how many of its numbers fall into the top ranks. create chooses a
 * single-pool result that shares one tally across all positions, or a multi-pool result that holds
 * one single-pool result per position and feeds each only the number at its position. Partial
 * results can be merged with addAll. finish must run before countNumbersInRank, because the rank
 * sets are built only there. The total ticket counter is advanced only through
 * incrementTicketCounter, separately from the accepted count that increment raises.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

abstract class PerformanceResult {

    public static PerformanceResult create(final TicketConfig config) {
        if (config.isSingleMainPool()) {
            return new SinglePoolPerformanceResult(config);
        } else {
            return new MultiPoolPerformanceResult(config);
        }
    }

    abstract void increment(final TicketNumbers t);

    abstract void finish();

    /**
     * Tickets passed to increment, as opposed to getTotalTicketCount, which counts
     * incrementTicketCounter calls.
     */
    abstract long getAcceptedTicketCount();
    private long ticketCounter;

    /**
     * The private constructor means only the nested implementations can extend this class.
     */
    private PerformanceResult() {
    }

    final synchronized void incrementTicketCounter() {
        ticketCounter++;
    }

    final long getTotalTicketCount() {
        return ticketCounter;
    }

    abstract int countNumbersInRank(final Draw d, final int rank);

    abstract long getOccurrence(final int mainNumber, final String numberPoolId);

    abstract float getPercentage(final int mainNumber, final String numberPoolId);

    /**
     * Merges only the total counter; each subclass also merges its own tallies.
     */
    void addAll(final PerformanceResult pr) {
        this.ticketCounter += pr.ticketCounter;
    }

    private static class SinglePoolPerformanceResult extends PerformanceResult {

        private final TicketConfig config;
        /**
         * Indexed by the number itself, so its length is maxNumber + 1; slots below minNumber
         * exist but finish leaves them out of the ranks.
         */
        private final long[] occurrences;
        private Set<Integer>[] ranks;
        private long ticketCount;

        public SinglePoolPerformanceResult(final TicketConfig config) {
            this.config = config;
            occurrences = new long[config.getMaxNumber() + 1];
        }

        @Override
        void increment(final TicketNumbers t) {
            // Masked positions add nothing to the tally, but the ticket is still counted as
            // accepted.
            synchronized (this) {
                for (int i = 0; i < t.getMainNumberCount(); i++) {
                    if (!t.isMaskedAt(i)) {
                        occurrences[t.getNumberAt(i)]++;
                    }
                }
                ticketCount++;
            }
        }

        /**
         * Counts only the number at position i, for a result that tracks a single pool position.
         */
        private synchronized void incrementAt(final TicketNumbers t, final int i) {
            // Masked or not, each call counts one accepted ticket for this position's result.
            if (!t.isMaskedAt(i)) {
                occurrences[t.getNumberAt(i)]++;
            }
            ticketCount++;
        }

        @Override
        void finish() {
            final ArrayList<Integer> tmp = new ArrayList<Integer>(occurrences.length);
            for (int i = 0; i < occurrences.length; i++) {
                tmp.add(i);
            }
            // Orders numbers by descending occurrence using only the sign of the difference; the
            // sort is stable, so numbers with equal counts keep ascending order.
            Collections.sort(tmp, new Comparator<Integer>() {
                @Override
                public int compare(Integer i1, Integer i2) {
                    final long occurrence1 = occurrences[i1];
                    final long occurrence2 = occurrences[i2];
                    final long res = occurrence2 - occurrence1;
                    if (res < 0) {
                        return -1;
                    }
                    if (res > 0) {
                        return 1;
                    }
                    return 0;
                }
            });
            final ArrayList<Set<Integer>> ranksList = new ArrayList<Set<Integer>>(occurrences.length);
            long prevOccurrence = -1;
            Set<Integer> currentRank = null;
            // Consecutive numbers with equal counts share one rank set, and a new set starts
            // whenever the count changes. Example: counts 1→5, 2→3, 3→5 with minNumber 1 give
            // ranks {1,3} then {2}.
            for (int num : tmp) {
                if (num < config.getMinNumber() || num > config.getMaxNumber()) {
                    continue;
                }
                final long occurrence = occurrences[num];
                if (occurrence != prevOccurrence) {
                    currentRank = new HashSet<Integer>(occurrences.length);
                    ranksList.add(currentRank);
                }
                currentRank.add(num);
                prevOccurrence = occurrence;
            }
            ranks = ranksList.toArray(new Set[ranksList.size()]);
        }

        @Override
        int countNumbersInRank(Draw d, int rank) {
            int count = 0;
            // rank is how many of the top rank sets are considered: rank 2 checks ranks[0] and
            // ranks[1]. Example: with ranks {1,3},{2} and draw numbers 1, 2, 4, rank 1 gives 1 and
            // rank 2 gives 2.
            for (int i = 0; i < ranks.length && i < rank; i++) {
                for (int j = 0; j < d.getMainNumberCount(); j++) {
                    if (ranks[i].contains(d.getNumberAt(j))) {
                        count++;
                    }
                }
            }
            return count;
        }

        /**
         * Counts only the number at position j, for a result that tracks a single pool position.
         */
        private int countNumberInRankAt(final Draw d, final int rank, final int j) {
            // Returns 1 as soon as the number at position j lies in one of the first rank sets,
            // else 0.
            for (int i = 0; i < ranks.length && i < rank; i++) {
                if (ranks[i].contains(d.getNumberAt(j))) {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        long getOccurrence(int mainNumber, String numberPoolId) {
            return occurrences[mainNumber];
        }

        @Override
        float getPercentage(int mainNumber, String numberPoolId) {
            // Share of accepted tickets, as a percentage: 25 occurrences over 200 tickets gives
            // 12.5.
            return 1f * getOccurrence(mainNumber, numberPoolId) / ticketCount * 100;
        }

        @Override
        void addAll(PerformanceResult pr) {
            super.addAll(pr);

            // The argument must be of the same subclass, and its occurrences array must be at
            // least as long as this one, so both are expected to come from the same config.
            final SinglePoolPerformanceResult spr = (SinglePoolPerformanceResult) pr;
            for (int i = 0; i < occurrences.length; i++) {
                occurrences[i] += spr.occurrences[i];
            }
            this.ticketCount += spr.ticketCount;
        }

        @Override
        long getAcceptedTicketCount() {
            return ticketCount;
        }
    }

    private static class MultiPoolPerformanceResult extends PerformanceResult {

        private final PerformanceResult[] results;
        private final TicketConfig config;
        private final Map<String, PerformanceResult> pool2result;

        private MultiPoolPerformanceResult(TicketConfig config) {
            this.config = config;
            // One single-pool result per main-number position, also reachable through that
            // position's pool id.
            this.results = new PerformanceResult[config.getMainNumberCount()];
            pool2result = new HashMap<String, PerformanceResult>(config.getMainNumberCount());
            for (int i = 0; i < results.length; i++) {
                results[i] = new SinglePoolPerformanceResult(config);
                pool2result.put(config.getMainNumberPoolId(i), results[i]);
            }
        }

        @Override
        void increment(TicketNumbers t) {
            // Every sub-result counts each ticket once, so their accepted counts stay equal, which
            // lets getAcceptedTicketCount read only results[0].
            for (int i = 0; i < results.length; i++) {
                ((SinglePoolPerformanceResult) results[i]).incrementAt(t, i);
            }
        }

        @Override
        void finish() {
            for (int i = 0; i < results.length; i++) {
                results[i].finish();
            }
        }

        @Override
        int countNumbersInRank(Draw d, int rank) {
            int count = 0;
            for (int i = 0; i < results.length; i++) {
                // Each position is checked against the ranks of its own pool, so the sum is at
                // most the number of positions.
                count += ((SinglePoolPerformanceResult) results[i]).countNumberInRankAt(d, rank, i);
            }
            return count;
        }

        @Override
        long getOccurrence(int mainNumber, String numberPoolId) {
            final PerformanceResult pr = pool2result.get(numberPoolId);
            return pr.getOccurrence(mainNumber, numberPoolId);
        }

        @Override
        float getPercentage(int mainNumber, String numberPoolId) {
            final PerformanceResult pr = pool2result.get(numberPoolId);
            return pr.getPercentage(mainNumber, numberPoolId);
        }

        @Override
        void addAll(PerformanceResult pr) {
            // Merges the top-level total, then each position's result with the one at the same
            // position of the other.
            super.addAll(pr);

            final MultiPoolPerformanceResult mpr = (MultiPoolPerformanceResult) pr;
            for (int i = 0; i < results.length; i++) {
                results[i].addAll(mpr.results[i]);
            }
        }

        @Override
        long getAcceptedTicketCount() {
            return results[0].getAcceptedTicketCount();
        }
    }
}
