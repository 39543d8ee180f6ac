/*
 * Exposes an array of [x, y] rows as a single series whose items are the rows in order. The array
 * is kept by reference and is not copied.
 */
package com.cyleno.chart.support;

import org.jfree.data.xy.AbstractXYDataset;
import org.openide.util.NbBundle;

/**
 * Simple data set to represent Moving Average series.
 */
class MovingAverageDataSet extends AbstractXYDataset {
    private final double[][] values;


    public MovingAverageDataSet(double[][] values) {
        this.values = values;
    }


    @Override
    public int getSeriesCount() {
        return 1;
    }


    @Override
    public Comparable getSeriesKey(int series) {
        return NbBundle.getMessage(MovingAverageDataSet.class, "MOVING_AVERAGE");
    }


    @Override
    public int getItemCount(int series) {
        // One item per row, so an empty array gives an empty series; the series argument is
        // ignored here and in getX and getY.
        return values.length;
    }


    @Override
    public Number getX(int series, int item) {
        return values[item][0];
    }


    @Override
    public Number getY(int series, int item) {
        return values[item][1];
    }
}
