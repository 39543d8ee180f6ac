package com.cyleno.coverage.optimizer;

/**
 * A combination iterator of a ticket.
 *
 * This iterator returns all combinations of a ticket.
 */
class OptimizerIterator {

    private final int comboSize;
    private final int[] combo;
    private byte[] ticket;
    private final byte[] indexes;

    /**
     * Create new Iterator
     * @param comboSize Desired size of combination.
     */
    public OptimizerIterator(int comboSize) {
        this.comboSize = comboSize;
        this.combo = new int[comboSize];
        this.indexes = new byte[comboSize];
    }

    /**
     * Set a new ticket and initialize iterator.
     *
     * @param ticket new ticket.
     */
    void setTicket(byte[] ticket) {
        // Init indexes
        for (byte i = 0; i < indexes.length; i++) {
            indexes[i] = i;
        }
        // Tune iterator so the first next call produces {0,1,2,...,n-1}
        indexes[indexes.length - 1]--;

        this.ticket = ticket;
    }

    /**
     * Compute the next combination
     *
     * @return true if an other combination is available
     */
    boolean next() {
        if (!increment()) {
            return false;
        }

        for (int i = 0; i < indexes.length; i++) {
            combo[i] = ticket[indexes[i]];
        }
        return true;
    }

    private boolean increment() {
        return increment(indexes.length - 1);
    }

    /**
     * Example: for a 5-number ticket and comboSize 3 the position limits are 3, 4 and 5, so
     * iteration runs from {0,1,2} to {2,3,4}, giving 10 combinations. A ticket shorter than
     * comboSize overflows position 0 on the first call and yields none.
     */
    private boolean increment(int position) {
        boolean res = true;

        indexes[position]++;
        // Is the upper limit for this position reached?
        // If yes, increment previous positions.
        if (indexes[position] >= ticket.length - (comboSize - position - 1)) {
            if (position > 0) {
                res = increment(position - 1);
                // Set the own index to the successor of the
                // previous position.
                indexes[position] = (byte) (indexes[position - 1] + 1);
            } else {
                // The first position increased overflow
                res = false;
            }
        }
        return res;
    }

    /**
     * The same array is refilled on each next call, so callers may fetch it once and read it after
     * every step.
     */
    int[] getCurrentCombo() {
        return combo;
    }
}
