/*
 * Colors a fixed set of numbers within one pool.
 */
package com.cyleno.ui.coloring;

import com.cyleno.ui.api.NumberColoring;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

/**
 * Colors the given numbers of one pool.
 */
public final class SimpleNumberColoring extends NumberColoring {

    private final String poolId;
    /**
     * Kept as a set, so repeated numbers passed to the constructor count once.
     */
    private final Set<Integer> numbers = new HashSet<Integer>();

    public SimpleNumberColoring(String displayName, String poolId, int... numbers) {
        super(displayName);
        this.poolId = poolId;
        for (int n : numbers) {
            this.numbers.add(n);
        }
    }

    @Override
    public Color getColor(int number, String poolId) {
        // Both the pool id and the number must match to get the frequency-1 color; otherwise the
        // result is null.
        return this.poolId.equals(poolId) && numbers.contains(number) ? FrequencyNumberColoring.getColorForFrequency(1) : null;
    }
}
