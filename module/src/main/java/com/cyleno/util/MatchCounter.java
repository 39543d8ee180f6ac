package com.cyleno.util;

import java.util.Arrays;

import org.openide.util.Parameters;

/**
 * Count the matches. Each index has its own counter which is incremented via
 * {@link #increment(int)}. Whether the counters satisfy the minimum (and,
 * where given, maximum) number of matches is returned by {@link #isMatch()}.
 * Once {@link #isFull()} returns true, further increments are ignored.
 */
public abstract class MatchCounter {
    protected final long[] counters;
    protected final int[] min;

    /**
     * min is copied, so later changes to the caller's array have no effect. A minimum of 0 stays
     * 0. The classes that test counters in isMatch then match before any increment, while
     * NoMaxCounter still needs one increment.
     */
    private MatchCounter(int[] min) {
        this.min = new int[min.length];
        System.arraycopy(min, 0, this.min, 0, min.length);
        // negative minimums are treated as 1
        for (int i = 0; i<min.length; i++) {
            if (this.min[i] < 0) {
                this.min[i] = 1;
            }
        }
        counters = new long[min.length];
    }

    /**
     * Creates the match counter.
     * @param min the minimum number of matches for each index.
     * @param max the maximum number of matches for each index;
     * <code>Integer.MAX_VALUE</code> means no maximum.
     * @return the match counter.
     */
    public static MatchCounter create(int[] min, int[] max) {
        Parameters.notNull("min", min);
        Parameters.notNull("max", max);
        if (min.length != max.length) {
            throw new IllegalArgumentException("The length of min array differs from the length of max array.");
        }
        // number of specified maximums in array
        int maxCount = 0;
        for (int m : max) {
            if (m != Integer.MAX_VALUE) {
                maxCount++;
            }
        }
        // All unbounded, all bounded, or mixed; the classes differ in when counting may stop.
        if (maxCount == 0) {
            return new NoMaxCounter(min);
        }
        if (maxCount == max.length) {
            return new MaxOnlyCounter(min, max);
        }
        // some maximums are specified, others are not
        return new MinMaxCounter(min, max);
    }

    /**
     * Returns whether the counter is full, i.e. further increments
     * are ignored.
     *
     * @return whether the counter is full.
     */
    public abstract boolean isFull();

    /**
     * Returns whether the match found.
     *
     * @return whether the match found.
     */
    public abstract boolean isMatch();

    /**
     * Resets the number of combination matches and sets these matches
     * to zero.
     */
    public void reset() {
        // Subclasses extend this to clear their full and match flags too.
        Arrays.fill(counters, 0L);
    }

    /**
     * Increments the number of combination matches.
     *
     * @param matchIndex the index between 0 and maximum number of combination
     * inclusive.
     */
    public abstract void increment(int matchIndex);

    /**
     * Mixes bounded and unbounded indexes. An unbounded index that reaches its minimum matches for
     * good. A bounded one matches only while its count stays within min..max.
     */
    private static class MinMaxCounter extends MatchCounter {

        private final int[] max;
        private boolean full;
        private boolean match;

        public MinMaxCounter(int[] min, int[] max) {
            super(min);
            this.max = new int[max.length];
            System.arraycopy(max, 0, this.max, 0, max.length);
            full = false;
            match = false;
        }

        public boolean isFull() {
            return full;
        }

        public boolean isMatch() {
            // The lasting match from an unbounded index is checked before the range scan.
            if (match) {
                return true;
            }
            for (int i = 0; i < counters.length; i++) {
                if (counters[i] >= min[i] && counters[i] <= max[i]) {
                    return true;
                }
            }
            return false;
        }

        public void reset() {
            super.reset();
            full = false;
            match = false;
        }

        // out-of-range indexes are ignored
        public void increment(int matchIndex) {
            // Once full, increments are dropped, so counts may stop short of the calls made.
            if (full || matchIndex < 0 || matchIndex >= counters.length) {
                return;
            }
            counters[matchIndex]++;
            // Only an unbounded index may end counting. Further increments could push a bounded
            // index past its maximum, but they cannot undo an unbounded match.
            if (counters[matchIndex] >= min[matchIndex] && max[matchIndex] == Integer.MAX_VALUE) {
                match = true;
                full = true;
            }
        }
    }

    /**
     * Every index is bounded; a match is any count within min..max, tested in isMatch.
     */
    private static class MaxOnlyCounter extends MatchCounter {

        private final int[] max;
        private boolean full;

        public MaxOnlyCounter(int[] min, int[] max) {
            super(min);
            this.max = new int[max.length];
            System.arraycopy(max, 0, this.max, 0, max.length);
            full = false;
        }

        public boolean isFull() {
            return full;
        }

        public boolean isMatch() {
            for (int i = 0; i < counters.length; i++) {
                if (counters[i] >= min[i] && counters[i] <= max[i]) {
                    return true;
                }
            }
            return false;
        }

        public void reset() {
            super.reset();
            full = false;
        }

        // out-of-range indexes are ignored
        public void increment(int matchIndex) {
            if (full || matchIndex < 0 || matchIndex >= counters.length) {
                return;
            }
            // Counting goes on while any count is at or below its maximum. Once all are above,
            // none can come back into range and isMatch stays false.
            counters[matchIndex]++;
            // full only when every counter exceeds its maximum
            full = true;
            for (int i = 0; i < counters.length; i++) {
                if (counters[i] <= max[i]) {
                    full = false;
                    break;
                }
            }
        }
    }

    /**
     * No index is bounded, so the first index to reach its minimum decides the match and further
     * counting cannot change it.
     */
    private static class NoMaxCounter extends MatchCounter {

        private boolean full = false;
        private boolean match = false;

        public NoMaxCounter(int[] min) {
            super(min);
        }

        public boolean isFull() {
            return full;
        }

        public boolean isMatch() {
            return match;
        }

        public void reset() {
            super.reset();
            full = false;
            match = false;
        }

        // out-of-range indexes are ignored
        public void increment(int matchIndex) {
            if (full || matchIndex < 0 || matchIndex >= counters.length) {
                return;
            }
            counters[matchIndex]++;
            // one reached minimum is a match
            if (counters[matchIndex] >= min[matchIndex]) {
                full = true;
                match = true;
            }
        }
    }
}
