/*
 * Extends the match table with two integer columns holding a minimum and a maximum count per
 * match, editable like the check box, while the label stays read-only. It starts with either every
 * match or one default match checked, a minimum of 0 and a maximum of 1. isDefaultMatch tells
 * whether the checks still equal that starting state.
 */
package com.cyleno.ui;

import javax.swing.table.AbstractTableModel;

/**
 * A match list whose rows also hold how many times, at least and at most, the match must occur.
 */
public class MatchListEx extends MatchList {

	private final int defaultMatch;
	private final boolean allByDefault;
	private int[] min = new int[selected.length];
	private int[] max = new int[selected.length];

	/**
	 * @param defaultMatch the match selected at first
	 * @param allByDefault whether every match is selected at first
	 */
	public MatchListEx(short defaultMatch, boolean allByDefault) {
		this.defaultMatch = defaultMatch;
		this.allByDefault = allByDefault;
		// For example, with five matches, defaultMatch 2 and allByDefault false, only row 2 is
		// checked and min stays 0 in every row.
		for (int i = 0; i < selected.length; i++) {
			selected[i] = allByDefault || i == defaultMatch;
			max[i] = 1;
		}
	}

	/**
	 * Runs from the MatchList constructor before min and max are assigned, so ModelEx looks them
	 * up on each call instead of keeping them.
	 */
	protected AbstractTableModel createModel() {
		return new ModelEx();
	}

	public boolean isDefaultMatch() {
		for (int i = 0; i < selected.length; i++) {
			if (selected[i] != (allByDefault || i == defaultMatch)) {
				return false;
			}
		}
		return true;
	}

	public int[] getMin() {
		return min.clone();
	}

	public void setMin(int[] values) {
		System.arraycopy(values, 0, min, 0, Math.min(values.length, min.length));
		((AbstractTableModel)getModel()).fireTableDataChanged();
	}

	public int[] getMax() {
		return max.clone();
	}

	public void setMax(int[] values) {
		System.arraycopy(values, 0, max, 0, Math.min(values.length, max.length));
		((AbstractTableModel)getModel()).fireTableDataChanged();
	}

	private class ModelEx extends Model {

		public int getColumnCount() {
			return 4;
		}

		public Class getColumnClass(int column) {
			return column < 2 ? super.getColumnClass(column) : Integer.class;
		}

		public boolean isCellEditable(int row, int column) {
			return 1 != column;
		}

		public Object getValueAt(int row, int column) {
			return column < 2 ? super.getValueAt(row, column) : Integer.valueOf(2 == column ? min[row] : max[row]);
		}

		public void setValueAt(Object value, int row, int column) {
			if (column < 2) {
				super.setValueAt(value, row, column);
				return;
			}
			(2 == column ? min : max)[row] = ((Integer)value).intValue();
			fireTableCellUpdated(row, column);
		}
	}
}
