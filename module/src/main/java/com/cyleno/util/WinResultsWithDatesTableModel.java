/*
 * Adds a third column to the inherited results table that shows each row's result date as a long
 * description, or an empty string when no date exists.
 */
package com.cyleno.util;

import ver4.com.cyleno.wn.calendar.WnDate;

public class WinResultsWithDatesTableModel extends WinResultsTableModel {
	public int getColumnCount() {
		return 3;
	}

	public Object getValueAt(int row, int col) {
		if (col != 2) {
			return super.getValueAt(row, col);
		}
		WnDate date = results.getResultDate(row);
		return date != null ? date.getLongDescription() : "";
	}
}
