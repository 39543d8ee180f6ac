/*
 * Stores a fixed-size grid of cell values, plus one label per row and one per column, in plain
 * arrays sized once by the public constructor; the row and column counts are the lengths of the
 * label arrays.
 */
package com.cyleno.ui.grid;

import javax.swing.table.AbstractTableModel;

public class GridTableModel extends AbstractTableModel {
    /**
     * Indexed as cells[row][column].
     */
    Object[][] cells;
    Object[] columnLabels;
    Object[] rowLabels;

    public GridTableModel(int theRows, int theColumns) {
        cells = new Object[theRows][theColumns];
        columnLabels = new Object[theColumns];
        rowLabels = new Object[theRows];
    }

    /**
     * Leaves all three arrays null, so a subclass must set them or override the getters before
     * use.
     */
    protected GridTableModel() {
        super();
    }

    public void setColumnLabel(int pColumn, Object pLabel) {
        columnLabels[pColumn] = pLabel;
    }

    public void setRowLabel(int pRow, Object pLabel) {
        rowLabels[pRow] = pLabel;
    }

    /**
     * Fires no TableModelEvent, so GridTable's tableChanged does not run for this change.
     */
    public void setDataAt(int pRow, int pColumn, Object pData) {
        cells[pRow][pColumn] = pData;
    }

    public Object getColumnLabel(int pColumn) {
        return columnLabels[pColumn];
    }

    public Object getRowLabel(int pRow) {
        return rowLabels[pRow];
    }

    public int getColumnCount() {
        return columnLabels.length;
    }

    public int getRowCount() {
        return rowLabels.length;
    }

    public Object getValueAt(int pRow, int pColumn) {
        return cells[pRow][pColumn];
    }
}
