package com.cyleno.util;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * A class for mapping the index (entry number or subset number)
 * to the combination.
 */
public class IndexConverter {
    private long[][] map;
    private int poolSize;
    private int comboSize;

    private static final Cache<IndexConverter> cache = new Cache<IndexConverter>();

    /**
     * Rejecting totals above Long.MAX_VALUE keeps every map entry and running count within a long.
     */
    private IndexConverter(int comboSize, int poolSize) throws IllegalArgumentException {
        BigInteger maxValue = Calculator.combinations(comboSize, poolSize);
        if (maxValue.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0) {
            throw new IllegalArgumentException("Cannot convert combinations of " + comboSize +
                " numbers from the range of " + poolSize + " numbers");
        }
        this.poolSize = poolSize;
        this.comboSize = comboSize;
        // map[i][j] is the number of ways to pick j numbers from i. Row 0 and column 0 stay zero,
        // and column 0 is never read.
        map = new long[poolSize + 1][comboSize + 1]; // plus one because we start from 1 for poolSize and combo size
        for (int i = 0; i < map.length; i++) {
            Arrays.fill(map[i], 0);
        }
        // entries where the range is less than the size evaluate to 0
        for (int i = 1; i < map.length; i++) {
            for (int j = 1; j < comboSize + 1; j++) {
                map[i][j] = Calculator.combinations(j, i).longValue();
            }
        }
    }

    /**
     * Returns an instance of <code>IndexConverter</code> configured to convert a combination
     * of <code>comboSize</code> numbers from the range of <code>poolSize</code> numbers.
     *
     * @param comboSize the size of combination.
     * @param poolSize the number range.
     *
     * @return IndexConverter instance that converts indexes (also called entry number or subset number)
     * to combinations of <code>comboSize</code> numbers from the range of <code>poolSize</code> numbers.
     *
     * @throws IllegalArgumentException if the conversion between combination and its index is not possible
     * due to the maximum value of long primitive type exceeded. In this case use
     * {@link Calculator#combinations(int, int)} and {@link Combination}.
     */
    public static IndexConverter getInstance(int comboSize, int poolSize) throws IllegalArgumentException {
        // Lookup and insert share one lock, so concurrent callers for the same sizes cannot both
        // build a table.
        synchronized (cache) {
            IndexConverter ic = cache.get(comboSize, poolSize);
            if (null == ic) {
                ic = new IndexConverter(comboSize, poolSize);
                cache.put(comboSize, poolSize, ic);
            }
            return ic;
        }
    }

    /**
     * Returns a combination that maps to the given <code>index</code>
     * (also called subset number or entry number).
     * 
     * @param index the number (also called subset number or entry number) in the range of
     * numbers of the requested combination.
     * @param minNumber the minimal number. This class abstracts numbers from the range
     * 1..poolSize. If you are working with other range of numbers for example
     * 1..49 and 1..80 you just provide 1.. Range 0..9 means that poolSize
     * should be 10 and minNumber equal to 0.
     * @param combination the array to reuse for the result; a new array is created
     * if it is <code>null</code> or of a different size.
     * @return the combination that maps to the given <code>index</code>.
     */
    public int[] toCombination(long index, int minNumber, int[] combination) {
        // The index becomes one-based and minNumber drops by one, so wheel, which counts from 1,
        // maps directly to a number. index must lie below the total number of combinations.
        index++;
        minNumber--;
        if (null == combination || combination.length != comboSize) {
            combination = new int[comboSize];
        }
        // Example poolSize 5, comboSize 3, index 4, minNumber 1: the first number is 1 (6 >= 5).
        // The second is 3, after skipping 2 (3 < 5, 3 + 2 >= 5). The last is 4 + (5 - 3 - 1) = 5,
        // giving {1,3,5}, the same order CombinationsConverter.toIndex uses.
        int wheel = 1;
        long value;
        int i = 1;
        long count = 0;
        while (i < comboSize) {
            do {
                // value is how many combinations put wheel at this position, with the rest chosen
                // from the numbers above it. Candidates are skipped until the running count
                // reaches index.
                value = map[poolSize - wheel][comboSize - i];
                // A zero count means too few numbers remain above wheel, so the scan stops there.
                if (0 == value || count + value >= index) {
                    break;
                }
                count += value;
                wheel++;
            }
            while (true);

            combination[i - 1] = wheel + minNumber;
            wheel++;
            i++;
        }
        // The last number needs no table: it sits index - count - 1 places above wheel.
        combination[comboSize - 1] = wheel + (int) (index - count - 1) + minNumber;
        return combination;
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
