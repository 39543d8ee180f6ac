package com.cyleno.stats.impl.counter;

import java.io.IOException;

import org.openide.util.NbBundle;

/**
 * default counter implementation - simple arrays.
 * <p>
 * everything stored in memory
 */
class DefaultIntervalCounterImpl extends IntervalCounter {

    // overall hit count
    private final int[] drawHits;
    // latest draw when property hit has been counted
    // note - this is the drawCounter + 1
    private final int[] latestDraw;
    // minimal drawing interval
    private final int[] minInterval;
    // maximal drawing interval
    private final int[] maxInterval;
    // sum of all drawing intervals - needed to compute the average value
    private final int[] avgIntervalSum;

    /**
     * Five int arrays, 20 bytes per value, matching the factory's counterSize * 5 * 4 estimate.
     * All start at zero, and a latestDraw of 0 means never hit, because stored draws are
     * drawCounter + 1 and so at least 1.
     */
    public DefaultIntervalCounterImpl(int size, final String analyzerName) throws IOException {
        super(size, analyzerName);
        try {
            this.drawHits = new int[size];
            this.latestDraw = new int[size];
            this.minInterval = new int[size];
            this.maxInterval = new int[size];
            this.avgIntervalSum = new int[size];
        } catch (OutOfMemoryError oomE) {
            // Low memory surfaces as IOException, like the mapped implementation.
            throw new IOException(NbBundle.getMessage(DefaultIntervalCounterImpl.class, "Err_LowMemory"), oomE);
        }
    }

    @Override
    public int getDrawHits(int index) {
        return drawHits[index];
    }

    @Override
    public int getMaxInterval(int index) {
        return maxInterval[index];
    }

    @Override
    public int getMinInterval(int index) {
        return minInterval[index];
    }

    @Override
    protected void setMaxInterval(int index, int value) {
        maxInterval[index] = value;
    }

    @Override
    protected void setMinInterval(int index, int value) {
        minInterval[index] = value;
    }

    @Override
    protected void addAvgInterval(int index, int value) {
        // Int sum, averaged later over drawHits - 1 intervals.
        avgIntervalSum[index] += value;
    }

    @Override
    protected void incrementDrawHits(int index) {
        drawHits[index]++;
    }

    @Override
    protected int getAvgIntervalSum(int index) {
        return avgIntervalSum[index];
    }

    @Override
    protected int getLatestDraw(int index) {
        return latestDraw[index];
    }

    @Override
    protected void setLatestDraw(int index, int value) {
        latestDraw[index] = value;
    }

    /**
     * Only delegates; the arrays are final and stay allocated until this object is collected.
     */
    @Override
    public void dispose() {
        super.dispose();
    }
}
