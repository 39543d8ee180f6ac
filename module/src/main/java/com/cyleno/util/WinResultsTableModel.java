package com.cyleno.util;

import com.cyleno.wn.WinResults;
import javax.swing.table.AbstractTableModel;

/**
 * A table of win results: each win's label and how many times it occurred.
 */
public class WinResultsTableModel extends AbstractTableModel {

	protected WinResults results;

	public void setWinResults(WinResults results) {
		this.results = results;
		fireTableStructureChanged();
	}

	public int getColumnCount() {
		return 2;
	}

	public int getRowCount() {
		return null == results ? 0 : results.size();
	}

	public Object getValueAt(int row, int col) {
		return 0 == col ? (Object)results.getFullLabel(row) : Long.valueOf(results.getResult(row));
	}
}
