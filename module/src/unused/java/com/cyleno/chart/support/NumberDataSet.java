/*
 * Supplies a single-series bar dataset whose items are a fixed array of values followed by extra
 * values kept sorted by key. Each item's x is its index, and its bar spans 0.45 on either side of
 * it, from 0 up to the item's value. getSeriesKey returns the label whatever series index is
 * passed.
 */
package com.cyleno.chart.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.data.xy.AbstractIntervalXYDataset;
import org.openide.util.Parameters;

public final class NumberDataSet extends AbstractIntervalXYDataset {

    private final String label;
    private final Number[] values;
    private final List<Comparable> keys = new ArrayList<Comparable>(10);
    /**
     * keys keeps the sorted order of the extras and extras holds their values; add and remove
     * update both together.
     */
    private final Map<Object, Number> extras = new HashMap<Object, Number>(10);

    public NumberDataSet(String label, Number[] values) {
        this.label = label;
        this.values = values;
    }

    @Override
    public int getSeriesCount() {
        return 1;
    }

    @Override
    public Comparable getSeriesKey(int series) {
        return label;
    }

    @Override
    public int getItemCount(int series) {
        // Example: 3 array values plus 2 extras give 5 items, at indices 0 to 4.
        return values.length + keys.size();
    }

    @Override
    public Number getX(int series, int item) {
        return item;
    }

    @Override
    public Number getY(int series, int item) {
        // Indices past the array shift into the sorted key list: with 3 values and extra keys "a"
        // and "b", item 3 returns the value for "a" and item 4 the value for "b".
        if (item < values.length) {
            return values[item];
        }
        item -= values.length;

        Object key = keys.get(item);
        Number value = extras.get(key);
        assert (null != value);
        return value;
    }

    public void add(Comparable key, Number value) {
        Parameters.notNull("key", key);
        Parameters.notNull("value", value);
        // A new key is inserted and the list re-sorted, which can shift the item indices of later
        // extras; an existing key keeps its position and only its value is replaced.
        if (!keys.contains(key)) {
            keys.add(key);
            Collections.sort(keys);
        }
        extras.put(key, value);
    }

    public void remove(Comparable key) {
        keys.remove(key);
        extras.remove(key);
    }

    public boolean isExtraItem(int itemIndex) {
        return itemIndex >= values.length;
    }

    public boolean hasExtraItem(Comparable key) {
        return keys.contains(key);
    }

    /**
     * Bars are 0.9 wide, which leaves a 0.1 gap between neighbours: item 2 spans 1.55 to 2.45.
     */
    public Number getStartX(int series, int item) {
        return 1d * item - 0.45;
    }

    public Number getEndX(int series, int item) {
        return 1d * item + 0.45;
    }

    public Number getStartY(int series, int item) {
        return 0;
    }

    public Number getEndY(int series, int item) {
        return getY(series, item);
    }
}
