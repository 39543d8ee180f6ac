/*
 * Supplies the rows of VisualWnTicketTable from its own list of winning-number tickets. Column 0
 * shows each ticket's draw date as text; every other column comes from VisualTicketTableModel.
 * setTickets swaps in a copy of the list and fires a data change, so the table reloads and may
 * re-highlight. No cell can be edited.
 */
package com.cyleno.wn.ui;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.pkg.ui.VisualTicketTableModel;
import com.cyleno.ticket.Ticket;
import com.cyleno.wn.WnTicket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VisualWnTicketTableModel extends VisualTicketTableModel {
    /**
     * Still null while the superclass constructor runs, which is why getRowCount checks for null
     * and reports 0 then.
     */
    ArrayList tickets;

    public VisualWnTicketTableModel() {
        super(Lottery.get().getInt(strings[0]));
        tickets = new ArrayList();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0)
            try {
                // A failed ticket lookup shows an empty date cell instead of stopping the paint.
                return ((WnTicket)getTicket(rowIndex)).getWnDate().toString();
            } catch (ApplicationException e) {
                return "";
            }
        else
            return super.getValueAt(rowIndex, columnIndex);
    }

    public int getRowCount() {
        return (tickets == null) ? 0 : tickets.size();
    }

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public List getTickets() {
		// Returns a copy, so callers can change rows only through setTickets.
		return new ArrayList(tickets);
	}

	protected Ticket getTicket(int row) throws ApplicationException {
		// A row outside 0 to size-1 makes ArrayList throw IndexOutOfBoundsException; nothing here
		// checks the bounds.
		return (Ticket)tickets.get(row);
	}

    /**
     * Static cache for column 0's class; it is loaded by name, from strings[1], once and then
     * reused.
     */
    static Class columnClass2;
	public Class getColumnClass(int columnIndex) {
		if (columnIndex == 0) {
			Class clazz = columnClass2;
			if (clazz == null)
				try {
					clazz = Class.forName(strings[1]);
				} catch (ClassNotFoundException e) {
					// Turns the checked exception into an Error, so getColumnClass can keep its
					// plain signature.
					throw new NoClassDefFoundError(e.getMessage());
				}
			return columnClass2 = clazz;
		}
		return super.getColumnClass(columnIndex);
	}

	public void setTickets(Collection tickets) {
		// Copies the collection, so later changes made by the caller do not alter the rows without
		// an event.
		this.tickets = new ArrayList(tickets);
		fireTableDataChanged();
	}
	
	private static String[] strings = {
			decode(""),
			decode(""),
	};

	/** Reverses the XOR mask applied to the string constants. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 114;
				break;
			case 1:
				mask = 35;
				break;
			case 2:
				mask = 120;
				break;
			case 3:
				mask = 52;
				break;
			default:
				mask = 46;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
