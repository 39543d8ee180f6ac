/*
 * Maps chart positions to counter indexes so a bar chart can show a counter's entries in natural
 * order or sorted by hits. The permutation is built on the first switch away from natural order
 * and then kept. Ascending and descending both read that one ascending array, descending from its
 * end.
 */
package com.cyleno.stats.impl.chart;

import com.cyleno.stats.impl.counter.Counter;

import java.util.Arrays;
import java.util.Comparator;

class CounterChartSorter {

    private final Counter c;

    public enum Order {
        Natural,
        Ascending,
        Descending
    }

    private Order order = Order.Natural;
    /**
     * Counter indexes ordered by ascending hit count; null until a non-natural order is first set.
     */
    private Integer[] sortedIndexes;

    private CounterChartSorter(Counter c) {
        this.c = c;
    }
    
    // ---------- Public API ----------

    public static CounterChartSorter create(Counter c) {
        return new CounterChartSorter(c);
    }

    /**
     * With hits [5, 2, 9] the array is [1, 0, 2], so position 0 gives index 1 ascending and index
     * 2 descending.
     */
    public int translateIndex(int counterIndex) {
        if (null == sortedIndexes) {
            return counterIndex;
        }
        switch (order) {
            case Ascending :
                return sortedIndexes[counterIndex];
            case Descending :
                return sortedIndexes[sortedIndexes.length - 1 - counterIndex];
            default :
                return counterIndex;
        }
    }

    public void setOrder(Order order) {
        this.order = order;
        if (null == sortedIndexes && this.order != Order.Natural) {
            sortIndexes();
        }
    }

    // ---------- Private Implementation ----------

    private void sortIndexes() {
        synchronized(this) {
            sortedIndexes = new Integer[c.getSize()];
            for(int i = 0; i < sortedIndexes.length; i++) {
                sortedIndexes[i] = i;
            }
            // Sorting Integer objects is stable, so counters with equal hits keep their index
            // order.
            Arrays.sort(sortedIndexes, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    long occurrence1 = c.getHits(o1);
                    long occurrence2 = c.getHits(o2);
                    if(occurrence1 < occurrence2) return -1;
                    else if(occurrence1 > occurrence2) return 1;
                    else return 0;
                }
            });
        }
    }


}
