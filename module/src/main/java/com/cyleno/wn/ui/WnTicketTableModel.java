package com.cyleno.wn.ui;

import com.cyleno.Lottery;
import com.cyleno.wn.WnTicket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Basic table model for storing tickets in a table.
 * 
 */
public class WnTicketTableModel extends AbstractTableModel
{
    protected ArrayList tickets = new ArrayList();

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        return Lottery.get().getWinningNumbers().getTicketNumberCount()
                + Lottery.get().getWinningNumbers().getBonusNumberCount() + 1;
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
        return tickets.size();
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        WnTicket t = (WnTicket) tickets.get(rowIndex);

        // first column -- display date
        if (columnIndex == 0)
        {
            return t.getWnDate().getShortDescription();
        }

        // calculate offset of this column
        if (columnIndex > Lottery.get().getWinningNumbers().getTicketNumberCount())
        {
            return new Integer(t.getBonusAt(columnIndex
                    - Lottery.get().getWinningNumbers().getTicketNumberCount() - 1));
        }

        return new Integer(t.getNumberAt(columnIndex - 1));
    }

    /**
     * Sets the tickets.
     * 
     * @param coll The tickets to set
     */
    public void setTickets(Collection coll)
    {
        tickets = new ArrayList(coll);
        fireTableDataChanged();
    }

    /**
     * Returns the tickets.
     * 
     * @return List
     */
    public List getTickets()
    {
        return new ArrayList(tickets);
    }

    /**
     * Convenience method.
     * 
     * @param n a row index into the ticket list
     * @return the WnTicket at that index
     */
    public WnTicket getWNTicketAt(int n)
    {
        return (WnTicket) tickets.get(n);
    }
}
