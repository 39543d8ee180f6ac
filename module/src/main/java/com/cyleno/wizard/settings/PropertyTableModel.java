/*
 * Presents a list of SettingProperty rows to a Swing table as two columns: a fixed label column
 * and an editable value column. Column headers are fetched through Messages using the keys in
 * lookupStrings. Edits are written straight into the SettingProperty objects held in the shared
 * rows list. getCellTypeAt exposes each property's type code so a table can choose editors and
 * renderers per cell.
 */
package com.cyleno.wizard.settings;

import com.cyleno.Messages;

import java.util.List;

import javax.swing.table.AbstractTableModel;

class PropertyTableModel extends AbstractTableModel {

	/**
	 * The list is kept by reference, so later changes by the caller change the row count and
	 * values shown; every element must be a SettingProperty or the casts below throw
	 * ClassCastException.
	 */
	public PropertyTableModel(List rows) {
		this.rows = rows;
	}

	/**
	 * Leaves rows null, so getRowCount throws NullPointerException until rows is assigned.
	 */
	protected PropertyTableModel() {}

	public int getColumnCount() {
		return 2;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getValueAt(int row, int column) {
		SettingProperty pi = (SettingProperty)rows.get(row);
		// Column 0 yields the label; any other index, such as 1, yields the value.
		return column == 0 ? pi.getLabel() : pi.getValue();
	}

	public String getColumnName(int column) {
		// Column 0 uses the first key and every other column uses the second.
		return
			column == 0 ? Messages.getString(lookupStrings[0]) :
			Messages.getString(lookupStrings[1]);
	}

	public boolean isCellEditable(int row, int column) {
		// Only the value column accepts edits, so setValueAt is reached for column 1 alone.
		return column == 1;
	}

	/**
		 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
		 */
	public void setValueAt(Object o, int row, int column) {
		((SettingProperty)rows.get(row)).setValue(o);
	}

	/**
	 * Returns the type of the value shown in a cell. The label column
	 * returns -1, which tells the caller to use the default type.
	 **/
	public int getCellTypeAt(int row, int column) {

		// For value cells, the code is the int from getType() on whatever the property's getType()
		// returns.
		return
			column == 0 ? -1 :
			((SettingProperty)rows.get(row)).getType().getType();
	}

	/**
	 * Package-visible so code in this package can read or replace the backing list directly.
	 */
	List rows;

	private static String[] lookupStrings;

	static {
		// Builds both header keys at class load: each char is XORed with one of five constants
		// chosen by its index mod 5, and the result is interned.
		String[] strings = new String[2];
		char[] chars = "".toCharArray();
		for (int i = 0, l = chars.length; i < l; i++)
			switch (i % 5) {
				case 0: {
						chars[i] = (char)(chars[i] ^ 19);
						break;
					}
				case 1: {
						chars[i] = (char)(chars[i] ^ 15);
						break;
					}
				case 2: {
						chars[i] = (char)(chars[i] ^ 65);
						break;
					}
				case 3: {
						chars[i] = (char)(chars[i] ^ 6);
						break;
					}
				default: {
						chars[i] = (char)(chars[i] ^ 17);
					}
			}
		strings[0] = (new String(chars)).intern();
		chars = "".toCharArray();
		for (int i2 = 0, l2 = chars.length; i2 < l2; i2++)
			switch (i2 % 5) {
				case 0: {
						chars[i2] = (char)(chars[i2] ^ 19);
						break;
					}
				case 1: {
						chars[i2] = (char)(chars[i2] ^ 15);
						break;
					}
				case 2: {
						chars[i2] = (char)(chars[i2] ^ 65);
						break;
					}
				case 3: {
						chars[i2] = (char)(chars[i2] ^ 6);
						break;
					}
				default: {
						chars[i2] = (char)(chars[i2] ^ 17);
					}
			}
		strings[1] = (new String(chars)).intern();
		lookupStrings = strings;	

	}}
