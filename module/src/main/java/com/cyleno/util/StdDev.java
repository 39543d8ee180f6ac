package com.cyleno.util;

/** An accumulator based implementation for estimation of Standard deviation.
  */
public final class StdDev {

    /**
     * sum1 is the sum of squares, sum2 the plain sum.
     */
    private double sum1;
    private double sum2;
    private long n;

    /** Add a value. */
    public void add(int value) {
        sum1 += (double) value * value;
        sum2 += value;
        n++;
    }

    /** Add a value. */
    public void add(long value) {
        sum1 += value * value;
        sum2 += value;
        n++;
    }

    /** Add a value. */
    public void add(double value) {
        sum1 += value * value;
        sum2 += value;
        n++;
    }

    /** Get the result. After the actual result is calculated, this accumulator is reseted.
     * @return the result.
     */
    public double result() {
        double res = 0;
        if (n>1) {
            // Sample deviation over n - 1. Example 2 and 4: (2*20 - 36) / (2*1) = 2, so sqrt 2. A
            // single value returns itself.
            res = Math.sqrt((n * sum1 - sum2 * sum2)/(n * (n - 1)));
        }
        else {
            res = sum2;
        }
        n  = 0;
        sum1  = 0;
        sum2  = 0;
        return res;
    }
}
