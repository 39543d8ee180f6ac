package com.cyleno.wn.ui;

import com.cyleno.Lottery;
import com.cyleno.ui.NumberColorListener;
import com.cyleno.ui.NumberColorer;
import com.cyleno.ui.util.TableTransferHandler;
import com.cyleno.wn.WnTicket;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * General table for storing WN tickets.
 * 
 */
public class WnTicketTable extends JTable
{
    private Collection ticketChangeListeners = new ArrayList();

    protected boolean colorNumbers = true;

    boolean ignoreSelectionEvents = false;

    /** A counter that the draw search dialog reads and counts up. */
    public static int mode;

    static private final String widthKey;
    
    public WnTicketTable(TableModel model, boolean colorNumbers)
    {
        super(model);
        this.colorNumbers = colorNumbers;

        // set up drag support
        setTransferHandler(TableTransferHandler.getDefault());

        // init this table
        init();
    }

    protected void init()
    {
        setTableHeader(null);
        setColumnSelectionAllowed(false);
        setCellSelectionEnabled(false);
        setRowSelectionAllowed(true);
        setDragEnabled(false);
        setShowVerticalLines(false);
        resizeColumns();
        NumberColorer.get().addListener(new NumberColorListener()
        {
            public void colorsChanged()
            {
            }

            public void coloredNumbersChanged()
            {
                // break out if this table is ignoring events OR does not color numbers
                if (ignoreSelectionEvents || !colorNumbers)
                {
                    return;
                }

                ignoreSelectionEvents = true;
                getSelectionModel().clearSelection();
                ignoreSelectionEvents = false;
            }
        });
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        d.width = getColumnModel().getTotalColumnWidth();
        return d;
    }

    public void addTicketChangeListener(WnTicketChangeListener l)
    {
        ticketChangeListeners.add(l);
    }

    public void removeTicketChangeListener(WnTicketChangeListener l)
    {
        ticketChangeListeners.remove(l);
    }

    /**
     * Performs all proper event handling and calculation and firing when a selection is made within
     * this list.
     * 
     * @param e the ListSelectionEvent
     */
    public void valueChanged(ListSelectionEvent e)
    {
        super.valueChanged(e);

        // break out if the model does not hold WN tickets
        if (!(getModel() instanceof WnTicketTableModel))
        {
            return;
        }

        if (!colorNumbers)
        {
            if (e.getValueIsAdjusting()
                    || (getSelectedRowCount() <= 0))
            {
                return;
            }

            fireSelectionChangedEvent(((WnTicketTableModel) getModel())
                    .getWNTicketAt(getSelectedRow()));

            return;
        }
        ignoreSelectionEvents = true;

        if (e.getValueIsAdjusting()
                || (getSelectedRowCount() <= 0))
        {
            // clear colored numbers only when the selection is settled and empty
            if (!e.getValueIsAdjusting() && getSelectedRowCount() <= 0)
            {
                NumberColorer.get().clear();
            }
            ignoreSelectionEvents = false;
            return;
        }

        // find the ticket that is selected
        WnTicketTableModel model = (WnTicketTableModel) getModel();
        fireSelectionChangedEvent(model.getWNTicketAt(getSelectedRow()));

        // get selected rows from the model
        int[] rows = this.getSelectedRows();
        Collection tickets = new ArrayList();
        for (int i = 0; i < rows.length; i++)
        {
            tickets.add(model.getWNTicketAt(rows[i]));
        }

        NumberColorer.get().clear();
        NumberColorer.get().update(tickets);
        ignoreSelectionEvents = false;
    }

    /**
     * Resizes all the columns to fixed widths read from the lottery.
     */
    protected void resizeColumns()
    {
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        Lottery lottery = Lottery.get();
        TableColumnModel colmodel = this.getColumnModel();
        for (int i = 0; i < colmodel.getColumnCount(); i++)
        {
            TableColumn c = colmodel.getColumn(i);
            int width = lottery.getInt(i + 1, widthKey);
            c.setWidth(width);
            c.setMinWidth(width);
            c.setMaxWidth(width);
        }
    }

    /**
     * Fires an event to all the TicketChangeListeners with the WnTicket provided.
     * 
     * @param t the WnTicket
     */
    protected void fireSelectionChangedEvent(WnTicket t)
    {
        for (Iterator it = ticketChangeListeners.iterator(); it.hasNext();)
        {
            WnTicketChangeListener l = (WnTicketChangeListener) it.next();
            l.ticketChanged(t);
        }
    }
    
    private static String widthKey() { String key = ""; return key.intern(); }

    static 
    {
        widthKey = widthKey();
    }

}
