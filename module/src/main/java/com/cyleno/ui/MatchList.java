/*
 * Shows one row per ticket match of the current lottery, with an editable check box and the
 * match's label, and keeps the choices in a boolean array indexed by row. Every change, through
 * the table or through setData, is reported to the dependency manager, and isReady is true while
 * at least one row is checked.
 */
package com.cyleno.ui;

import com.cyleno.Lottery;
import com.cyleno.ticket.TicketMatch;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The lottery's ticket matches, one row each, with a check box to select it; ready while any is selected.
 */
public class MatchList extends JTable implements DataComponent {

	protected final TicketMatch match = Lottery.get().createMatch();
	/**
	 * Field initializers run before the constructor body, so the array exists when the model is
	 * created.
	 */
	protected boolean[] selected = new boolean[match.size()];

	public MatchList() {
		setModel(createModel());
	}

	protected AbstractTableModel createModel() {
		return new Model();
	}

	public boolean[] getData() {
		// A copy, so callers cannot change the selection without the events being fired.
		return selected.clone();
	}

	public void setData(boolean[] data) {
		// Copies only as many entries as both arrays hold; for example, 3 values into 5 rows leave
		// rows 3 and 4 unchanged.
		System.arraycopy(data, 0, selected, 0, Math.min(data.length, selected.length));
		((AbstractTableModel)getModel()).fireTableDataChanged();
		fireDataContentChanged();
	}

	public boolean isReady() {
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				return true;
			}
		}
		return false;
	}

	public void fireDataContentChanged() {
		ComponentDependencyManager.get().dataContentChanged(this);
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
			fireDataContentChanged();
		}
	}
}
