/*
 * Presents an Integer array as a read-only, single-column table with one row per element and every
 * cell typed Integer.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.ui.impl.ExtendedTableModel;

import org.openide.util.NbBundle;

/**
 * Table model that lists an interval sequence, one interval per row in draw order.
 */
class IntervalSequenceTableModel extends ExtendedTableModel {

    private final Integer[] intervals;

    public IntervalSequenceTableModel(Integer[] intervals) {
        // The array is kept as given, not copied, so later changes to it show in the table.
        this.intervals = intervals;
    }

    @Override
    public int getRowCount() {
        return intervals.length;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // columnIndex is ignored because there is only one column; for example, row 2 of {5, 0, 7}
        // gives 7.
        return intervals[rowIndex];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return Integer.class;
    }

    @Override
    public String getColumnName(int column) {
        return NbBundle.getMessage(IntervalSequenceTableModel.class, "Col_INTERVAL"); // NOI18N
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
}
