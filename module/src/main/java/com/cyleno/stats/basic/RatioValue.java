/*
 * Immutable triple of a number and two parts, ordered field by field and printed as "num -
 * first:second". equals, hashCode and compareTo all use the same three fields, so equal values
 * also compare as 0.
 */
package com.cyleno.stats.basic;

final class RatioValue implements Comparable<RatioValue> {
    private final int num;
    private final int firstPart;
    private final int secondPart;

    public RatioValue(int num, int firstPart, int secondPart) {
        this.num = num;
        this.firstPart = firstPart;
        this.secondPart = secondPart;
    }

    @Override
    public int compareTo(RatioValue o) {
        // Fields are compared in order num, firstPart, secondPart, and the first difference
        // decides. Example: (3,2,1) against (3,1,2) has equal num, then 2 - 1 = 1, so the first is
        // greater.
        int res = num - o.num;
        if (0 == res) {
            res = firstPart - o.firstPart;
        }
        if (0 == res) {
            res = secondPart - o.secondPart;
        }
        return res;
    }

    @Override
    public String toString() {
        return num + " - " + firstPart + ":" + secondPart;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class comparison is used rather than instanceof; the class is final, so no
        // subclass can be involved.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RatioValue other = (RatioValue) obj;
        if (this.num != other.num) {
            return false;
        }
        if (this.firstPart != other.firstPart) {
            return false;
        }
        if (this.secondPart != other.secondPart) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals checks, so equal values always get equal hashes.
        int hash = 7;
        hash = 71 * hash + this.num;
        hash = 71 * hash + this.firstPart;
        hash = 71 * hash + this.secondPart;
        return hash;
    }
}
