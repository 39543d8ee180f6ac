/*
 * Shows the tickets of a random-access ticket file as read-only table rows, with the main numbers
 * first and then the bonus numbers. The row count is cached and changes only when refresh() reads
 * the file's ticket count on the event thread and fires insert or delete events for the
 * difference. The row count is capped at getMaxPossibleRows(). getTicketAt() reads one ticket at a
 * time through the shared buffer and caches the last one. setFile() swaps the file and clears both
 * caches, so refresh() must follow before any rows appear.
 */
package com.cyleno.coverage.resizer;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.io.TicketRandomAccessFile;
import com.cyleno.ui.impl.AbstractTicketTableModel;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Used to present a list of combinations from a ticket file.
 */
@SuppressWarnings("serial")
class ResultsTableModel extends AbstractTicketTableModel {

    private TicketRandomAccessFile ticketFile;
    /**
     * Reused for every read; each ticket is read into it and then converted with toTicket().
     */
    private final TicketBuffer buffer;
    // cached objects
    private Ticket currentTicket;
    /**
     * -1 means no ticket is cached, so the next getTicketAt() call always reads from the file.
     */
    private long currentIndex = -1;
    /** Cached value with the ticket count. */
    private long ticketCount = 0;

    public ResultsTableModel(TicketConfig config, TicketBuffer buffer) {
        super(config, false);
        this.buffer = buffer;
        ticketCount = 0;
    }

    /**
     * Sets a new file as underlying data provider. Do not forget to close the old one.<br>
     * NOTE: you will trigger a tableDataChanged event.
     */
    public TicketRandomAccessFile setFile(TicketRandomAccessFile file) {
        TicketRandomAccessFile oldFile = ticketFile;
        // Clearing the cache keeps a ticket read from the old file from being returned for the
        // same row of the new one.
        currentIndex = -1;
        ticketCount = 0;
        ticketFile = file;
        fireTableDataChanged();
        return oldFile;
    }

    @Override
    public int getRowCount() {
        // With 5,000,000 tickets and a cap of 1,000,000 the table reports 1,000,000 rows. The cap
        // is applied before the cast to int.
        long maxRows = getMaxPossibleRows();
        long res = ticketCount;
        if (res > maxRows) {
            res = maxRows;
        }
        return (int) res;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public String getColumnName(int column) {
        // With 6 main and 1 bonus numbers, columns 0 to 5 are named "1" to "6" and column 6 is
        // named "B1".
        if (column < config.getMainNumberCount()) {
            return String.valueOf(column + 1);
        } else {
            column -= config.getMainNumberCount();
            assert column < config.getBonusNumberCount();
            return "B" + (column + 1);
        }
    }

    private void warnLargeFile(long ticketCount) {
        long maxRows = getMaxPossibleRows();
        if (ticketCount <= maxRows) {
            return;
        }
        // The dialog appears only when the count is over the cap and the "warnLargeFile"
        // preference is still true.
        if (!NbPreferences.forModule(ResultsTableModel.class).getBoolean("warnLargeFile", true)) {
            return;
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(NbBundle.getMessage(ResultsTableModel.class, "LBL_TooManyTicketsToShow",
                maxRows)), BorderLayout.CENTER);
        final JCheckBox box = new JCheckBox(NbBundle.getMessage(ResultsTableModel.class, "LBL_DoNotShowNextTime"));
        box.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Stores the inverse of the box, so ticking it turns off later warnings.
                NbPreferences.forModule(ResultsTableModel.class).putBoolean("warnLargeFile", !box.isSelected());
            }
        });
        panel.add(box, BorderLayout.SOUTH);
        DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(panel, NotifyDescriptor.INFORMATION_MESSAGE));
    }

    public Ticket getTicketAt(int index) {
        try {
            // Repeated calls for the same row return the cached ticket without any file I/O.
            if (index != currentIndex) {
                // Checks against the file's live count rather than the cached ticketCount.
                if (index >= ticketFile.getTicketCount()) {
                    return null;
                }
                try {
                    ticketFile.seekToTicketPosition(index);
                } catch (IllegalArgumentException iaE) {
                    Logger.getLogger(ResultsTableModel.class.getName()).log(Level.FINE, null, iaE);
                    return null;
                }
                ticketFile.read(buffer);
                currentTicket = buffer.toTicket();
                // Set only after a successful read, so a failed read leaves the earlier cache
                // consistent.
                currentIndex = index;
            }
            return currentTicket;
        } catch (IOException ioE) {
            Logger.getLogger(ResultsTableModel.class.getName()).log(Level.INFO, "Error while reading from ticket file",
                    ioE);
            // Each failed read shows an error dialog and returns null for that row.
            DialogDisplayer.getDefault().notifyLater(
                    new NotifyDescriptor.Message(NbBundle.getMessage(ResultsTableModel.class, "Err_ReadTicketFromFile"),
                    NotifyDescriptor.ERROR_MESSAGE));
            return null;
        }
    }

    /**
     * This will read the file on AWT thread unfortunately.
     */
    void refresh() {
        // Off the event thread, the method reposts itself so the count update and the table events
        // happen on that thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    refresh();
                }
            });
            return;
        }
        long oldCount = ticketCount;
        // NUMBER OF ROWS
        try {
            // Without a file, the previous count is kept.
            if (null != ticketFile) {
                ticketCount = ticketFile.getTicketCount();
            }
        } catch (IOException ioE) {
            Logger.getLogger(ResultsTableModel.class.getName()).log(Level.INFO, "Error while reading from ticket file",
                    ioE);
            // On a read error no event fires and the old count stays.
            return;
        }
        warnLargeFile(ticketCount);
        long maxRows = getMaxPossibleRows();
        // A change from 10 to 25 tickets with a cap of 20 inserts rows 10 to 19. A change from 25
        // to 5 deletes rows 5 to 19.
        long oldRows = Math.min(oldCount, maxRows);
        long newRows = Math.min(ticketCount, maxRows);
        if (newRows > oldRows) {
            fireTableRowsInserted((int) oldRows, (int) (newRows - 1));
        } else if (newRows < oldRows) {
            fireTableRowsDeleted((int) newRows, (int) (oldRows - 1));
        }
    }

    void close() {
        if (null != ticketFile) {
            try {
                ticketFile.close();
            } catch (IOException ioE) {
                Logger.getLogger(ResultsTableModel.class.getName()).log(Level.FINE, null, ioE);
                // If closing fails, ticketFile stays set.
                return;
            }
        }
        ticketFile = null;
    }
}
