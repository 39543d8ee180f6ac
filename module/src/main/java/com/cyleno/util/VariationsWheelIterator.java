package com.cyleno.util;

class VariationsWheelIterator extends WheelIterator {
    private final WheelIterator permutations;
    private final int[] order;

    public VariationsWheelIterator(int comboSize, int[] pool) {
        super(comboSize, pool);

        // create the indexes array for keeping the track of the numbers
        int[] indexes = new int[pool.length];
        int index = 0;
        for (int i = 0; i<indexes.length; i++) {
            // the last comboSize entries get the positions 0..comboSize-1,
            // all other entries get Integer.MAX_VALUE
            if (i >= pool.length - comboSize) {
                indexes[i] = index++;
            }
            else {
                indexes[i] = Integer.MAX_VALUE;
            }
        }
        // Permuting slots 0..comboSize-1 with pool.length - comboSize equal MAX_VALUE fillers
        // yields each ordered pick once, n! / (n - comboSize)! in all. Example: a pool of 3 with
        // comboSize 2 gives {0, 1, MAX}, 6 arrangements.
        permutations = new PermutationsWheelIterator(indexes);
        // order is scratch space overwritten on every getCurrent call.
        order = new int[pool.length];
    }

    @Override
    public boolean moveNext() {
        return permutations.moveNext();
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
        // order[i] is the output slot for pool[i], or MAX_VALUE when pool[i] is left out.
        permutations.getCurrent(order, 0);
        int index = 0;
        for (int i = 0; i<order.length; i++) {
            // pick up the number only for those entries which have
            // a position within comboSize. The rest is just for permutations,
            // not for variations of comboSize of poolSize
            int position = order[i];
            if (position != Integer.MAX_VALUE) {
                combo[position + destinationIndex] = pool[index];
                index++;
            }
            else {
                index++;
            }
        }
    }

    @Override
    public void reset() {
        permutations.reset();
    }
}
