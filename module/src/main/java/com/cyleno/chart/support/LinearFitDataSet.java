/*
 * Represents a fitted straight line as one series of two points: the intercept at x 0 and the end
 * value at x size - 1. Drawing a line between the two points gives the fit across that x span.
 */
package com.cyleno.chart.support;

import org.jfree.data.xy.AbstractXYDataset;
import org.openide.util.NbBundle;

/**
 * Simple data set to represent Linear Fit series.
 */
class LinearFitDataSet extends AbstractXYDataset {
    private final double intercept;
    private final double lastValue;
    private final int size;


    public LinearFitDataSet(double intercept, double slope, int size) {
        this.intercept = intercept;
        this.size = size;
        // For example, intercept 2, slope 0.5 and size 10 give 6.5.
        lastValue = intercept + (slope * (size - 1));
    }


    @Override
    public int getSeriesCount() {
        return 1;
    }


    @Override
    public Comparable getSeriesKey(int series) {
        return NbBundle.getMessage(LinearFitDataSet.class, "LINEAR_FIT");
    }


    @Override
    public int getItemCount(int series) {
        return 2;
    }


    @Override
    public Number getX(int series, int item) {
        // The series argument is ignored. Item 0 gives the start point, and every other item index
        // gives the end point.
        if (0 == item) {
            return 0;
        }
        return size - 1;
    }


    @Override
    public Number getY(int series, int item) {
        if (0 == item) {
            return intercept;
        }
        return lastValue;
    }
}
