package com.cyleno.util;

import java.util.Arrays;

/** An accumulator of values whose median it returns, built like StdDev.
  */
public final class MedianCalc {

    private float[] values = new float[16];
    private int n;

    /** Add a value. */
    public void add(float value) {
        if (n == values.length) {
            values = Arrays.copyOf(values, 2 * n);
        }
        values[n++] = value;
    }

    /** Get the median (of the two middle values when their count is even, 0 for none). After the
     * result is calculated, this accumulator is reseted.
     * @return the result.
     */
    public float result() {
        float res = 0;
        if (n > 0) {
            Arrays.sort(values, 0, n);
            res = (values[(n - 1) / 2] + values[n / 2]) / 2;
        }
        n = 0;
        return res;
    }
}
