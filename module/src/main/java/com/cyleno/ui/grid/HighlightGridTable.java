/*
 * Extends GridTable so that highlighted cells and column headers are drawn in different colours.
 * Cell and column highlight flags come from the table's model, which is cast to
 * HighlightGridTableModel and so must be of that type. A highlighted cell gets a colour looked up
 * once through Lottery.get().getColor under a key built in a static initializer, with a default of
 * (166, 202, 240). The header renderer darkens the UIManager colour stored under its own key for
 * highlighted columns.
 */
package com.cyleno.ui.grid;

import com.cyleno.Lottery;
import com.cyleno.ui.util.SortButtonRenderer;
import com.cyleno.util.UtilFactory;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.UIManager;

public class HighlightGridTable extends GridTable {

	/**
	 * This class renders column headers including highlighted ones.
	 */
	static class HighlightHeaderRenderer extends SortButtonRenderer {

		final HighlightGridTable owner;

		/**
		 * Constructor.
		 * @param owner This HighlightGridTable.
		 * @param table JTable that uses this renderer.
		 */
		public HighlightHeaderRenderer(HighlightGridTable owner, JTable table, boolean twoStage) {
			super(table, twoStage);
			this.owner = owner;
		}

		/**
		 * Override from SortButtonRenderer.
		 * Returns a darker header background for highlighted columns.
		 */
		protected Color getBackgroundColor(int column) {
			// If the owner's model is not a HighlightGridTableModel, this cast throws
			// ClassCastException.
			if(((HighlightGridTableModel)owner.dataModel).isColHighlighted(column)) {
				// The base colour is read from UIManager on every call and then darkened through
				// UtilFactory.makeDarker.
				return UtilFactory.makeDarker(UIManager.getColor(backgroundColorKey));
			}
			else {
				return super.getBackgroundColor(column);
			}
		}

		private static String backgroundColorKey;

		static {
			// The key is built by XORing each char with one of five numbers chosen by position
			// modulo 5, then interning the result.
			char[] encrypted = "".toCharArray();
			int length = encrypted.length;
			for(int j = 0; j < length; j++) {
				switch(j % 5) {
				case 0 : encrypted[j] = (char)(encrypted[j] ^ 19);
					break;
				case 1 : encrypted[j] = (char)(encrypted[j] ^ 28);
					break;
				case 2 : encrypted[j] = (char)(encrypted[j] ^ 87);
					break;
				case 3 : encrypted[j] = (char)(encrypted[j] ^ 122);
					break;
				default: encrypted[j] = (char)(encrypted[j] ^ 79);
					break;
				}
			}
			backgroundColorKey = new String(encrypted).intern();
		}
	}

	/**
	 * Constructor.
	 */
	public HighlightGridTable() {
		super(true);
	}

	/**
	 * Return cell background color for this JTable cell. Uses highlightColor if cell is highlighted.
	 */
	protected Color getCellBackgroundColor(int row, int col) {
		if(((HighlightGridTableModel)dataModel).isCellHighlighted(row, col)) {
			// The colour is looked up only while the static cache is null, so every instance
			// shares the first value found.
			if(highlightColor == null) {
				highlightColor = Lottery.get().getColor(highlightColorKey, new Color(166, 202, 240));
			}
			return highlightColor;
		}
		else {
			return super.getCellBackgroundColor(row, col);
		}
	}

	/**
	 * @see GridTable#createHeaderRenderer
	 */
	protected SortButtonRenderer createHeaderRenderer() {
		// This table serves as both the owner and the JTable of the renderer, and two-stage mode
		// is off.
		return new HighlightHeaderRenderer(this, this, false);
	}

	private static String highlightColorKey;

	/**
	 * This field is public and static, so any code can replace it; setting it back to null makes
	 * the next highlighted cell look the colour up again.
	 */
	public static Color highlightColor;

	static {
		char[] encrypted = "".toCharArray();
		int length = encrypted.length;
		for(int j = 0; j < length; j++) {
			switch(j % 5) {
			case 0 : encrypted[j] = (char)(encrypted[j] ^ 17);
				break;
			case 1 : encrypted[j] = (char)(encrypted[j] ^ 85);
				break;
			case 2 : encrypted[j] = (char)(encrypted[j] ^ 71);
				break;
			case 3 : encrypted[j] = (char)(encrypted[j] ^ 112);
				break;
			default: encrypted[j] = (char)(encrypted[j] ^ 57);
				break;
			}
		}
		highlightColorKey = new String(encrypted).intern();
		highlightColor = null;
	}
}
