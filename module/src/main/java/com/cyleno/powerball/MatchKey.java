package com.cyleno.powerball;

import java.util.Arrays;

/**
 * Key of a match result: the count of matched main numbers followed by the counts of matched
 * bonus numbers per pool. Equal when the counts are equal.
 */
final class MatchKey {

    private final int[] key;

    private MatchKey(int[] key) {
        this.key = key.clone();
    }

    static MatchKey create(int[] key) {
        return new MatchKey(key);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof MatchKey) && Arrays.equals(key, ((MatchKey) obj).key);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(key);
    }
}
