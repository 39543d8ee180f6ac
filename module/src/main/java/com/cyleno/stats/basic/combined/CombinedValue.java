/*
 * Value for one cell of a combined index: the per-evaluator digits plus a ready-made label.
 * Ordering, equality and hashing use only the digits, and the label is used only by toString.
 */
package com.cyleno.stats.basic.combined;

import java.util.Arrays;

final class CombinedValue implements Comparable<CombinedValue> {
    private final int[] indexes;
    private final String asString;

    public CombinedValue(int[] indexes, String asString) {
        // The array is kept as given, so callers must not change it afterwards, or ordering and
        // hashing would change with it.
        this.indexes = indexes;
        this.asString = asString;
    }

    @Override
    public String toString() {
        return asString;
    }

    @Override
    public int compareTo(CombinedValue o) {
        // Arrays of different length are ordered by length alone, shorter first. Arrays of equal
        // length are compared digit by digit from the first, so {1,2} against {1,3} gives -1.
        int res = indexes.length-o.indexes.length;
        int size = Math.min(indexes.length, o.indexes.length);
        int i=0;
        while( 0 == res && i<size ) {
            res = indexes[i] - o.indexes[i];
            i++;
        }
        return res;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CombinedValue other = (CombinedValue) obj;
        if (!Arrays.equals(this.indexes, other.indexes)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 47 * hash + Arrays.hashCode(this.indexes);
        return hash;
    }
}
