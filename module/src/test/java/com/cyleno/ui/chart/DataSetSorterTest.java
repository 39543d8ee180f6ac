/*
 * Sorts the indices of a three-value data set both ways and reads back the first and last sorted
 * index.
 */
package com.cyleno.ui.chart;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class DataSetSorterTest {

    @Test
    public void sortsAscendingAndDescendingAsAsked() {
        double[] values = {2, 3, 1};
        // The proxy answers getValueCount with 3 and every other call with the value at the index
        // in its first argument.
        DataSet ds = (DataSet) Proxy.newProxyInstance(DataSet.class.getClassLoader(), new Class<?>[] {DataSet.class},
                (proxy, method, args) -> method.getName().equals("getValueCount") ? (Object) values.length
                        : (Object) values[(Integer) args[0]]);
        DataSetSorter sorter = new DataSetSorter();
        sorter.setDataSet(ds);
        // With values 2, 3, 1, false puts index 2 (value 1) first and index 1 (value 3) last, so
        // false sorts ascending and true, below, sorts descending.
        sorter.sort(false);
        assertEquals(2, sorter.getSortedIndex(0));
        assertEquals(1, sorter.getSortedIndex(2));
        sorter.sort(true);
        assertEquals(1, sorter.getSortedIndex(0));
        assertEquals(2, sorter.getSortedIndex(2));
    }
}
