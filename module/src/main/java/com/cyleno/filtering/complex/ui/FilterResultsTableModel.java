/*
 * A table model that shows tickets stored in a random-access ticket file and reads each row from
 * the file only when the table asks for it. The row count is cached and changes only through
 * refresh; setFile and refresh both drop the single cached row. One shared buffer is reused for
 * every read. setFile hands back the replaced file to the caller without closing it, and close
 * closes the current file.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketRandomAccessFile;
import com.cyleno.ui.impl.AbstractTicketTableModel;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Rows of the Run tab: the accepted tickets, read from the results file on demand.
 */
class FilterResultsTableModel extends AbstractTicketTableModel {

    private TicketRandomAccessFile ticketFile;
    private final TicketBuffer buffer;
    private Ticket currentTicket;
    /**
     * -1 means no row is cached.
     */
    private long currentIndex = -1;
    /**
     * Stays 0 after setFile until refresh reads the count from the file.
     */
    private long ticketCount = 0;

    FilterResultsTableModel() {
        super(Lottery.getCurrent().getTicketConfig(), false);
        this.buffer = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
    }

    /**
     * The returned file is left open; the table shows no rows until refresh is called.
     */
    TicketRandomAccessFile setFile(TicketRandomAccessFile file) {
        TicketRandomAccessFile oldFile = ticketFile;
        currentIndex = -1;
        ticketCount = 0;
        ticketFile = file;
        fireTableDataChanged();
        return oldFile;
    }

    @Override
    public int getRowCount() {
        // A long count is clamped to int, so 3,000,000,000 tickets show as 2,147,483,647 rows.
        return (int) Math.min(ticketCount, Integer.MAX_VALUE);
    }

    @Override
    public Ticket getTicketAt(int index) {
        try {
            // Repeated calls for the same row, such as one per rendered column, reuse the cached
            // ticket without file I/O.
            if (index != currentIndex) {
                // The bound is the file's current count, not the cached ticketCount.
                if (null == ticketFile || index >= ticketFile.getTicketCount()) {
                    return null;
                }
                ticketFile.seekToTicketPosition(index);
                ticketFile.read(buffer);
                currentTicket = buffer.toTicket();
                currentIndex = index;
            }
            return currentTicket;
        } catch (IOException ioE) {
            Logger.getLogger(FilterResultsTableModel.class.getName()).log(Level.INFO, "Error while reading from ticket file", ioE);
            // Read errors are logged and the row shows as null.
            return null;
        }
    }

    void refresh() {
        // Re-posts itself so that the count is read and the table event is fired on the event
        // dispatch thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
            return;
        }
        currentIndex = -1;
        try {
            ticketCount = null == ticketFile ? 0 : ticketFile.getTicketCount();
        } catch (IOException ioE) {
            Logger.getLogger(FilterResultsTableModel.class.getName()).log(Level.INFO, "Error while reading from ticket file", ioE);
        }
        fireTableDataChanged();
    }

    void close() {
        if (null != ticketFile) {
            try {
                ticketFile.close();
            } catch (IOException ioE) {
                Logger.getLogger(FilterResultsTableModel.class.getName()).log(Level.FINE, null, ioE);
            }
        }
        // The field is cleared even when closing fails.
        ticketFile = null;
    }
}
