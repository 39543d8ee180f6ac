package com.cyleno.util;

class CombinationsWheelIterator extends WheelIterator {
    private int[] indexes;

    public CombinationsWheelIterator(int comboSize, int[] pool) {
        super(comboSize, pool);
    }

    @Override
    public boolean moveNext() {
        if (null == indexes) {
            // The first call starts at positions 0..comboSize-1, the lowest combination in pool
            // order.
            indexes = new int[comboSize];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = i;
            }
        }
        else {
            if (!increment()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the current combination in the specified <code>combo</code> array
     * starting from the specified <code>destinationIndex</code>.
     *
     * @param combo the array to hold the current combination.
     * @param destinationIndex the position in <code>combo</code> where the combination starts.
     */
    @Override
    public void getCurrent(int[] combo, int destinationIndex) {
        assert combo.length >= comboSize;
        assert null != indexes;
        for (int i = 0; i < indexes.length; i++) {
            combo[i + destinationIndex] = pool[indexes[i]];
        }
    }

    private boolean increment() {
        return increment(indexes.length - 1);
    }

    private boolean increment(int position) {
        boolean res = true;
        indexes[position]++;
        // Position p may reach at most pool.length - comboSize + p, leaving room for the positions
        // to its right. Example pool of 5, comboSize 3: the limits are 2, 3, 4.
        if (indexes[position] >= pool.length - (comboSize - position - 1)) {
            if (position > 0) {
                res = increment(position - 1);
                // Reset after the carry, so it restarts just above the updated left neighbour.
                indexes[position] = indexes[position - 1] + 1;
            }
            else {
                res = false;
            }
        }
        return res;
    }

    @Override
    public void reset() {
        indexes = null;
    }
}
