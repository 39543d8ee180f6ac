/*
 * Colors specific number and pool pairs, pairing each entry of the pools array with the entry at
 * the same index in the numbers array.
 */
package com.cyleno.ui.coloring;

import com.cyleno.ui.api.NumberColoring;

import java.awt.Color;

/**
 * Colors number numbers[i] in pool pools[i].
 */
public final class MultiPoolNumberColoring extends NumberColoring {

    private final String[] pools;
    private final int[] numbers;

    public MultiPoolNumberColoring(String displayName, String[] pools, int[] numbers) {
        super(displayName);
        // Both arrays are cloned, so later changes by the caller don't alter the coloring.
        this.pools = pools.clone();
        this.numbers = numbers.clone();
    }

    @Override
    public Color getColor(int number, String poolId) {
        // Only indexes present in both arrays are checked. A match returns the frequency-1 color;
        // otherwise the result is null.
        for (int i = 0; i < pools.length && i < numbers.length; i++) {
            if (numbers[i] == number && pools[i].equals(poolId)) {
                return FrequencyNumberColoring.getColorForFrequency(1);
            }
        }
        return null;
    }
}
