package com.cyleno.util;

import java.math.BigInteger;

public class Calculator {

    private Calculator() {
    }

    /**
     * Calculates the total number of combinations of n numbers
     * from the range of R numbers.
     * @param n combination size.
     * @param r number range.
     * @return total combinations of n
     * numbers from the range of R numbers.
     */
    public static BigInteger combinations(int n, int r) {
        // Divides r!/(r-n)! by n!. subfactorR cancels out of f / subfactorR, so it need not equal
        // (r-n)!. Example n=2, r=5: factr=2, subfactorR=6, f=120, result 120/(6*2)=10. When n > r
        // the product for f passes through zero, so the result is 0.
        BigInteger factr = factorial(n);
        BigInteger subfactorR = factorial(r - n, n, factr);
        BigInteger f = factorial(r, r - n, subfactorR);
        return f.divide(subfactorR.multiply(factr));
    }

    /**
     * Returns the total number of variations of n numbers
     * from the range of R numbers.
     *
     * @param n combination size.
     * @param r number range.
     *
     * @return number of variations of n numbers
     * from the range of R numbers.
     */
    public static BigInteger variations(int n, int r) {
        // Example n=2, r=5: 5!/3! = 120/6 = 20.
        BigInteger den = factorial(r - n);
        BigInteger num = factorial(r);
        return num.divide(den);
    }

    /**
     * Returns the product of the non-zero numbers in the array,
     * or zero if there is none.
     *
     * @param ns the array of numbers.
     *
     * @return the product of the non-zero numbers in the array.
     */
    public static BigInteger permutations(int... ns) {
        int i = 0;
        BigInteger res = null;
        while (i < ns.length) {
            // Zeros are skipped rather than multiplied in, so {3, 0, 4} gives 12.
            if (0 != ns[i]) {
                if (null == res) {
                    res = BigInteger.valueOf(ns[i]);
                }
                else {
                    res = res.multiply(BigInteger.valueOf(ns[i]));
                }
            }
            i++;
        }
        if (null == res) {
            res = BigInteger.ZERO;
        }
        return res;
    }

    /**
     * Returns a factorial.
     * @param n the number.
     * @return n!
     */
    public static BigInteger factorial(long n) {
        // Any n below 2, including negative values, yields 1.
        BigInteger res = BigInteger.valueOf(1);
        while (n >= 2) {
            res = res.multiply(BigInteger.valueOf(n--));
        }
        return res;
    }

    /**
     * Multiplies <code>res</code> by the numbers from n down to k exclusive.
     * @param n the highest factor.
     * @param k the lower bound (exclusive).
     * @param res the starting value.
     * @return res * n! / k!
     */
    static BigInteger factorial(long n, long k, BigInteger res) {
        // Leaves res unchanged when n <= k.
        while (n > k) {
            res = res.multiply(BigInteger.valueOf(n--));
        }
        return res;
    }
}
