/*
 * Selects the positions whose values fall among the N lowest or highest distinct values of a
 * condition's parameter, with N parsed from the condition's value. For each counter and parameter,
 * the positions are sorted by value once and cached under a lock. The cache holds counters weakly,
 * so an entry can go once its counter is no longer strongly reachable. A single shared instance,
 * created lazily by the holder class, is reached through getDefault.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.stats.impl.counter.IntervalCounter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

class ValueSorter {

    // sorted indexes per counter and parameter
    private final Map<IntervalCounter, Map<Parameter, IndexValues>> theCache = new WeakHashMap<>(100);

    private ValueSorter() {
    }

    static ValueSorter getDefault() {
        return Holder.theInstance;
    }

    Set<? extends Integer> getIndexes(Condition c, IntervalCounter counter, boolean highestValues) {

        Parameter param = c.getParameter();
        int valueCount = 0;

        try {
            // A value that is not an integer is logged, and no position is selected.
            valueCount = Integer.parseInt(c.getValue());
        } catch (NumberFormatException nfE) {
            Logger.getLogger(ValueSorter.class.getName()).log(
                    Level.INFO, "Cannot parse input value: " + c.getValue(), nfE);
            return Collections.<Integer>emptySet();
        }

        IndexValues iv = null;
        // The lookup and the later insert take the lock separately, so two threads that both miss
        // may each sort; the second put replaces an equal result.
        synchronized (theCache) {
            Map<Parameter, IndexValues> map = theCache.get(counter);
            if (null != map) {
                iv = map.get(param);
            }
        }

        if (null == iv) {
            final long[] values = c.getParameter().getAllValues(counter);
            Integer[] indexes = new Integer[values.length];
            for (int i = 0; i < values.length; i++) {
                indexes[i] = i;
            }
            // Sorts ascending by value and breaks ties by position, so the order is the same on
            // every run; it compares rather than subtracts the longs to avoid overflow.
            Comparator<Integer> comparator = new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    long val1 = values[o1];
                    long val2 = values[o2];
                    int res = 0;

                    if (val1 < val2) {
                        res = -1;
                    } else if (val1 > val2) {
                        res = 1;
                    }

                    if (res == 0) {
                        res = o1 - o2;
                    }

                    return res;
                }
            };
            Arrays.sort(indexes, comparator);
            iv = IndexValues.create(values, indexes);
            synchronized (theCache) {
                Map<Parameter, IndexValues> map = theCache.get(counter);
                if (null == map) {
                    map = new HashMap<>(10);
                    theCache.put(counter, map);
                }
                map.put(param, iv);
            }
        }
        Set<Integer> selectedIndexes = new HashSet<>();

        // collect the indexes of the first valueCount distinct values, equal values share a rank
        if (false == highestValues) {
            long prevValue = Long.MIN_VALUE + 1;
            int currentRank = 0;
            for (int i = 0; i < iv.indexes.length; i++) {
                long val = iv.values[iv.indexes[i]];
                // Because of short-circuit evaluation, the rank grows only when a new distinct
                // value starts.
                if (val != prevValue && ++currentRank > valueCount) {
                    break;
                }
                prevValue = val;
                selectedIndexes.add(iv.indexes[i]);
            }
        } else {
            long prevValue = Long.MAX_VALUE - 1;
            int currentRank = 0;
            // The scan runs from the end of the sorted array to reach the highest values. For the
            // values above with N=1, only position 3 (value 8) is selected.
            for (int i = iv.indexes.length - 1; i >= 0; i--) {
                long val = iv.values[iv.indexes[i]];
                if (val != prevValue && ++currentRank > valueCount) {
                    break;
                }
                prevValue = val;
                selectedIndexes.add(iv.indexes[i]);
            }
        }

        return selectedIndexes;
    }

    private static class Holder {

        private static final ValueSorter theInstance = new ValueSorter();
    }

    private static class IndexValues {

        private final long[] values;
        private final Integer[] indexes;

        static IndexValues create(long[] values, Integer[] indexes) {
            return new IndexValues(values, indexes);
        }

        private IndexValues(long[] values, Integer[] indexes) {
            this.values = values;
            this.indexes = indexes;
        }
    }
}
