/*
 * Counts how often each property value is drawn and tracks the gaps, in draws, between its
 * successive hits, then derives latest, minimum, maximum, average and due statistics per value.
 * Callers call increment for each value hit in the current draw and then next to advance the
 * shared draw counter. Subclasses store five per-value figures (hit count, latest draw, min, max,
 * interval sum) behind the abstract accessors. Statistics return ValueSupport.NA when a value has
 * too few hits for the figure to exist, and getIntervalFactory picks in-memory or memory-mapped
 * storage by estimated byte size.
 */
package com.cyleno.stats.impl.counter;

import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.impl.Settings;
import com.cyleno.ui.api.ValueSupport;

import java.io.IOException;

/**
 * Counter that also tracks the drawing intervals of every property value.
 */
public abstract class IntervalCounter extends Counter {

    // current draw counter
    private int drawCounter;
    private final String analyzerName;

    /**
     * Constructor
     *
     * @param counterSize number of property variants
     */
    IntervalCounter(int counterSize, final String analyzerName) {
        super(counterSize);
        this.analyzerName = analyzerName;
    }

    @Override
    public long getHits(int index) {
        return getDrawHits(index);
    }

    /**
     * The due value is the number of draws since the latest hit divided by the average interval,
     * so latest 6 with average 4 gives 1.5; fewer than two hits make the average 0 and the result
     * NA.
     */
    public final Comparable getDueValue(int index) {
        if (index >= getSize()) {
            return ValueSupport.NA;
        }
        float avg = getAvgInterval(index);
        if (avg == 0.0) {
            return ValueSupport.NA;
        }
        return ValueSupport.decimal(getLatest(index) / avg);
    }

    public final Comparable getLatestValue(int index) {
        int res = 0;
        if (index < getSize()) {
            res = getLatest(index);
        }
        // Zero means the value was never hit, so it is shown as NA.
        return res == 0 ? ValueSupport.NA : res;
    }

    public final Comparable getMinIntervalValue(int index) {
        int res = 0;
        // An interval exists only from the second hit on, so values with fewer than two hits yield
        // NA.
        if (index < getSize() && getDrawHits(index) > 1) {
            res = getMinInterval(index);
        }
        return res == 0 ? ValueSupport.NA : res;
    }

    public final Comparable getMaxIntervalValue(int index) {
        int res = 0;
        if (index < getSize() && getDrawHits(index) > 1) {
            res = getMaxInterval(index);
        }
        return res == 0 ? ValueSupport.NA : res;
    }

    public final Comparable getAvgIntervalValue(int index) {
        float res = 0f;
        if (index < getSize() && getDrawHits(index) > 1) {
            res = getAvgInterval(index);
        }
        return res == 0 ? ValueSupport.NA : ValueSupport.decimal(res);
    }

    @Override
    public void increment(int valueIndex) {
        try {
            if (valueIndex < 0 || valueIndex >= getSize()) {
                reportInvalidIndex(valueIndex, analyzerName);
                return;
            }

            int drawHits = getDrawHits(valueIndex);
            // Latest draws are stored as drawCounter + 1, so a value hit at drawCounter 2 (stored
            // 3) and again at drawCounter 7 gives 7 + 1 - 3 = 5; on the very first hit drawHits is
            // 0 and this interval is ignored.
            int currentInterval = drawCounter + 1 - getLatestDraw(valueIndex);
            // The second hit seeds min and max with the first real interval, since the stored
            // zeros would otherwise always win the min comparison.
            if (drawHits == 1) {
                setMaxInterval(valueIndex, currentInterval);
                setMinInterval(valueIndex, currentInterval);
                addAvgInterval(valueIndex, currentInterval);
            } else if (drawHits > 1) {
                if (getMinInterval(valueIndex) > currentInterval) {
                    setMinInterval(valueIndex, currentInterval);
                }
                if (getMaxInterval(valueIndex) < currentInterval) {
                    setMaxInterval(valueIndex, currentInterval);
                }
                addAvgInterval(valueIndex, currentInterval);
            }
            // The interval must be computed before this overwrite; storing drawCounter + 1 keeps 0
            // free as the never-hit marker that getLatest checks.
            setLatestDraw(valueIndex, drawCounter + 1);
            incrementDrawHits(valueIndex);

        } catch (ArrayIndexOutOfBoundsException aiobe) {
            throw new ArrayIndexOutOfBoundsException(aiobe.getMessage() + " from " + analyzerName);
        }
    }

    @Override
    public void next() {
        // Must be called once after all increments of a draw; without it a second hit counted in
        // the same draw produces an interval of 0.
        drawCounter++;
    }

    @Override
    public void finish() {
    }

    public int[] getIntervalSequence(int[] arr) {
        return new int[0];
    }

    protected abstract int getMaxInterval(int index);

    protected abstract int getMinInterval(int index);

    protected abstract void setMaxInterval(int index, int value);

    protected abstract void setMinInterval(int index, int value);

    protected abstract void addAvgInterval(int index, int value);

    protected abstract void incrementDrawHits(int index);

    // number of draws since the latest hit
    private int getLatest(int index) {
        int latestDraw = getLatestDraw(index);
        if (latestDraw == 0) {
            // never hit
            return 0;
        }
        // assume next draw
        return drawCounter + 1 - latestDraw;
    }

    /** average drawing interval */
    private float getAvgInterval(int index) {
        int hits = getDrawHits(index);
        if (hits < 2) {
            return 0.0f;
        }

        // The sum covers hits - 1 intervals; three hits with intervals 3 and 5 give 8 / 2 = 4.0.
        return (1.0f * getAvgIntervalSum(index)) / (hits - 1);
    }

    protected abstract int getAvgIntervalSum(int index);

    protected abstract int getLatestDraw(int index);

    protected abstract void setLatestDraw(int index, int value);

    protected abstract int getDrawHits(int index);

    final int getDrawCounter() {
        return drawCounter;
    }
    private static Factory theFactory;

    public static Factory getIntervalFactory() {
        synchronized (IntervalCounter.class) {
            if (null == theFactory) {
                theFactory = new Factory() {

                    public Counter createCounter(int counterSize, DrawAccessor drawAccessor, final String analyzerName) throws IOException {
                        // five int values per property value
                        long byteSize = counterSize * 5L * 4;

                        if (byteSize > Settings.getMaxMemoryCounterByteSize()) {
                            return new MemMapIntervalCounterImpl(counterSize, analyzerName);
                        } else {
                            return new DefaultIntervalCounterImpl(counterSize, analyzerName);
                        }
                    }
                };
            }
            return theFactory;
        }
    }
}
