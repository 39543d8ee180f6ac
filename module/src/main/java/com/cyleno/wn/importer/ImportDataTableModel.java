/*
 * Shows the importer's split text as an editable Swing table, with one row per imported line and
 * getMaxFieldCount columns. Each cell edit is written straight back into the importer through
 * setFieldAt.
 */
package com.cyleno.wn.importer;

import javax.swing.table.AbstractTableModel;

/**
 * The fields of the text being imported, one row per line.
 */
class ImportDataTableModel extends AbstractTableModel {
	protected final WnDataImporter importer;

	ImportDataTableModel(WnDataImporter importer) {
		this.importer = importer;
	}

	public int getRowCount() {
		return importer.getLineCount();
	}

	public int getColumnCount() {
		return importer.getMaxFieldCount();
	}

	public Object getValueAt(int row, int column) {
		return importer.getFieldAt(row, column);
	}

	public boolean isCellEditable(int row, int column) {
		return true;
	}

	public void setValueAt(Object value, int row, int column) {
		importer.setFieldAt(row, column, (String) value);
	}
}
