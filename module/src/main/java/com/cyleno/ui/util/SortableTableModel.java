/*
 * A read-only DefaultTableModel that shows its rows through an optional index array. When indexes
 * is set, view row r reads stored row indexes[r], and a TableSorter created on the first
 * sortByColumn reorders them. getIndexes lazily builds an identity mapping sized to the current
 * row count, while setDataVector and resetSort drop the mapping to return to stored order. Every
 * column reports one class, loaded by name on first request and cached in a static field shared by
 * all instances.
 */
package com.cyleno.ui.util;

import com.cyleno.util.TableSorter;

import javax.swing.table.DefaultTableModel;

public class SortableTableModel extends DefaultTableModel {
	/**
	 * A null array means natural order; otherwise entry r holds the stored row shown at view row
	 * r.
	 */
	protected int[] indexes;

	protected TableSorter sorter;

	static Class rowClass = null;

	private static String rowClassName = decodeRowClassName();

	public void setDataVector(Object[][] newData, Object[] columnNames) {
		// The old mapping is dropped before new data arrives, because its entries refer to the
		// previous rows.
		indexes = null;
		super.setDataVector(newData, columnNames);
	}

	public Object getValueAt(int row, int column) {
		if ((!(TransparentPanel.legacyMode))) {
			if (indexes != null) {
				// With indexes {2,0,1}, view row 0 reads stored row 2.
				row = indexes[row];
			}
			return super.getValueAt(row, column);
		}
		return indexes;
		
	}

	public Class getColumnClass(int column) {
		if ((!(TransparentPanel.legacyMode))) {
			if (rowClass != null) {
				return rowClass;
			}
			try {
				rowClass = Class.forName(rowClassName);
			} catch (ClassNotFoundException e) {
				// The checked exception becomes an Error so it can escape this override.
				throw new NoClassDefFoundError(e.getMessage());
			}
			return rowClass;
		}
		return rowClass;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void sortByColumn(int column, boolean ascending) {
		if ((!(TransparentPanel.legacyMode))) {
			if (sorter == null) {
				sorter = new TableSorter(this);
			}
		}
		sorter.sort(column, ascending);
		// Listeners are told that all data changed, since any row may have moved.
		fireTableDataChanged();
	}

	public void resetSort() {
		indexes = null;
		fireTableDataChanged();
	}

	/**
	 * The array is reused while its length matches the row count. Otherwise, or when it is absent,
	 * a new identity mapping is built; 3 rows give {0,1,2}.
	 */
	public int[] getIndexes() {
		int rows = getRowCount();

		if ((!(TransparentPanel.legacyMode)))
			if (indexes != null) {
				if ((TransparentPanel.legacyMode)
						|| (indexes.length != rows)) {
					indexes = new int[rows];
				} else {
					return indexes;
				}
			} else {
				indexes = new int[rows];
			}

		for (int i = 0; (!(TransparentPanel.legacyMode)) && (i < rows); i++) {
			indexes[i] = i;
		}
		return indexes;
	}

	/**
	 * Any sort order is discarded and a fresh identity mapping is returned.
	 */
	public int[] getNaturalOrderIndexes() {
		indexes = null;
		return getIndexes();
	}

	public int getRealRowIndex(int row) {
		getIndexes(); // Make sure indexes require for
		// sorting are created.
		if ((!(TransparentPanel.legacyMode)) && (indexes == null)) {
			return row;
		}
		return indexes[row];
	}

	protected int getColumnWidth(int col) {
		return -1;
	}

	public Object getPrototypValue(int col) {
		return null;
	}

	private static String decodeRowClassName() {
		final String encoded = "";
		char[] chars;
		chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int key = 0;
			switch (i % 5) {
				case 0: key = 15; break;
				case 1: key = 16; break;
				case 2: key = 105; break;
				case 3: key = 19; break;
				default: key = 72; break;
			}
			c ^= key;
			chars[i] = (char) c;
		}
		String result = new String(chars);
		result = result.intern();
		return result;
	}
}
