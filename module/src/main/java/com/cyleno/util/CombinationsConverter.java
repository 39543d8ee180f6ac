package com.cyleno.util;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * A class for mapping a combination to its index
 * (entry number or subset number).
 */
public class CombinationsConverter {
    private long[][] map;
    private int comboSize;
    private int poolSize;

    private static final Cache<CombinationsConverter> cache = new Cache<CombinationsConverter>();

    /**
     * Returns an instance of <code>CombinationsConverter</code> configured to convert a combination
     * of <code>comboSize</code> numbers from the range of <code>poolSize</code> numbers.
     *
     * @param comboSize the size of combination.
     * @param poolSize the number range.
     *
     * @return CombinationsConverter instance that converts combinations of <code>comboSize</code> numbers
     * from the range of <code>poolSize</code> numbers to indexes (also called entry number or subset number).
     *
     * @throws IllegalArgumentException if the convertion between combination and its index is not possible
     * due to the maximum value of long primitive type exceeded. In this case use
     * {@link Calculator#combinations(int, int)} and {@link Combination}.
     */
    public static CombinationsConverter getInstance(int comboSize, int poolSize) {
        // Lookup and insert share one lock, so concurrent callers for the same sizes cannot both
        // build a table.
        synchronized (cache) {
            CombinationsConverter cc = cache.get(comboSize, poolSize);
            if (null == cc) {
                cc = new CombinationsConverter(comboSize, poolSize);
                cache.put(comboSize, poolSize, cc);
            }
            return cc;
        }
    }

    private CombinationsConverter(int comboSize, int poolSize) {
        // Rejecting totals above Long.MAX_VALUE keeps every table entry and every index within a
        // long.
        BigInteger maxValue = Calculator.combinations(comboSize, poolSize);
        if (maxValue.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0) {
            throw new IllegalArgumentException("Cannot convert combinations of " + comboSize +
                " numbers from the range of " + poolSize + " numbers");
        }
        this.comboSize = comboSize;
        this.poolSize = poolSize;
        // comboSize must be at least 1. Row 0 serves the first number and row i the numbers
        // skipped before position i. The last number needs no row, so comboSize 1 gives none.
        map = new long[comboSize - 1][poolSize - comboSize + 1 + 1];
        for (int i = 0; i < comboSize - 1; i++) {
            Arrays.fill(map[i], 0);
        }
        for (int i = 1; i < poolSize - comboSize + 1 && map.length > 0; i++) {
            // map[0][i] counts the combinations whose first offset is below i. Example poolSize 5,
            // comboSize 3: 6, then 6 + 3 = 9.
            map[0][i] = map[0][i - 1] + Calculator.combinations(comboSize - 1, poolSize - i).longValue();
        }
        for (int i = 1; i < comboSize - 1; i++) {
            int myRange = poolSize - i - 1;
            int mySize = comboSize - i - 1;
            int index = 1;
            while (myRange >= mySize) {
                // With the same sizes, row 1 holds 3, 2, 1 from column 1.
                map[i][index++] = Calculator.combinations(mySize, myRange--).longValue();
            }
        }
    }

    /**
     * Returns the number (also called index, entry number or subset number) of
     * numeric combination of numbers belonging to the range of <code>poolSize</code>
     * numbers. The range of numbers starts from <code>minNumber</code>. In case of
     * minNumber = 0 the range of numbers is 0,1,2,3,4,5,6,7,8,9,...One of the
     * examples are numeric combinations of lottery numbers.
     *
     * @param combination combination (subset) of numbers. In this array the numbers start
     * from minNumber up to poolSize + minNumber (excluding poolSize + minNumber).
     * @param minNumber the lowest number of the range.
     * @return the number (also called index, entry number or subset number) of
     * numeric combination of numbers.
     */
    public long toIndex(int[] combination, int minNumber) {
        // Returns the zero-based lexicographic rank of an ascending combination without
        // duplicates. Example poolSize 5, comboSize 3, minNumber 1: {1,3,5} gives 0 + 3 + 1 = 4,
        // and {2,3,4} gives 6.
        assert combination.length == comboSize;

        long res = 0;
        int size = combination.length;
        if (map.length > 0) {
            res += map[0][combination[0] - minNumber];
            for (int i = 1; i <= size - 2; i++) {
                int diff = combination[i] - combination[i - 1] - 1;
                // start is the previous offset minus (i - 1); each skipped number adds one row i
                // count.
                int start = ((combination[i] - minNumber) - i) - diff;
                for (int j = start + 1; j <= start + diff; j++) {
                    res += map[i][j];
                }
            }
            res += combination[size - 1] - combination[size - 2] - 1;
        }
        else {
            res = combination[0] - minNumber;
        }
        return res;
    }

    /**
     * Returns the size of combination.
     * @return the size of combination.
     */
    public int getComboSize() {
        return comboSize;
    }

    /**
     * Returns the range of numbers.
     * @return the range of numbers.
     */
    public int getPoolSize() {
        return poolSize;
    }
}
