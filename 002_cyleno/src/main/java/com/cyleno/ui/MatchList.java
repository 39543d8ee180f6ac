package com.cyleno.ui;

import com.cyleno.Lottery;
import com.cyleno.ticket.TicketMatch;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The lottery's ticket matches, one row each, with a check box to select it.
 */
public class MatchList extends JTable {

	protected final TicketMatch match = Lottery.get().createMatch();
	protected boolean[] selected = new boolean[match.size()];

	public MatchList() {
		setModel(createModel());
	}

	protected AbstractTableModel createModel() {
		return new Model();
	}

	public boolean[] getData() {
		return selected.clone();
	}

	public void setData(boolean[] data) {
		System.arraycopy(data, 0, selected, 0, Math.min(data.length, selected.length));
		((AbstractTableModel)getModel()).fireTableDataChanged();
	}

	protected class Model extends AbstractTableModel {

		public int getRowCount() {
			return selected.length;
		}

		public int getColumnCount() {
			return 2;
		}

		public Class getColumnClass(int column) {
			return 0 == column ? Boolean.class : String.class;
		}

		public boolean isCellEditable(int row, int column) {
			return 0 == column;
		}

		public Object getValueAt(int row, int column) {
			return 0 == column ? Boolean.valueOf(selected[row]) : match.getLabel(row);
		}

		public void setValueAt(Object value, int row, int column) {
			selected[row] = ((Boolean)value).booleanValue();
			fireTableCellUpdated(row, column);
		}
	}
}
