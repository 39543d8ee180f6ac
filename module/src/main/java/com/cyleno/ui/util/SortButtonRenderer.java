/*
 * Renders table header cells as button-like labels that show the sort state. A column cycles NONE,
 * ASCENDING, DESCENDING, NONE on each setSelectedColumn call, and only the last selected column
 * keeps a state. The matching SortArrowIcon sits to the right of the text: DOWN for ascending, UP
 * for descending, otherwise blank. Foreground, border and background come from UIManager keys
 * built at class load, and preferred, minimum and maximum widths grow by ICON_SIZE to make room
 * for the arrow.
 */
package com.cyleno.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class SortButtonRenderer extends DefaultTableCellRenderer {
	public static final int NONE = 0;

	public static final int ASCENDING = 1;

	public static final int DESCENDING = 2;

	public static final int ICON_SIZE = 9;

	/**
	 * Maps an Integer column to an Integer state. It holds at most one entry, because
	 * setSelectedColumn clears it before each put.
	 */
	Hashtable sortStates;

	Icon blankIcon = new BlankIcon();

	Icon ascendingIcon = new SortArrowIcon(SortArrowIcon.DOWN, ICON_SIZE);

	Icon descendingIcon = new SortArrowIcon(SortArrowIcon.UP, ICON_SIZE);

	boolean sortable = true;

	JTable table;

	/**
	 * Read by position: 0 for the foreground color, 1 for the border, 2 for the background.
	 */
	private static String[] uiKeys = { decodeForegroundKey(),
			decodeBorderKey(), decodeBackgroundKey() };

	public SortButtonRenderer(JTable table, boolean sortable) {
		sortStates = new Hashtable();
		this.sortable = sortable;
		this.table = table;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The cell renders against the table passed to the constructor, not the argument.
		// DefaultTableCellRenderer returns itself, so pseudoButton and this are the same object.
		JLabel pseudoButton = (JLabel) super.getTableCellRendererComponent(
				this.table, value, isSelected, hasFocus, row, column);

		int n = getState(column);
		if (TransparentPanel.legacyMode) {
			return this;
		}
		if ((!(TransparentPanel.legacyMode)) && sortable) {
			if (n == ASCENDING)
				pseudoButton.setIcon(ascendingIcon);
			else if (n == DESCENDING)
				pseudoButton.setIcon(descendingIcon);
			else
				pseudoButton.setIcon(blankIcon);
		}
		// The text sits left of the icon and the pair is centered, so the arrow follows the column
		// name.
		pseudoButton.setHorizontalTextPosition(SwingConstants.LEFT);
		pseudoButton.setHorizontalAlignment(SwingConstants.CENTER);
		setBorder(UIManager.getBorder(uiKeys[1]));

		pseudoButton.setBackground(getBackgroundColor(column));
		pseudoButton.setForeground(UIManager.getColor(uiKeys[0]));
		pseudoButton.setOpaque(true);
		return pseudoButton;
	}

	/**
	 * Selecting column 2 three times stores ASCENDING, then DESCENDING, then NONE. Selecting
	 * column 3 in between drops column 2's entry, so column 2 starts again from NONE. Negative
	 * columns are ignored.
	 */
	public void setSelectedColumn(int col) {
		if (col < 0) {
			return;
		}
		Integer value = null;

		switch (getState(col)) {
		case NONE:
			value = new Integer(ASCENDING);
			break;
		case ASCENDING:
			value = new Integer(DESCENDING);
			break;
		case DESCENDING:
			value = new Integer(NONE);
			break;
		}
		sortStates.clear();
		sortStates.put(new Integer(col), value);
	}

	/**
	 * A column with no entry reports NONE when legacy mode is off.
	 */
	public int getState(int col) {
		Object obj = sortStates.get(new Integer(col));

		if ((!(TransparentPanel.legacyMode)) && (obj == null)) {
			return NONE;
		}
		return ((Integer) obj).intValue();
	}

	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// Width grows by ICON_SIZE (9 pixels) so the arrow does not crowd the text; height is
		// unchanged.
		size.width += ICON_SIZE;
		return size;
	}

	public Dimension getMinimumSize() {
		Dimension size = super.getMinimumSize();
		size.width += ICON_SIZE;
		return size;
	}

	public Dimension getMaximumSize() {
		Dimension size = super.getMaximumSize();
		size.width += ICON_SIZE;
		return size;
	}

	/**
	 * Clearing the map makes every column report NONE and render the blank icon.
	 */
	public void resetSort() {
		sortStates.clear();
	}

	/**
	 * The column index is ignored here; a subclass can override this method to color columns one
	 * by one.
	 */
	protected Color getBackgroundColor(int ix) {
		return UIManager.getColor(uiKeys[2]);
	}

	/**
	 * All three key builders use the same five-key XOR cycle by index modulo 5, then intern the
	 * result.
	 */
	private static String decodeForegroundKey() {
		final String encoded = "";
		char[] chars;
		chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int key = 0;
			switch (i % 5) {
				case 0: key = 84; break;
				case 1: key = 27; break;
				case 2: key = 98; break;
				case 3: key = 122; break;
				default: key = 113; break;
			}
			c ^= key;
			chars[i] = (char) c;
		}
		String result = new String(chars);
		result = result.intern();
		return result;
	}

	private static String decodeBorderKey() {
		final String encoded = "";
		char[] chars;
		chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int key = 0;
			switch (i % 5) {
				case 0: key = 84; break;
				case 1: key = 27; break;
				case 2: key = 98; break;
				case 3: key = 122; break;
				default: key = 113; break;
			}
			c ^= key;
			chars[i] = (char) c;
		}
		String result = new String(chars);
		result = result.intern();
		return result;
	}

	private static String decodeBackgroundKey() {
		final String encoded = "";
		char[] chars;
		chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int key = 0;
			switch (i % 5) {
				case 0: key = 84; break;
				case 1: key = 27; break;
				case 2: key = 98; break;
				case 3: key = 122; break;
				default: key = 113; break;
			}
			c ^= key;
			chars[i] = (char) c;
		}
		String result = new String(chars);
		result = result.intern();
		return result;
	}
}
