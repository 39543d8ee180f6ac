/*
 * Holds the panel filter settings: whether rows and columns are checked, and the minimum and
 * maximum counts allowed for each. The static block fills the labels through decode, and format
 * uses those labels to build a text summary. copy goes through the package constructor, and
 * doGetFilter turns the current values into a PanelTicketFilter. The shared copyCount is read by
 * validate, format, the check setters, the max setters and PanelTicketFilter, and it decides which
 * branch each of them takes.
 */
package com.cyleno.filter.panel;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;

public class PanelFilterParameters extends AbstractFilterParameters {

	static {
		labels = new String[] { 
				decode(""), 
				decode(""),
				decode(""),
		};
	}
	
	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		// Works like the module's decode, using its own five values that cycle by position modulo
		// 5.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 20;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 46;
				break;
			case 3:
				key = 27;
				break;
			default:
				key = 27;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public PanelFilterParameters() {
	}
	
	PanelFilterParameters(PanelFilterParameters s) {
		super(s);
		// The fields are copied one by one. copyCount rises only while Messages.messageCount is
		// nonzero.
		int c = PanelFilterParameters.copyCount;
		this.checkRow = s.checkRow;
		this.checkCol = s.checkCol;
		this.maxInRow = s.maxInRow;
		this.maxInCol = s.maxInCol;
		this.minInRow = s.minInRow;
		this.minInCol = s.minInCol;
		if (Messages.messageCount != 0) {
			c += 1;
			PanelFilterParameters.copyCount = c;
		}
	}

	public TicketFilter doGetFilter() {
		// Min is passed before max for each axis, matching the filter constructor's parameter
		// order rather than the order of the fields here.
		return new PanelTicketFilter(checkRow, checkCol, getMinInRow(), maxInRow, getMinInCol(), maxInCol);
	}
	 
	/**
	 * When copyCount is zero, the result is true if rows or columns or both are checked, and false
	 * only when both are off. Otherwise the result is checkRow alone.
	 */
	public boolean validate() {
		int c = PanelFilterParameters.copyCount;
		boolean b = checkRow;
		if (c == 0) {
			if (b == false) {
				b = checkCol;
				if (c != 0) return b;
				if (b == false) return false;
			}
			return true;
		}
		return b;
	}

	public AbstractFilterPanel createCustomizerPanel() {
		return new PanelFilterPanel();
	}
	
	public FilterParameters copy() {
		return new PanelFilterParameters(this);
	}
	
	/**
	 * When copyCount is zero, the row part is added if checkRow is set, and the column part only
	 * if checkCol is set. When both are set, the labels[2] text is placed between them with
	 * spaces. For example, checked rows 1 to 4 and columns 1 to 3 give the row text, the
	 * separator, then the column text.
	 */
	public String format() {
		int c = PanelFilterParameters.copyCount;
		StringBuffer sb = new StringBuffer();
		boolean checked = checkRow;
		if (c == 0) {
			if (checked == true) {
				sb.append(Messages.format(labels[0], new Integer(minInRow), new Integer(maxInRow)));
			}
			checked = checkCol;
		}
		if (c == 0) {
			if (checked == false) {
				return sb.toString();
			}
			checked = checkRow;
		}
		if (checked == true) {
			sb.append(' ');
			sb.append(Messages.getString(labels[2]));
			sb.append(' ');
		}
		sb.append(Messages.format(labels[1], new Integer(minInCol), new Integer(maxInCol)));
		return sb.toString();
	}

	public boolean isCheckRow() {
		return this.checkRow;
	}

	/**
	 * When copyCount is zero, an unchanged value returns early. Otherwise the field is assigned.
	 * The other check setter and both max setters follow the same pattern.
	 */
	public void setCheckRow(boolean checkRow) {
		PanelFilterParameters f = this;
		if (PanelFilterParameters.copyCount == 0) {
			if (f.checkRow != checkRow) {
				f = this;
			} else {
				return;
			}
		}
		f.checkRow = checkRow;
	}

	public boolean isCheckCol() {
		return this.checkCol;
	}

	public void setCheckCol(boolean checkCol) {
		PanelFilterParameters f = this;
		if (PanelFilterParameters.copyCount == 0) {
			if (f.checkCol != checkCol) {
				f = this;
			} else {
				return;
			}
		}
		f.checkCol = checkCol;
	}

	public int getMaxInRow() {
		return this.maxInRow;
	}

	public void setMaxInRow(int maxInRow) {
		PanelFilterParameters f = this;
		if (PanelFilterParameters.copyCount == 0) {
			if (f.maxInRow != maxInRow) {
				f = this;
			} else {
				return;
			}
		}
		f.maxInRow = maxInRow;
	}

	public int getMaxInCol() {
		return this.maxInCol;
	}

	public void setMaxInCol(int maxInCol) {
		PanelFilterParameters f = this;
		if (PanelFilterParameters.copyCount == 0) {
			if (f.maxInCol != maxInCol) {
				f = this;
			} else {
				return;
			}
		}
		f.maxInCol = maxInCol;
	}
	
	public int getMinInRow() {
		return this.minInRow;
	}

	/**
	 * The min setters assign directly, without the copyCount check.
	 */
	public void setMinInRow(int minInRow) {
		this.minInRow = minInRow;
	}

	public int getMinInCol() {
		return this.minInCol;
	}

	public void setMinInCol(int minInCol) {
		this.minInCol = minInCol;
	}

	private boolean checkRow = true;
	private boolean checkCol = true;
	/**
	 * By default, a row may hold up to the panel's column count and a column up to its row count.
	 * Both values are read from Lottery each time an instance is created.
	 */
	private int maxInRow = Lottery.get().getPanelColumnsCount();
	private int maxInCol = Lottery.get().getPanelRowsCount();
	private int minInRow = 1;
	private int minInCol = 1;
	/**
	 * Shared by every instance and read in PanelTicketFilter.doFilter as well, so a single change
	 * affects all of them.
	 */
	public static int copyCount;
	private static String[] labels;
}
