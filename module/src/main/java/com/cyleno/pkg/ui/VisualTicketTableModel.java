/*
 * Table model showing one ticket of a package per row: column 0 is the ticket's tag flag, the
 * middle columns are one NumberCell per board position, and the last column counts the ticket's
 * numbers the highlighter marks. A VisualNumberLayoutManager maps each middle column to a board
 * number and flags dividers and special positions. The highlighter and layout manager must be set
 * before rows are read; otherwise each read fails into the error path. Read failures are logged,
 * shown in a message box and return null.
 */
package com.cyleno.pkg.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.NumberHighlighter;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.ui.util.VisualNumberLayoutManager;
import ver4.com.cyleno.util.ErrorLogger;

public class VisualTicketTableModel extends TicketTableModel {
	NumberHighlighter highlighter;
	VisualNumberLayoutManager layoutManager;

	private static String[] texts;

	static {
		// Entries by position: 0 error text, 1 to 3 the class names returned for the tag, number
		// and count columns.
		texts = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode("")
		};
	}

	// texts are stored XOR-scrambled with a repeating five-step key
	private static String decode(String encoded) {
		// Same scheme with other keys, e.g. index 3 uses key 115.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 108;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
    
	public VisualTicketTableModel(int ticketPosition) {
		super(ticketPosition);
	}

	public void setNumberHighlighter(NumberHighlighter highlighter) {
		this.highlighter = highlighter;
	}

	public void setNumberLayoutManager(VisualNumberLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

    /**
     * Example: a number range of 80 gives 82 columns, with 0 for the tag, 1 to 80 for numbers and
     * 81 for the count.
     */
    public int getColumnCount() {
		return Lottery.get().getNumberRange() + 1 + 1; //there are also: tag & highlighted count columns
    }

    /**
     * Middle column c reads layout index c - 1, so with range 80 column 1 is layout index 0 and
     * column 81 is the count.
     */
    public Object getValueAt(int row, int column) {
		if (row < 0)
			return null;
		
		try {			
			Ticket ticket = getTicket(row);
		
			if (column == 0)
				return new Boolean(ticket.isTagged());  //see boolean if tagged
			else if (column != getColumnCount() - 1) {
				// A new cell per call, so no rendered cell shares state with another.
				NumberCell cell = new NumberCell();
				int boardNumber = layoutManager.getNumberFor(column-1);
				cell.setNumberCell(ticket.hasNumber(boardNumber));
				cell.setBonusCell(ticket.hasBonus(boardNumber));
				cell.setBonusIndex(ticket.getBonusIndex(boardNumber));
				cell.setDivider(layoutManager.isDivider(column-1));
				cell.setHighlighted(highlighter.getHighlight(boardNumber));
				cell.setSpecial(layoutManager.isSpecialNumber(column-1));

				return cell;
			}
			else //last column
				return new Integer(countHighlighted(ticket));
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			MessageBox.error(Messages.getString(texts[0]));
			return null;
		}
    }

   	static Class integerClass;
   	static Class booleanClass;
   	static Class numberCellClass;

	public Class getColumnClass(int c) {
		// The last column is tested first; column 0 is the tag, any other index is a number cell.
		if (c == getColumnCount() - 1)
			return getIntegerClass();
		
		if (c == 0)
			return getBooleanClass();
		
		return getNumberCellClass();
	}
    
   	/**
   	 * Same lazy, cached class lookup as the other two getters, by texts[2].
   	 */
   	static Class getNumberCellClass() {
		Class cl = numberCellClass;
		if (cl != null)
			return cl;

		try {
			cl = Class.forName(texts[2]);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		
		numberCellClass = cl;
		return cl;
	}
	
	
	
   	static Class getBooleanClass() {
		Class cl = booleanClass;
		if (cl != null)
			return cl;

		try {
			cl = Class.forName(texts[1]);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		
		booleanClass = cl;
		return cl;
	}

	
	
	
   	static Class getIntegerClass() {
		Class cl = integerClass;
		if (cl != null)
			return cl;

		try {
			cl = Class.forName(texts[3]);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		
		integerClass = cl;
		return cl;
	}


	/**
	 * return numbers in a row, not sorted
	 */    
	public int[] getNumbersAtRow(int row) {
		Ticket ticket;
		
		try {
    		ticket = getTicket(row);
			// Length is the ticket's number count and order is the ticket's own; null is returned
			// on failure, so callers must check.
			int []numbers = new int[ticket.getTicketNumberCount()];
		
			for (int i = 0; i < numbers.length; i++)
	    		numbers[i] = ticket.getNumberAt(i);

			return numbers;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			MessageBox.error(Messages.getString(texts[0]));
			return null;
		}
	}

	/**
	 * Example: a ticket holding 3, 7 and 12 with 7 and 12 highlighted returns 2.
	 */
	int countHighlighted(Ticket t) {
		int result = 0;
		int draw = t.getTicketNumberCount();
		for (int i = 0; i < draw; i++) {
			boolean b = highlighter.getHighlight(t.getNumberAt(i));
			if (b)
				result++;
		}
		
		return result;
	}

	/**
	 * One shared ticket object is refilled only when the row differs from the cached index, so a
	 * returned ticket is overwritten by the next call for another row and must not be kept; the
	 * cache is keyed by row alone.
	 */
	protected Ticket getTicket(int row) throws ApplicationException {
		if (currentIndex != row) {
			thePackage.getTicketAt(row, ticket);
			currentIndex = row;
		}
		return ticket;
	}
	
	//===========================================================

	public static class NumberCell {
		/**
		 * Plain value holder filled by getValueAt: all flags start false and bonusIndex is -1
		 * until set.
		 */
		private boolean number = false;
		private boolean bonus = false;
		private boolean divider = false;
		private boolean highlighted = false;
		private int bonusIndex = -1;
		private boolean special = false;
		
		
		public void setDivider(boolean divider) {
			this.divider = divider;
		}
		
		public void setBonusIndex(int index) {
			bonusIndex = index;
		}
		
		public void setBonusCell(boolean bonus) {
			this.bonus = bonus;
		}
	
		public void setNumberCell(boolean number) {
			this.number = number;
		}	
		
		public void setSpecial(boolean special) {
			this.special = special;
		}

		public boolean isDivider() {
			return divider;
		}
		
		public int getBonusIndex() {
			return bonusIndex;
		}
		
		public boolean isBonus() {
			return bonus;
		}

		public boolean isNumber() {
			return number;
		}
		
		public boolean isHighlighted() {
			return highlighted;
		}
		
		public void setHighlighted(boolean highlighted) {
			this.highlighted = highlighted;
		}
		
		public boolean isSpecial() {
			return special;
		}
	}
	
	
}
