/*
 * Header renderer that paints each column title as a centered check box and keeps one checked flag
 * per column. setColumnCount sizes the flags, switchCol toggles one, and each header paint reads
 * them. One component instance is reused for every column.
 */
package com.cyleno.ui.util;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * A table header renderer showing each column's header value with a check box; a click on a column
 * switches its check.
 */
public class CheckButtonRenderer extends JCheckBox implements TableCellRenderer {

	/**
	 * Starts empty, so every column reads unchecked until setColumnCount is called.
	 */
	private boolean[] checked = new boolean[0];

	public CheckButtonRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(true);
	}

	public void setColumnCount(int count) {
		boolean[] old = checked;
		checked = new boolean[count];
		// Keeps existing flags on resize: growing from 3 to 5 keeps flags 0 to 2 and adds two
		// false ones, while shrinking to 2 drops flag 2.
		System.arraycopy(old, 0, checked, 0, Math.min(old.length, count));
	}

	public void switchCol(int col) {
		// Out-of-range columns are ignored, so clicks beyond the sized range change nothing.
		if (col >= 0 && col < checked.length)
			checked[col] = !checked[col];
	}

	public boolean isChecked(int col) {
		return col >= 0 && col < checked.length && checked[col];
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		setText(value == null ? "" : value.toString());
		// The check is looked up by the view column index, the same index switchCol receives.
		setSelected(isChecked(column));
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		// Without a table or header, the font and colors from the previous render stay in place.
		if (table != null && table.getTableHeader() != null) {
			setFont(table.getTableHeader().getFont());
			setForeground(table.getTableHeader().getForeground());
			setBackground(table.getTableHeader().getBackground());
		}
		return this;
	}
}
