/*
 * Supplies the storage primitives of IntervalCounter with five parallel int arrays, one slot per
 * value index, all zero at start. The getters and setters only read or write the slot at the given
 * index.
 */
package com.cyleno.stats.impl.counter;

import java.io.IOException;

import org.openide.util.NbBundle;

/**
 * Creates all array in memory and lets GC do its magic.
 */
class DefaultIntervalCounterImpl extends IntervalCounter {

    /**
     * All five arrays share the size given to the constructor, so an index is valid in every array
     * or in none.
     */
    private final int[] drawHits;
    private final int[] latestDraw;
    private final int[] minInterval;
    private final int[] maxInterval;
    private final int[] avgIntervalSum;

    public DefaultIntervalCounterImpl(final int size) throws IOException {
        super(size);
        try {
            this.drawHits = new int[size];
            this.latestDraw = new int[size];
            this.minInterval = new int[size];
            this.maxInterval = new int[size];
            this.avgIntervalSum = new int[size];
        } catch (OutOfMemoryError oomE) {
            // Failure to allocate any of the five arrays is rethrown as IOException with the
            // localized low-memory message.
            throw new IOException(NbBundle.getMessage(DefaultIntervalCounterImpl.class, "Err_LowMemory"), oomE);
        }
    }

    @Override
    public int getDrawHits(final int index) {
        return drawHits[index];
    }

    @Override
    public int getMaxInterval(final int index) {
        return maxInterval[index];
    }

    @Override
    public int getMinInterval(final int index) {
        return minInterval[index];
    }

    @Override
    protected void setMaxInterval(final int index, final int value) {
        maxInterval[index] = value;
    }

    @Override
    protected void setMinInterval(final int index, final int value) {
        minInterval[index] = value;
    }

    @Override
    protected void addAvgInterval(final int index, final int value) {
        // Adds to a running sum of intervals for the index; no average is computed here.
        avgIntervalSum[index] += value;
    }

    @Override
    protected void incrementDrawHits(final int index) {
        drawHits[index]++;
    }

    @Override
    protected int getAvgIntervalSum(int index) {
        return avgIntervalSum[index];
    }

    @Override
    protected int getLatestDraw(final int index) {
        return latestDraw[index];
    }

    @Override
    protected void setLatestDraw(final int index, final int value) {
        latestDraw[index] = value;
    }

    /**
     * The arrays are final and stay in place; only the superclass cleanup runs.
     */
    @Override
    public void dispose() {
        super.dispose();
    }

}
