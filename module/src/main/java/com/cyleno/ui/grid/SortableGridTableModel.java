/*
 * Adds view-to-model index mapping to a grid model so rows or columns can be shown reordered
 * without moving the data. Each label and value lookup passes through the rowIndexes and
 * columnIndexes permutations, where null means natural order. Sorting is handed to a
 * GridTableSorter that is created lazily and kept.
 */
package com.cyleno.ui.grid;

public class SortableGridTableModel extends GridTableModel{
    GridTableSorter sorter;
    
    /**
     * Each entry gives the model row shown at that view position; null means identity.
     */
    private int[] rowIndexes;
    private int[] columnIndexes;
    
    public SortableGridTableModel(int rows, int cols) {
        super(rows,cols);
    }
    
    public Object getColumnLabel(int col) {
    	return super.getColumnLabel(columnIndexes!=null?columnIndexes[col]:col);
    }

    public Object getRowLabel(int row) {
    	return super.getRowLabel(rowIndexes!=null?rowIndexes[row]:row);
    }
    
    public Object getValueAt(int row, int col) {
    	return super.getValueAt(rowIndexes!=null?rowIndexes[row]:row,columnIndexes!=null?columnIndexes[col]:col);
    }
    /**
     * Drops any column permutation before sorting, so rows and columns are not both reordered
     * after this call.
     */
    public void sortByColumn(int col,boolean asc) {
	if (sorter == null) {
	    sorter = new GridTableSorter(this);
	}
	columnIndexes = null;
	sorter.sortByCol(col,asc);
	
	fireTableDataChanged();
    }
    public void sortByRow(int row,boolean asc) {
	if (sorter == null) {
	    sorter = new GridTableSorter(this);
	}
	rowIndexes = null;
	sorter.sortByRow(row,asc);
	
	fireTableDataChanged();
    }
    
    public void resetSort() {
	columnIndexes = rowIndexes = null;
	fireTableDataChanged();
    }
    /**
     * Returns the live array, so writes into it reorder the view. It is rebuilt as identity when
     * null or when the column count has changed.
     */
    public int[] getColIndexes() {
	int count = getColumnCount();
	if (columnIndexes == null || columnIndexes.length != count) {
	    columnIndexes = new int[count];
	    for (int i=0; i < count; i++)
		columnIndexes[i] = i;
	}
	return columnIndexes;
    }
    /**
     * Returns the live array; it is rebuilt as identity when null or when the row count has
     * changed.
     */
    public int[] getRowIndexes() {
	int count = getRowCount();
	if (rowIndexes == null || rowIndexes.length != count) {
	    rowIndexes = new int[count];
	    for (int i=0; i < count; i++)
		rowIndexes[i] = i;
	}
	return rowIndexes;
    }
    public int[] getNaturalOrderColIndexes() {
        columnIndexes = null;
	return getColIndexes();
    }
    public int[] getNaturalOrderRowIndexes() {
	rowIndexes = null;
	return getRowIndexes();
    }
    
    /**
     * For example, with columnIndexes {2,0,1}, view column 0 maps to model column 2.
     */
    public int convertColumnIndexToModel(int col) {
	return (columnIndexes==null)? col : columnIndexes[col];
    }
    public int convertRowIndexToModel(int row) {
	return (rowIndexes==null)? row : rowIndexes[row];
    }
}
