/*
 * Records, for one counter index, how many draws pass between consecutive hits of that index, and
 * derives statistics from those gaps. next() advances a draw counter. increment() on the watched
 * index either notes the draw count before the first hit or appends the gap since the previous hit
 * to a fixed-size array, while keeping a running sum. After the last draw, finish() computes a
 * linear fit, moving averages, standard deviation, median and mean when there are at least two
 * hits. It then appends the still-open gap.
 */
package com.cyleno.stats.impl.counter;

import com.cyleno.chart.support.ChartSettings;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.impl.ApiAccessor;

import java.io.IOException;
import java.util.Arrays;

import org.jfree.data.statistics.Statistics;
import org.openide.util.NbBundle;

public final class IntervalSequenceCounter extends Counter {

    //number passed between hits and value hits, size: max delays and max hits
    private int[] sequence;

    private final int valueIndex;
    private int drawCounter = 1; // 1 should be the skipped distance from the first
    private int valueCount = 0;
    private int hits = 0;

    private double medianValue;
    private double stdDevValue;
    private double avgValue;

    private int firstHit = 0;

    private double[] linearFit;
    private double[][][] movingAverage;

    private final String analyzerName;

    IntervalSequenceCounter(int valueIndex, int size, int drawCount, String analyzerName) throws IOException {
        super(size);
        assert valueIndex >=0;
        assert drawCount >= 0;
        this.analyzerName = analyzerName;
        try {
            // Capacity is the draw count; storing more gaps than that surfaces as the rethrown
            // ArrayIndexOutOfBoundsException in increment() or finish().
            sequence = new int[drawCount];
        } catch (OutOfMemoryError oomE) {
            throw new IOException(NbBundle.getMessage(IntervalSequenceCounter.class, "Err_LowMemory"), oomE);
        }
        this.valueIndex = valueIndex;
    }

    public @Override
    void increment(int counterIndex) {
        try {
            if (counterIndex != valueIndex) {
                return;
            }
            //after we have a hit we want always to increment with the
            //draw differente registred ; for example if we have a hit in the first draw
            // and in the third but not in the second we should register that distance (2) in the first hit
            if(hits++ == 0) {
                firstHit = drawCounter;
                drawCounter = 0;
		return;
            }
            sequence[valueCount++] = drawCounter;

            // Holds the sum of the gaps until finish() turns it into the mean, so getAverage()
            // returns a sum before then.
            avgValue += drawCounter;
            drawCounter = 0;
	    return;
        } catch (ArrayIndexOutOfBoundsException aiobe) {
            // Rethrown with analyzerName appended so the failing analyzer can be identified.
            throw new ArrayIndexOutOfBoundsException(aiobe.getMessage()+" from "+analyzerName);
        }
    }

    public @Override
    void next() {
        drawCounter++;
    }

    public @Override
    long getHits(int counterIndex) {
        return hits;
    }

    public @Override
    void dispose() {
        super.dispose();
        sequence = null;
    }

    public Integer[] getIntervalSequence() {
        Integer[] res = new Integer[valueCount];
        for(int i =0; i < res.length && i < sequence.length; i++) {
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

    public double[][][] getMovingAverage() {
        return movingAverage;
    }

    public @Override
    void finish() {
        try{
            if (hits > 1) {

                Integer[] history = getIntervalSequence();

                // Gaps are fitted against their position (0, 1, 2 and so on), not against draw
                // numbers.
                Integer[] xValues = new Integer[history.length];
                for (int i = 0; i < history.length; i++) {
                    xValues[i] = i;
                }

                //sets linear fit
                linearFit = Statistics.getLinearFit(xValues, history);

                //sets moving averages
                ChartSettings settings = ChartSettings.getDefault();
                int count = settings.getMovingAverageCount();
                movingAverage = new double[count][][];
                for (int i = 0; i < movingAverage.length; i++) {
                    int interval = settings.getMovingAverage(i);
                    // A window is computed only when there are more gaps than its length; the
                    // other slots stay null.
                    if (history.length > interval) {
                        movingAverage[i] = Statistics.getMovingAverage(xValues, history, interval);
                    }
                }

                //sets stdDev avg and median
                stdDevValue = Statistics.getStdDev(history);
                Arrays.sort(history);
                // Median of the sorted gaps: [2, 3, 5, 7] gives (3 + 5) / 2 = 4.0, and [1, 4, 9]
                // gives 4.
                if (history.length % 2 == 0) {
                    int val1 = history[history.length / 2];
                    int val2 = history[(history.length / 2) - 1];
                    medianValue = (val1 + val2) / 2.0f;
                } else {
                    medianValue = history[history.length / 2];
                }

                // The mean is taken before the marker below, because increment() adds the open gap
                // to the running sum; assigning avg afterwards discards that addition.
                double avg = avgValue / valueCount;
             
                // add a marker for now within the chart !!!
                if(valueIndex>=0 && valueIndex < getSize()) {
                    // Appends the draws since the last hit as a trailing gap, so
                    // getIntervalSequence() includes it while the statistics above do not.
                    increment(valueIndex);
                    incrementTotal();
                }
                avgValue = avg;
            }
        }catch (ArrayIndexOutOfBoundsException aiobe) {
            throw new ArrayIndexOutOfBoundsException(aiobe.getMessage()+" from "+analyzerName);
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

    //factory method
    public static Counter.Factory getFactory(int valueIndex) {
        if (valueIndex < 0) {
            throw new IllegalArgumentException("Invalid value index: " + valueIndex);
        }
        return new FactoryImpl(valueIndex);
    }

    private static class FactoryImpl implements Factory {

        private final int valueIndex;

        private FactoryImpl(int valueIndex) {
            this.valueIndex = valueIndex;
        }

        public @Override
        Counter createCounter(int counterSize, DrawAccessor drawAccessor, String analyzerName) throws IOException {
            // The sequence capacity is the draw count that ApiAccessor reports for drawAccessor.
            return new IntervalSequenceCounter(valueIndex, counterSize, ApiAccessor.DEFAULT.getDrawCount(drawAccessor), analyzerName);
        }
    }
}
