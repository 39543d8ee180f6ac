/*
 * Tracks a single value index across draws and records the gap, in draws, between its consecutive
 * hits. next is expected once per draw and advances a draw counter; increment with the tracked
 * index stores that counter as one interval and resets it, and every other index is ignored.
 * finish runs after the last draw and computes a linear fit, a moving average, the standard
 * deviation and the median over the stored intervals with JFreeChart statistics. It then turns the
 * running sum in avgValue into the mean.
 */
package com.cyleno.stats.impl.counter;

import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.Settings;

import java.io.IOException;
import java.util.Arrays;

import org.jfree.data.statistics.Statistics;
import org.openide.util.NbBundle;

/**
 * Implemented to get the details of intervals.
 * Memory intensive for large data sets!
 */
public final class IntervalSequenceCounter extends Counter {

    /**
     * drawCount = 4200 -> 17KB
     */
    private int[] sequence;
    /**
     * The only index this counter reacts to; getHits ignores its argument and reports hits for
     * this index.
     */
    private final int valueIndex;
    /**
     * Draws since the last hit; it starts at 1, so a hit before any next call gives firstHit 1.
     */
    private int drawCounter = 1;
    /**
     * Number of valid entries in sequence; once the value has been hit, it equals hits minus one.
     */
    private int valueCount = 0;
    private int hits = 0;
    private double medianValue;
    private double stdDevValue;
    /**
     * Sum of all stored intervals, until finish replaces it with their mean.
     */
    private double avgValue;
    private int firstHit = 0;
    private double[] linearFit;
    private double[][] movingAverage;

    IntervalSequenceCounter(final int valueIndex, final int drawCount) throws IOException {
        super(drawCount);
        assert valueIndex >= 0;
        assert drawCount >= 0;
        try {
            this.sequence = new int[drawCount];
        } catch (OutOfMemoryError oomE) {
            throw new IOException(NbBundle.getMessage(IntervalSequenceCounter.class, "Err_LowMemory"), oomE);
        }
        this.valueIndex = valueIndex;
    }

    @Override
    public void increment(final int counterIndex) {
        if (counterIndex != valueIndex) {
            return;
        }
        // The first hit opens the first interval and stores nothing; its draw count is kept in
        // firstHit.
        if (hits++ == 0) {
            firstHit = drawCounter; // how often did we miss?
            // force a restart again (first sequence is "drawCount-1")
            drawCounter = 0;
            return;
        }
        // Example: a hit, then three next calls, then a hit stores interval 3 and resets the
        // counter.
        sequence[valueCount++] = drawCounter;
        avgValue += drawCounter;
        drawCounter = 0;
    }

    @Override
    public void next() {
        drawCounter++;
    }

    @Override
    public long getHits(final int counterIndex) {
        return hits;
    }

    @Override
    public void dispose() {
        super.dispose();
        this.sequence = null;
    }

    public Integer[] getIntervalSequence() {
        final Integer[] res = new Integer[valueCount];
        for (int i = 0; i < res.length && i < sequence.length; i++) {
            res[i] = sequence[i];
        }
        return res;
    }

    public double getMedian() {
        return medianValue;
    }

    public double getAverage() {
        return avgValue;
    }

    public double getStdDev() {
        return stdDevValue;
    }

    public int getFirstHit() {
        return firstHit;
    }

    public double[] getLinearFit() {
        return linearFit;
    }

    public double[][] getMovingAverage() {
        return movingAverage;
    }

    @Override
    public void finish() {
        // With fewer than two hits no interval exists, so all statistics keep their defaults.
        if (hits > 1) {
            // generate median and std deviation
            final Integer[] history = getIntervalSequence();
            final Integer[] xValues = new Integer[history.length];
            for (int i = 0; i < history.length; i++) {
                xValues[i] = i;
            }

            this.linearFit = Statistics.getLinearFit(xValues, history); // [0] = alpha, [1] = beta
            final int movingAvgCount = Settings.getDefault().getIntervalSequenceMovingAverage();
            // A moving average is computed only when there are more intervals than its window from
            // Settings; otherwise it stays null.
            if (history.length > movingAvgCount) {
                this.movingAverage = Statistics.getMovingAverage(xValues, history, movingAvgCount);
            }
            this.stdDevValue = Statistics.getStdDev(history);

            Arrays.sort(history);
            // Example: sorted 2,3,5,9 gives (3+5)/2 = 4; sorted 2,3,5 gives 3.
            if (history.length % 2 == 0) { // even count, median is average of two values
                final int val1 = history[history.length / 2];
                final int val2 = history[(history.length / 2) - 1];
                medianValue = ( 0f + val1 + val2) / 2f;
            } else { // pick the middle value
                medianValue = history[history.length / 2];
            }

            // The mean is taken before the next step, which appends the open gap since the last
            // hit as one more interval and hit. That gap is therefore left out of all statistics
            // above, and restoring avgValue afterwards drops the sum it added.
            final double avg = avgValue / valueCount;

            if (valueIndex >= 0 && valueIndex < getSize()) {
                increment(valueIndex);
                super.incrementTotal();
            }
            avgValue = avg;
        }
    }

    int getHits() {
        return hits;
    }

    /**
     * Do not manipulate the array!
     */
    int[] getSequence() {
        return sequence;
    }

    int getValueCount() {
        return valueCount;
    }

    /**
     * The factory ignores the requested counter size and sizes the sequence by the draw count read
     * through ApiAccessor.
     */
    public static Factory getFactory(final int valueIndex) {
        if (valueIndex < 0) {
            throw new IllegalArgumentException("Invalid value index: " + valueIndex);
        }
        return new FactoryImpl(valueIndex);
    }

    private static class FactoryImpl implements Factory {

        private final int valueIndex;

        private FactoryImpl(final int valueIndex) {
            this.valueIndex = valueIndex;
        }

        @Override
        public Counter createCounter(final int counterSize, final DrawAccessor drawAccessor) throws IOException {
            return new IntervalSequenceCounter(valueIndex, ApiAccessor.DEFAULT.getDrawCount(drawAccessor));
        }

    }

}
