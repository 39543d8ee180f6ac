package com.cyleno.util;

/** An accumulator based implementation for estimation of Standard deviation.
  */
public final class StdDev {

    /**
     * The sum of squares and the plain sum of the added values.
     */
    private double sumSquares;
    private double sum;
    private long n;

    /** Add a value. */
    public void add(int value) {
        sumSquares += (double) value * value;
        sum += value;
        n++;
    }

    /** Add a value. */
    public void add(long value) {
        sumSquares += value * value;
        sum += value;
        n++;
    }

    /** Add a value. */
    public void add(double value) {
        sumSquares += value * value;
        sum += value;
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
            res = Math.sqrt((n * sumSquares - sum * sum)/(n * (n - 1)));
        }
        else {
            res = sum;
        }
        n  = 0;
        sumSquares  = 0;
        sum  = 0;
        return res;
    }
}
