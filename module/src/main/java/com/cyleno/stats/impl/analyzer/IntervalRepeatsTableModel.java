/*
 * Models a read-only, two-column table of how often each distinct interval value occurs in the
 * first sequenceLength entries of a sequence. The constructor does all the work: it counts
 * occurrences in a map, then copies the keys in ascending order into two parallel arrays that back
 * every table query. For example, the sequence {3,1,3,2} with sequenceLength 3 gives rows (1,1)
 * and (3,2), and the trailing 2 is not counted.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.ui.impl.ExtendedTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.openide.util.NbBundle;

/**
 * Table model that displays a table of repeats for intervals.
 *
 */
class IntervalRepeatsTableModel extends ExtendedTableModel {

    /**
     * Sorted distinct interval values; index i here pairs with repeat[i].
     */
    private final int[] interval;
    /**
     * Occurrence count for the interval at the same index, always at least 1.
     */
    private final int[] repeat;
    private final int rowCount;

    public IntervalRepeatsTableModel(Integer[] intervalSequence, int sequenceLength) {
        // The map capacity comes from the full array length even though only sequenceLength
        // entries are read, so the map never needs to grow.
        Map<Integer, Integer> interval2repeat = new HashMap<Integer, Integer>(intervalSequence.length);
        // A sequenceLength of zero or less skips the loop and leaves the table with no rows.
        for (int i = 0; i < sequenceLength; i++) {
            int repeats = 0;
            Integer prevRepeats = interval2repeat.get(intervalSequence[i]);
            if (null != prevRepeats) {
                repeats = prevRepeats;
            }
            repeats += 1;
            interval2repeat.put(intervalSequence[i], repeats);
        }
        repeat = new int[interval2repeat.size()];
        interval = new int[interval2repeat.size()];
        ArrayList<Integer> intervals = new ArrayList<Integer>(interval2repeat.keySet());
        // Sorting the keys gives the initial row order as ascending interval value, independent of
        // HashMap iteration order.
        Collections.sort(intervals);
        for (int i = 0; i < intervals.size(); i++) {
            interval[i] = intervals.get(i);
            repeat[i] = interval2repeat.get(interval[i]);
        }
        rowCount = interval.length;
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            return interval[rowIndex];
        }
        if (columnIndex == 1) {
            return repeat[rowIndex];
        }
        // Any column other than 0 and 1 yields null.
        return null;
    }

    public boolean isColumnResizable(int columnIndex) {
        return true;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return Integer.class;
    }

    @Override
    public String getColumnName(int column) {
        if (0 == column) {
            return NbBundle.getMessage(IntervalRepeatsTableModel.class, "Col_INTERVAL"); // NOI18N
        }
        if (1 == column) {
            return NbBundle.getMessage(IntervalRepeatsTableModel.class, "Col_REPEATS"); // NOI18N
        }
        // Columns outside the two known ones fall back to the inherited default name.
        return super.getColumnName(column);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
}
