/*
 * Decides whether two combos share more numbers than allowed, using one of three strategies. Each
 * strategy returns true when the overlap exceeds maxOverlap, and the two counting versions stop as
 * soon as that is known.
 */
package com.cyleno.generator;

public abstract class OverlapCalculator {

    public abstract boolean isOverlap(byte[] combo1, byte[] combo2, int maxOverlap);

    public static OverlapCalculator createUnsortedNumbersOverlapCalculator() {
        return new OverlapCalculator() {

            @Override
            public boolean isOverlap(byte[] combo1, byte[] combo2, int maxOverlap) {
                int overlap = 0;
                // Counts only matches at the same position: {1,2,3} against {3,2,1} gives one
                // match (the 2), which is not above a maxOverlap of 1.
                for (int i = 0; i < combo1.length && overlap <= maxOverlap; i++) {
                    if (combo1[i] == combo2[i]) {
                        overlap++;
                    }
                }
                return overlap > maxOverlap;
            }
        };
    }

    public static OverlapCalculator createSortedNumbersOverlapCalculator() {
        return new OverlapCalculator() {

            @Override
            public boolean isOverlap(byte[] combo1, byte[] combo2, int maxOverlap) {
                int overlap = 0;
                // Counts every pair of equal values regardless of position, so {1,2,3} against
                // {3,2,1} gives three; the loops stop once the count passes maxOverlap.
                for (int i = 0; i < combo1.length && overlap <= maxOverlap; i++) {
                    for (int j = 0; j < combo2.length && overlap <= maxOverlap; j++) {
                        if (combo1[i] == combo2[j]) {
                            overlap++;
                        }
                    }
                }
                return overlap > maxOverlap;
            }
        };
    }

    public static OverlapCalculator createMaxOverlapCalculator() {
        return new OverlapCalculator() {

            @Override
            public boolean isOverlap(byte[] combo1, byte[] combo2, int maxOverlap) {
                // Ignores maxOverlap and reports an overlap only when every position matches;
                // combo2 must be at least as long as combo1.
                for (int i = 0; i < combo1.length; i++) {
                    if (combo1[i] != combo2[i]) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
