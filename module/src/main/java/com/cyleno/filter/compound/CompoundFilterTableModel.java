/*
 * Shows a compound filter's conditions in column 0 and its filters in column 1. It listens to the
 * filters, so any change redraws the whole table.
 */
package com.cyleno.filter.compound;

import javax.swing.table.AbstractTableModel;

/**
 * The filters of a compound filter as a table: the and/or condition joining each filter to the one before it
 * (none for the first) and the filter.
 */
class CompoundFilterTableModel extends AbstractTableModel implements CompoundFilterParameters.Listener {
	static final String AND_VALUE = "AND";
	static final String OR_VALUE = "OR";
	protected CompoundFilterParameters filters;
	protected boolean editable;

	public CompoundFilterTableModel(CompoundFilterParameters filters, boolean editable) {
		this.filters = filters;
		this.editable = editable;
		filters.addListener(this);
	}

	public void filterChanged() {
		fireTableDataChanged();
	}

	public int getRowCount() {
		return filters.size();
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		return "";
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 1)
			return filters.getFilterAt(rowIndex);
		if (rowIndex == 0)
			return "";
		// Only Boolean.TRUE shows as AND, and any other condition, null included, shows as OR.
		return Boolean.TRUE.equals(filters.getConditionAt(rowIndex)) ? AND_VALUE : OR_VALUE;
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// Only the exact AND string stores true. An edit in the filter column renames the filter
		// with the value's text.
		if (columnIndex == 0)
			filters.setConditionAt(rowIndex, Boolean.valueOf(AND_VALUE.equals(value)));
		else
			filters.getFilterAt(rowIndex).setDisplayName(value.toString());
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The first row's condition cannot be edited, since there is no earlier filter to join it
		// to.
		return editable && (columnIndex == 1 || rowIndex > 0);
	}
}
