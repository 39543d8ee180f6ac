package com.cyleno.ui.impl;

/**
 * A pair of integers shown in a table cell: a ratio "a:b" or a pair "a-b"; sorts by the first,
 * then by the second number.
 */
public final class NumberPair implements Comparable<Object> {

    private final int first;
    private final int second;
    private final String separator;

    private NumberPair(int first, int second, String separator) {
        this.first = first;
        this.second = second;
        this.separator = separator;
    }

    public static NumberPair createRatio(int a, int b) {
        return new NumberPair(a, b, ":");
    }

    public static NumberPair createPair(int a, int b) {
        return new NumberPair(a, b, "-");
    }

    @Override
    public int compareTo(Object o) {
        if (!(o instanceof NumberPair)) {
            return null == o ? 1 : toString().compareTo(o.toString());
        }
        NumberPair p = (NumberPair) o;
        return first != p.first ? Integer.compare(first, p.first) : Integer.compare(second, p.second);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumberPair && compareTo(o) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * first + second;
    }

    @Override
    public String toString() {
        return first + separator + second;
    }
}
