/*
 * Keeps per-value interval statistics across a sequence of draws: hit count, the draw of the
 * latest hit, and the minimum, maximum and summed gaps between hits, with storage left to
 * subclasses. next advances the shared draw counter, and increment then records a hit of a value
 * against the current draw, numbered drawCounter + 1 and starting from 1. The public *Value
 * getters turn these figures into display values, returning ValueSupport.NA when there is nothing
 * to show. getIntervalFactory chooses between a memory-mapped and an in-memory subclass by size.
 */
package com.cyleno.stats.impl.counter;

import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.impl.Settings;
import com.cyleno.ui.api.ValueSupport;

import java.io.IOException;

public abstract class IntervalCounter extends Counter {

    private int drawCounter;

    IntervalCounter(final int counterSize) {
        super(counterSize);
    }

    @Override
    public long getHits(final int index) {
        // Hits are the number of draws in which the value appeared, as counted by increment.
        return getDrawHits(index);
    }

    public final Comparable getDueValue(final int index) {
        // Due compares the current gap with the average gap. With a gap of 3 draws since the
        // latest hit and an average of 4, the result is 0.75.
        if (index >= getSize()) {
            return ValueSupport.NA;
        }
        float avg = getAvgInterval(index);
        if (avg == 0) {
            return ValueSupport.NA;
        }
        return ValueSupport.decimal((1f * getLatest(index)) / avg);
    }

    public final Comparable getLatestValue(final int index) {
        int res = 0;
        if (index < getSize()) {
            res = getLatest(index);
        }
        // A zero gap means the value was never hit, because getLatest returns 0 for a latest draw
        // of 0, or it was hit in the current draw; either way it shows as NA.
        return (0 == res) ? ValueSupport.NA : Integer.valueOf(res);
    }

    public final Comparable getMinIntervalValue(final int index) {
        int res = 0;
        // One hit gives no interval, so min, max and average stay NA until a value has at least
        // two hits.
        if (index < getSize() && getDrawHits(index) > 1) {
            res = getMinInterval(index);
        }
        return (0 == res) ? ValueSupport.NA : Integer.valueOf(res);
    }

    public final Comparable getMaxIntervalValue(final int index) {
        int res = 0;
        if (index < getSize() && getDrawHits(index) > 1) {
            res = getMaxInterval(index);
        }
        return (0 == res) ? ValueSupport.NA : Integer.valueOf(res);
    }

    public final Comparable getAvgIntervalValue(final int index) {
        float res = 0;
        if (index < getSize() && getDrawHits(index) > 1) {
            res = getAvgInterval(index);
        }
        return (0 == res) ? ValueSupport.NA : ValueSupport.decimal(res);
    }

    @Override
    public void increment(final int valueIndex) {
        if (valueIndex < 0 || valueIndex >= getSize()) {
            reportInvalidIndex(valueIndex);
            return;
        }
        // Trace: a hit at draw 3 stores latest 3. A hit at draw 7 gives 7 - 3 = 4, so min, max and
        // sum all become 4. On the first hit (0 hits) the interval is computed but ignored, since
        // latestDraw is still 0.
        final int drawHits = getDrawHits(valueIndex);
        // interval between the current draw and the latest hit of this value
        final int currentInterval = (1 + drawCounter) - getLatestDraw(valueIndex);
        // The first real interval sets min and max directly, because the stored defaults are not
        // yet meaningful.
        if (drawHits == 1) { // second entry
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
        // This is stored after the interval is computed, so the interval measures the gap from the
        // previous hit.
        setLatestDraw(valueIndex, (drawCounter + 1));
        incrementDrawHits(valueIndex);
    }

    @Override
    public void next() {
        this.drawCounter++;
    }

    @Override
    public void finish() {
        // do nothing
    }

    public int[] getIntervalSequence(int[] drawCount) {
        return new int[0];
    }

    protected abstract int getMaxInterval(int index);

    protected abstract int getMinInterval(int index);

    protected abstract void setMaxInterval(int index, int value);

    protected abstract void setMinInterval(int index, int value);

    protected abstract void addAvgInterval(int index, int value);

    protected abstract void incrementDrawHits(int index);

    protected abstract int getDrawHits(int index);

    private int getLatest(final int index) {
        final int latestDraw = getLatestDraw(index);
        if (latestDraw == 0) {
            // not yet set -> special NA marker
            return 0;
        }
        return (1 + drawCounter) - latestDraw;
    }

    protected abstract int getLatestDraw(int index);

    protected abstract void setLatestDraw(int index, int value);

    protected abstract int getAvgIntervalSum(int index);

    /**
     * The average divides the interval sum by hits - 1, the number of intervals. Three hits with
     * gaps 4 and 6 give 10 / 2 = 5.
     */
    private float getAvgInterval(final int index) {
        final int hits = getDrawHits(index);
        if (hits < 2) {
            return 0;
        }
        return (1f * getAvgIntervalSum(index)) / (hits - 1);
    }

    final int getDrawCounter() {
        return drawCounter;
    }

    public static Factory getIntervalFactory() {
        // The shared factory is created lazily under the class lock, so concurrent first calls get
        // the same instance.
        synchronized (IntervalCounter.class) {
            if (null == theFactory) {
                theFactory = new Factory() {

                    @Override
                    public Counter createCounter(final int counterSize, final DrawAccessor drawAccessor) throws IOException {
                        // make use of memory budget
                        final long byteSize = (long) counterSize * 5 /* variables */ * 4 /* bytes per int */;
                        final long maxByteSize = Settings.getMaxMemoryCounterByteSize();
                        if (byteSize > maxByteSize) {
                            return new MemMapIntervalCounterImpl(counterSize);
                        } else {
                            return new DefaultIntervalCounterImpl(counterSize);
                        }
                    }

                };
            }
            return theFactory;
        }
    }

    private static Factory theFactory;

}
