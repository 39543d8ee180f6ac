package com.cyleno.util;

/**
 * A decimal table value shown with three decimals.
 */
public class DoubleWrapper3 extends NumberWrapper {

    public DoubleWrapper3(double value) {
        super(Double.valueOf(value));
    }

    public String toString() {
        return String.format("%.3f", Double.valueOf(doubleValue()));
    }
}
