/*
 * Swing table over the package's tickets that reports row selection to registered
 * TicketChangeListeners. When a selection settles on one row, that row's ticket is loaded from the
 * current package into a single reused Ticket object. That object is then handed to each listener
 * in registration order. getSelectedIndex and setSelectedIndex map the selected row to and from an
 * index.
 */
package com.cyleno.pkg.ui;

import com.cyleno.Lottery;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.ui.TicketChangeListener;
import ver4.com.cyleno.util.ErrorLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableModel;

/**
 * Table of the tickets of the package; tells its listeners the ticket of the selected row.
 */
public class BaseTicketTable extends JTable {
    /**
     * Reused for every selection, so listeners receive the same instance each time with new
     * contents.
     */
    protected Ticket ticket;
    protected boolean showNumberColors;
    private Collection ticketChangeListeners = new ArrayList();

    public BaseTicketTable() {
        this(new TicketTableModel(-1));
    }

    public BaseTicketTable(TableModel model) {
        super(model);
        init();
    }

    protected void init() {
        // init runs after the JTable constructor has returned.
        ticket = Lottery.get().createTicket();
        setColumnSelectionAllowed(false);
        setRowSelectionAllowed(true);
    }

    public void addTicketChangeListener(TicketChangeListener l) {
        ticketChangeListeners.add(l);
    }

    public void setShowNumberColors(boolean showNumberColors) {
        this.showNumberColors = showNumberColors;
        repaint();
    }

    /**
     * Returns -1 when no row is selected.
     */
    public long getSelectedIndex() {
        return getSelectedRow();
    }

    public void setSelectedIndex(long index) {
        // Out-of-range indexes clear the selection; with 10 rows, index 10 or -1 leaves nothing
        // selected.
        if (index < 0 || index >= getRowCount()) {
            clearSelection();
            return;
        }
        // The int casts are safe because index was just checked to be below the int row count.
        setRowSelectionInterval((int) index, (int) index);
        scrollRectToVisible(getCellRect((int) index, 0, true));
    }

    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        // Skips intermediate events while a selection is being dragged. The null check covers
        // calls made during the JTable constructor, when field initializers of this class have not
        // yet run and ticketChangeListeners is still null.
        if (e.getValueIsAdjusting() || getSelectedRow() < 0 || null == ticketChangeListeners) {
            return;
        }
        onValueChange(e);
    }

    /** Tells the listeners the ticket of the selected row. */
    protected void onValueChange(ListSelectionEvent e) {
        try {
            // If loading the row's ticket fails, the error is logged and no listener is called.
            TicketPackage.get().getTicketAt(getSelectedRow(), ticket);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
        fireTicketChangedEvent(ticket);
    }

    protected void fireTicketChangedEvent(Ticket ticket) {
        for (Iterator it = ticketChangeListeners.iterator(); it.hasNext();) {
            ((TicketChangeListener) it.next()).ticketChanged(ticket);
        }
    }
}
