package com.cyleno.stats.custom.ui;

import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.filtering.complex.ReferenceFilterSettings;
import com.cyleno.ui.impl.ExtendedTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Read-only grid over executor results: one row per draw, one column per filter.
 */
class DetailsTableModel extends ExtendedTableModel {

    private final List<FilterSettings> filters;
    private final boolean[][] results;
    private final JTable tableSorter;

    public DetailsTableModel(List<? extends FilterSettings> filters,
            boolean[][] results, JTable tableSorter) {
        this.filters = new ArrayList<FilterSettings>(filters);
        this.results = results;
        this.tableSorter = tableSorter;
    }

    @Override
    public boolean isColumnResizable(int columnIndex) {
        return true;
    }

    @Override
    public int getRowCount() {
        return results.length;
    }

    @Override
    public int getColumnCount() {
        // The width is read from the first row, so with no draws there are no columns.
        if (results.length == 0) {
            return 0;
        }
        return results[0].length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The view row is mapped through the draws table sorter, so rows follow the draws table
        // order; columns are used as they are.
        rowIndex = tableSorter.convertRowIndexToModel(rowIndex);
        // An accepted draw shows a multiplication sign; a rejected one gives null, which the
        // decorator colors.
        return results[rowIndex][columnIndex] ? "\u00d7" : null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public int getHorizontalTextAlignment(int columnIndex) {
        return SwingConstants.CENTER;
    }

    @Override
    public String getColumnName(int column) {
        // Column index 0 that refers to complex filter "X" is titled "1. → X"; outside the filter
        // list the name is null.
        if ((column >= 0) && (column < filters.size())) {
            FilterSettings filter = filters.get(column);
            if (filter instanceof ReferenceFilterSettings) {
                // show referenced complex filter name instead
                ReferenceFilterSettings ref =
                        (ReferenceFilterSettings) filter;
                ComplexFilter cf = ref.getComplexFilter();
                if (null != cf) {
                    return (column + 1) + ". \u2192 " + cf.getDisplayName();
                }
            }
            return (column + 1) + ". " + filter.getDisplayName();
        }

        return null;
    }

    @Override
    public int getPreferredColumnWidth(int columnIndex) {
        return 80;
    }
}
