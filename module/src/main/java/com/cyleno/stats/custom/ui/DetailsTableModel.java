/*
 * Adapts the analyzer's boolean result matrix to a table whose rows are draws and whose columns
 * are filters. Each row is read through the draws table's sorter, so row i always shows the draw
 * at view row i of that table.
 */
package com.cyleno.stats.custom.ui;

import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.filtering.complex.ReferenceFilterSettings;
import com.cyleno.ui.impl.ExtendedTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;

class DetailsTableModel extends ExtendedTableModel{
    private final List<FilterSettings> filters;
    /**
     * Indexed [draw][filter]; every row is assumed as long as the first.
     */
    private final boolean[][] results;
    private final JTable tableSorter;

    public DetailsTableModel(List<? extends FilterSettings> filters, boolean[][] results, JTable tableSorter) {
        this.filters=new ArrayList<FilterSettings>(filters);
        this.results=results;
        this.tableSorter = tableSorter;
    }

    public boolean isColumnResizable(int columnIndex){
        return true;
    }
    
    public int getRowCount() {
        return results.length;
    }

    public int getColumnCount() {
        // With no draws there are no columns either, since the width comes from the first row.
        if(results.length==0) return 0;
        return results[0].length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // The draws table converts the view row to a result row, so both tables follow one sort
        // order.
        rowIndex = tableSorter.convertRowIndexToModel(rowIndex);
        // A match shows "×"; a non-match is null, which the details tab's decorator paints pale
        // red.
        return results[rowIndex][columnIndex] ? "\u00D7" : null;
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
        // Columns outside the filter list have no name.
        if(column<0 || column>=filters.size()) return null;
        FilterSettings filter=filters.get(column);
        if(filter instanceof ReferenceFilterSettings){
            ReferenceFilterSettings ref=(ReferenceFilterSettings)filter;
            ComplexFilter cf=ref.getComplexFilter();
            // Numbered from 1, so a reference at column 0 reads "1. → name" using the referenced
            // complex filter's name.
            if(null!=cf) return (column+1)+". \u2192 "+cf.getDisplayName();
        }
        return (column+1)+". "+filter.getDisplayName();
    }

    @Override
    public int getPreferredColumnWidth(int columnIndex) {
        return 80;
    }
    
}
