package com.cyleno.util;

import java.util.Random;

/**
 * The iterator of random numbers for single range.
 */
public abstract class RandomNumbersIterator {

    RandomNumbersIterator() {
    }

    /**
     * Retrieves the next random number for given range.
     *
     * @param minRange the minimum range of the interator.
     * @param maxRange the maximum range of the interator.
     * @return the next random number.
     */
    public abstract int next(int minRange, int maxRange);

    /**
     * Returns the default implementation of the iterator.
     * @return the default implementation of the iterator.
     */
    public static RandomNumbersIterator getDefault() {
        return new DefaultRandomNumbersIterator();
    }

    private static class DefaultRandomNumbersIterator extends RandomNumbersIterator {

        /**
         * Two iterators created in the same millisecond share a seed and produce the same
         * sequence.
         */
        private final Random rnd = new Random(System.currentTimeMillis()); // seed generation

        public int next(int minRange, int maxRange) {
            // maxRange is a count of values, not a bound. The result lies in minRange..minRange +
            // maxRange - 1, and it must be positive.
            return rnd.nextInt(maxRange) + minRange;
        }
    }
}
