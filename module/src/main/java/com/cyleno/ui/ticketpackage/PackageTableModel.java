/*
 * Shows the tickets of the package that was current when the model was created, one row each, read
 * on demand. getTicketAt caches the last row it read in a single reused TicketBuffer, so the
 * columns of one row cost one read. The package listener clears that cache on a content or
 * single-ticket change and then fires the matching table event. The listener is registered weakly,
 * so the package does not keep the model alive.
 */
package com.cyleno.ui.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.ui.impl.AbstractTicketTableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.WeakListeners;

/**
 * The tickets of the current package, one row per ticket, read from the package as rows are shown.
 */
public class PackageTableModel extends AbstractTicketTableModel {

    private final TicketPackage pkg;
    private final TicketBuffer buffer;
    /**
     * -1 means no row is cached. Every package change must reset it, or a stale ticket would be
     * shown.
     */
    private int lastRow = -1;
    private Ticket lastTicket;
    private final PropertyChangeListener packageListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (TicketPackage.PROP_CONTENT.equals(evt.getPropertyName())) {
                lastRow = -1;
                fireTableDataChanged();
            } else if (TicketPackage.PROP_TICKET.equals(evt.getPropertyName())) {
                lastRow = -1;
                // The event's new value carries the changed row index as a Long.
                ticketUpdated((Long) evt.getNewValue());
            }
        }
    };

    public PackageTableModel() {
        super(Lottery.getCurrent().getTicketConfig(), false);
        pkg = TicketPackage.getCurrent();
        buffer = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        pkg.addPropertyChangeListener(WeakListeners.propertyChange(packageListener, pkg));
    }

    @Override
    public int getRowCount() {
        // The package count is a long, so it is capped. A count of 3,000,000,000 reports
        // 2,147,483,647 rows.
        return (int) Math.min(Integer.MAX_VALUE, pkg.getTicketCount());
    }

    @Override
    public Ticket getTicketAt(int rowIndex) {
        // A row is read once for all its columns.
        if (rowIndex != lastRow) {
            try {
                // A false result from readTicketAt caches null for the row. An IOException is
                // logged at INFO and also cached as null, so the row is not read again until the
                // cache is reset.
                lastTicket = pkg.readTicketAt(rowIndex, buffer) ? buffer.toTicket() : null;
            } catch (IOException ioE) {
                Logger.getLogger(PackageTableModel.class.getName()).log(Level.INFO, null, ioE);
                lastTicket = null;
            }
            lastRow = rowIndex;
        }
        return lastTicket;
    }

    void ticketUpdated(long rowIndex) {
        // Indexes outside 0 to getRowCount()-1, such as -1, fire nothing. The check also makes the
        // int casts lossless.
        if (rowIndex >= 0 && rowIndex < getRowCount())
            fireTableRowsUpdated((int) rowIndex, (int) rowIndex);
    }
}
