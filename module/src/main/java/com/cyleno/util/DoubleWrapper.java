package com.cyleno.util;

/**
 * A decimal table value, shown with UtilFactory's decimal format.
 */
public class DoubleWrapper extends NumberWrapper {

    public DoubleWrapper(double value) {
        super(Double.valueOf(value));
    }

    public String toString() {
        return UtilFactory.decimalFormat(doubleValue());
    }
}
