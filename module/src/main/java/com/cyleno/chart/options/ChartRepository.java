/*
 * Keeps one shared registry of charts in a WeakSet, so a chart can be dropped once nothing else
 * references it, and lets this package redraw every chart still registered.
 */
package com.cyleno.chart.options;

import com.cyleno.chart.support.Chart;

import org.openide.util.WeakSet;

public class ChartRepository {

    private final WeakSet <Chart> charts = new WeakSet <Chart> (100);

    private static ChartRepository theInstance;

    public static ChartRepository getInstance () {
        synchronized (ChartRepository.class) {
            if (null == theInstance) {
                theInstance = new ChartRepository();
            }
        }
        return theInstance;
    }
    public void add (Chart chart) {
        synchronized (charts) {
            charts.add(chart);
        }
    }
    /**
     * Holds the same lock as add, so a chart cannot be added to the set while the loop is walking
     * it.
     */
    void refresh () {
        synchronized (charts) {
            for (Chart c : charts) {
                c.refresh();
            }
        }
    }
}
