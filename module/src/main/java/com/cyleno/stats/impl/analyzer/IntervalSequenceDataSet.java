/*
 * Feeds a single-series bar-style XY chart in which every interval becomes one item. An item's X
 * is its position in the array, and its bar spans from Y 0 up to the interval value. The array is
 * held by reference and read on every query.
 */
package com.cyleno.stats.impl.analyzer;

import org.jfree.data.xy.AbstractIntervalXYDataset;
import org.openide.util.NbBundle;

/**
 * XY data set for drawing the draw interval sequence graph.
 *
 */
class IntervalSequenceDataSet extends AbstractIntervalXYDataset {

    private final Integer[] intervals;

    public IntervalSequenceDataSet(Integer[] intervals) {
        this.intervals = intervals;
    }

    @Override
    public int getSeriesCount() {
        return 1;
    }

    @Override
    public Comparable getSeriesKey(int series) {
        return NbBundle.getMessage(IntervalSequenceDataSet.class, "Series_INTERVAL");
    }

    @Override
    public int getItemCount(int series) {
        return intervals.length;
    }

    @Override
    public Number getX(int series, int item) {
        return item;
    }

    @Override
    public Number getY(int series, int item) {
        return intervals[item];
    }

    @Override
    public Number getStartX(int series, int item) {
        // The half-width of 0.45 keeps a 0.1 gap between neighbouring bars; item 3, for example,
        // spans from 2.55 to 3.45.
        return 1.0d * item - 0.45d;
    }

    @Override
    public Number getEndX(int series, int item) {
        return 1.0d * item + 0.45d;
    }

    @Override
    public Number getStartY(int series, int item) {
        return 0;
    }

    @Override
    public Number getEndY(int series, int item) {
        return getY(series, item);
    }
}
