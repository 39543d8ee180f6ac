package com.cyleno.util;

public abstract class WheelIterator {
    protected final int[] pool;
    protected final int comboSize;

    WheelIterator(int comboSize, int[] pool) {
        // Subclasses rely on a non-empty pool and on comboSize never exceeding its length.
        if (0 == comboSize) {
            throw new IllegalArgumentException();
        }
        if (pool.length < comboSize) {
            throw new IllegalArgumentException();
        }
        this.comboSize = comboSize;
        // The pool is copied because the permutation iterator sorts and swaps it in place; the
        // caller's array keeps its order.
        this.pool = new int[pool.length];
        System.arraycopy(pool, 0, this.pool, 0, pool.length);
    }

    /**
     * Tries to retrieve the next combination. The combination can then be read with
     * <code>getCurrent(int[] combo, int destinationIndex)</code>.
     *
     * @return <code>true</code> if the next combination was sucessfully retrieved, <code>false</code> otherwise.
     */
    public abstract boolean moveNext();

    /**
     * Returns the current combination in the specified <code>combo</code> array
     * starting from the specified <code>destinationIndex</code>.
     *
     * @param combo the array to hold the current combination.
     * @param destinationIndex the position in <code>combo</code> where the combination starts.
     */
    public abstract void getCurrent(int[] combo, int destinationIndex);

    /**
     * After reset, the next moveNext starts again from the first combination.
     */
    public abstract void reset();

    public static WheelIterator createCombinations(int comboSize, int[] pool) {
        return new CombinationsWheelIterator(comboSize, pool);
    }

    public static WheelIterator createVariations(int comboSize, int[] pool) {
        return new VariationsWheelIterator(comboSize, pool);
    }
}
