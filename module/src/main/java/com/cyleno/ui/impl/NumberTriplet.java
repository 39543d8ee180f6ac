package com.cyleno.ui.impl;

/**
 * Three integers shown in a table cell as "a-b-c"; sorts number by number.
 */
public final class NumberTriplet extends ArrayWrapper {

    private NumberTriplet(int a, int b, int c) {
        super(a, b, c);
    }

    public static NumberTriplet create(int a, int b, int c) {
        return new NumberTriplet(a, b, c);
    }

    @Override
    public String toString() {
        return toString("-");
    }
}
