package com.cyleno.stats.impl.counter;

import com.cyleno.chart.support.ChartSettings;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.impl.ApiAccessor;

import java.io.IOException;
import java.util.Arrays;

import org.jfree.data.statistics.Statistics;
import org.openide.util.NbBundle;

/**
 * Tracks one value index only and records the lengths of the gaps between its consecutive hits.
 */
public final class IntervalSequenceCounter extends Counter {

    private int[] sequence;
    private final int valueIndex;
    /**
     * Starts at 1 so a hit in the first draw gives firstHit 1, keeping 0 for never hit.
     */
    private int drawCounter = 1;
    private int valueCount = 0;
    private int hits = 0;
    private double medianValue;
    private double stdDevValue;
    private double avgValue;
    // by convention 0 has not been hit yet
    private int firstHit = 0;
    private double[] linearFit;
    private double[][][] movingAverage;
    private final String analyzerName;

    /**
     * At most one interval per draw, so the draw count bounds the sequence.
     */
    IntervalSequenceCounter(int valueIndex, int size, int drawCount, final String analyzerName) throws IOException {
        super(size);
        assert valueIndex >= 0;
        assert drawCount >= 0;
        this.analyzerName = analyzerName;
        try {
            this.sequence = new int[drawCount];
        } catch(OutOfMemoryError oomE) {
            throw new IOException(NbBundle.getMessage(IntervalSequenceCounter.class, "Err_LowMemory"), oomE);
        }
        this.valueIndex = valueIndex;
    }

    @Override
    public void increment(int counterIndex) {
        try {
            // Other indices are ignored, not reported as invalid.
            if (counterIndex != valueIndex) {
                return;
            }
            // The first hit only records its position; counting the gap to the next hit starts
            // here.
            if (hits++ == 0) {
                firstHit = drawCounter;
                drawCounter = 0;
                return;
            }

            sequence[valueCount++] = drawCounter;

            // Holds the running sum of intervals until finish() divides it.
            avgValue += drawCounter;
            drawCounter = 0;
        } catch (ArrayIndexOutOfBoundsException aiobe) {
            throw new ArrayIndexOutOfBoundsException(aiobe.getMessage() + " from " + analyzerName);
        }
    }

    @Override
    public void next() {
        drawCounter++;
    }

    @Override
    public long getHits(int counterIndex) {
        return hits;
    }

    @Override
    public void dispose() {
        super.dispose();
        sequence = null;
    }

    public Integer[] getIntervalSequence() {
        Integer[] res = new Integer[valueCount];
        for (int i = 0; i < res.length && i < sequence.length; i++) {
            res[i] = sequence[i];
        }
        return res;
    }

    public double getMedian() {
        return medianValue;
    }

    public double getAverage() {
        // Before finish() this returns the interval sum, not the average.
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

    public double[][][] getMovingAverage() {
        return movingAverage;
    }

    @Override
    public void finish() {
        try {
            // With fewer than two hits there is no interval, so every statistic stays 0 or null.
            if (hits > 1) {

                Integer[] history = getIntervalSequence();
                Integer[] xValues = new Integer[history.length];
                for (int i = 0; i < history.length; i++) {
                    xValues[i] = i;
                }

                // Linear fit and moving averages depend on hit order, so they run before the sort
                // below.
                linearFit = Statistics.getLinearFit(xValues, history);

                ChartSettings settings = ChartSettings.getDefault();
                int count = settings.getMovingAverageCount();
                movingAverage = new double[count][][];
                for (int i = 0; i < movingAverage.length; i++) {
                    int interval = settings.getMovingAverage(i);
                    // Computed only when the history is longer than the period; other entries stay
                    // null.
                    if (history.length > interval) {
                        movingAverage[i] = Statistics.getMovingAverage(xValues, history, interval);
                    }
                }
                stdDevValue = Statistics.getStdDev(history);

                Arrays.sort(history);
                // resolve median value
                if (history.length % 2 == 0) {
                    int val1 = history[history.length / 2];
                    int val2 = history[history.length / 2 - 1];
                    medianValue = (val1 + val2) / 2.0f;
                } else {
                    medianValue = history[history.length / 2].intValue();
                }

                // Taken before the trailing increment, so the trailing gap is left out.
                double avg = avgValue / valueCount;

                // record the trailing interval; it is not part of the average value
                if (valueIndex >= 0 && valueIndex < getSize()) {
                    // Appends the draws since the latest hit to the sequence and adds one to hits;
                    // the statistics above do not include it.
                    increment(valueIndex);
                    // incrementing total number of draws
                    incrementTotal();

                }

                // set corrected average value
                avgValue = avg;
            }
        } catch (ArrayIndexOutOfBoundsException aiobe) {
            throw new ArrayIndexOutOfBoundsException(aiobe.getMessage() + " from " + analyzerName);
        }
    }

    int getHits() {
        return hits;
    }

    int[] getSequence() {
        return sequence;
    }

    int getValueCount() {
        return valueCount;
    }

    /**
     * Rejects negative indices; each call returns a new factory.
     */
    public static Factory getFactory(int valueIndex) {
        if (valueIndex < 0) {
            throw new IllegalArgumentException("Invalid value index: " + valueIndex);
        }
        return new FactoryImpl(valueIndex);
    }

    private static class FactoryImpl implements Counter.Factory {

        private final int valueIndex;

        private FactoryImpl(int valueIndex) {
            this.valueIndex = valueIndex;
        }

        public Counter createCounter(int counterSize, DrawAccessor drawAccessor, final String analyzerName) throws IOException {
            // The draw count sizes the interval sequence.
            return new IntervalSequenceCounter(valueIndex, counterSize, ApiAccessor.DEFAULT.getDrawCount(drawAccessor), analyzerName);
        }
    }
}
