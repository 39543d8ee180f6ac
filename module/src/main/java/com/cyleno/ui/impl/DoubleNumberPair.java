package com.cyleno.ui.impl;

/**
 * Two ratios shown in a table cell as "a1:a2/b1:b2"; sorts number by number.
 */
public final class DoubleNumberPair extends ArrayWrapper {

    private DoubleNumberPair(int a1, int a2, int b1, int b2) {
        super(a1, a2, b1, b2);
    }

    public static DoubleNumberPair create(int a1, int a2, int b1, int b2) {
        return new DoubleNumberPair(a1, a2, b1, b2);
    }

    @Override
    public String toString() {
        return getNumberAt(0) + ":" + getNumberAt(1) + "/" + getNumberAt(2) + ":" + getNumberAt(3);
    }
}
