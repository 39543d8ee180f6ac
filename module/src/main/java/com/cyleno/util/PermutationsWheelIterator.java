package com.cyleno.util;

import java.util.Arrays;

class PermutationsWheelIterator extends WheelIterator {
    private int[] order;

    public PermutationsWheelIterator(int[] pool) {
        super(pool.length, pool);
    }

    @Override
    public boolean moveNext() {
        if (null == order) {
            // Sorting starts from the smallest arrangement. order gives equal values equal ranks,
            // so duplicates such as {1,1,2} yield 3 arrangements, not 6.
            Arrays.sort(pool);
            order = new int[pool.length];
            int j = 0;
            if (order.length > 0) {
                order[0] = j;
            }
            for (int i = 1; i < order.length; i++) {
                if (pool[i - 1] != pool[i]) {
                    j++;
                }
                order[i] = j;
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
        System.arraycopy(pool, 0, combo, destinationIndex, pool.length);
    }

    private boolean increment() {
        // Next lexicographic permutation of order. Find the rightmost rank below its successor
        // (pivot i-1) and swap it with the rightmost larger rank, then reverse the tail after it.
        // Returns false from the last, descending arrangement.
        int i = order.length - 1;
        // a single element has no further permutation
        if (i <= 0) {
            return false;
        }
        while (order[i - 1] >= order[i]) {
            if ( 0 == --i) {
                return false;
            }
        }
        int j = order.length;
        while (order[j - 1] <= order[i - 1]) {
            j--;
        }
        swap(i - 1, j - 1);
        i++;
        j = order.length;
        while (i < j) {
            swap(i - 1, j - 1);
            i++;
            j--;
        }
        return true;
    }

    private void swap(int i, int j) {
        // swap pool values
        int tmp = pool[i];
        pool[i] = pool[j];
        pool[j] = tmp;

        // swap orders
        tmp = order[i];
        order[i] = order[j];
        order[j] = tmp;
    }

    @Override
    public void reset() {
        // The next moveNext sorts the permuted pool again, restarting at the first arrangement.
        order = null;
    }
}
