/*
 * Counts how many tickets from a stream fall into each category of a TicketMatch and shows the
 * totals in a modal table dialog. The static show method builds a MatchCountWorker and hands it to
 * a ProgressDlg. Unless construction failed or the worker was cancelled, show then opens the
 * dialog with the worker's counts. create lays out a two-column table of category labels and
 * counts, plus a close button. All text comes from Messages lookups keyed by entries of the
 * strings array.
 */
package com.cyleno.ui;

import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.help.Help;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketMatch;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class MatchSummaryDlg extends JDialog implements LottoDialog
{
    private long[] results;
    
    private TicketMatch match;
    
    private JButton closeButton;    

    /**
     * Decoded once at class load. Entry 0 keys the title, 1 the close button, 4 and 2 the column
     * headers, 5 the error message, and 3 goes to Help.enableHelpKey.
     */
    private static String[] strings;

    static {
        strings = new String[] {
            unmask(""), unmask(""), unmask(""),
            unmask(""), unmask(""), unmask("")
        };
    }

    /** Decodes a masked string constant. */
    private static String unmask(String masked) {
        // Each character is XORed with a key chosen by its position modulo 5, so the keys repeat
        // every five characters; index 7, for example, uses the case 2 key.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 91; break;
                case 1: key = 54; break;
                case 2: key = 103; break;
                case 3: key = 47; break;
                default: key = 49; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }

    /**
     * Private, so instances come only from show, whose results array has one count per match
     * category. The dialog is modal, owned by the main window, and disposed when closed.
     */
    private MatchSummaryDlg(TicketMatch match, long[] results) {
        super(MainWindow.get(), Messages.getString(strings[0]), true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.results = results;
        this.match = match;
    }
    
    /**
     * Reads every ticket from the stream and tallies the category id that match.match returns for
     * it, with one counter per category.
     */
    private static class MatchCountWorker extends Worker {
        private TicketMatch match;
        private TicketStream stream;
        private Ticket ticket;
        private boolean[] flags;
        
        private long[] counts;
        
        private MatchCountWorker(Ticket ticket, TicketMatch match, TicketStream stream, boolean[] flags) throws ApplicationException {
            this.match = match;
            this.stream = stream;
            this.flags = flags;
            this.ticket = ticket;
            counts = new long[match.size()];
            // The step total equals the stream's ticket count, so each step() call below advances
            // progress by one ticket.
            setStepCount(stream.getCount());
        }
        
        protected void execute() throws ApplicationException {
            while (true) {
                // The same Ticket object is refilled on each read. The loop ends when the stream
                // has no more tickets or cancellation is requested, and counts keeps whatever was
                // tallied so far.
                if (!stream.read(ticket, this) || isCancelRequested()) return;
                step();
                int matchId = match.match(ticket, flags);
                // Ids outside 0..size-1 are dropped: with size 3, id 2 increments counts[2], while
                // -1 or 3 change nothing.
                if (0 <= matchId && matchId < counts.length) counts[matchId]++;
            }
        }

        protected long[] getResults() {
            return counts;
        }
    }
    
    public static void show(Ticket ticket, TicketMatch match, TicketStream stream, boolean[] flags)
    {
        ProgressDlg progress = new ProgressDlg();
        MatchCountWorker worker;
        try {
            worker = new MatchCountWorker(ticket, match, stream, flags);
            progress.start(worker);
        }catch (ApplicationException e)
        {
            ErrorLogger.log(e);
            MessageBox.error(Messages.getString(strings[5]), e);
            return;
        }
        // A cancelled run shows no summary.
        if (worker.isCancelRequested()) 
            return;
        new MatchSummaryDlg(match, worker.getResults()).create();
    }
    
    public void create()
    {
        // The wait cursor covers only layout and packing. It is reset before setVisible because,
        // for a modal dialog, setVisible(true) does not return until the dialog closes.
        MainWindow.get().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        buildLayout();
        pack();
        setLocationRelativeTo(getOwner());
        MainWindow.get().setCursor(Cursor.getDefaultCursor());
        setVisible(true);
    }    
    
    void buildLayout()
    {
        getContentPane().setLayout(new GridBagLayout());
        
        closeButton = new JButton(Messages.getString(strings[1]));
        closeButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent ev){dispose();}});
        
        // One row per match category, with the label in column 0 and the count in column 1;
        // results must have at least match.size() entries.
        DefaultTableModel tableModel = new DefaultTableModel(match.size(), 2);
        tableModel.setColumnIdentifiers(new Object[] {Messages.getString(strings[4]), Messages.getString(strings[2])});
        for (int i = 0; i < match.size(); i++) {
            tableModel.setValueAt(match.getLabel(i), i, 0);
            tableModel.setValueAt(new Long(results[i]), i, 1);
        }
        
        JTable table = new JTable(tableModel);
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);
        // Disabling the table turns it into a read-only display.
        table.setEnabled(false);
        
        JScrollPane tablePane = new JScrollPane(table);
        // Sizing the viewport to the table's preferred size lets pack() size the dialog to show
        // the whole table.
        tablePane.getViewport().setPreferredSize(table.getPreferredSize());
        
        // Row 0 holds the table, which takes all extra space; row 1 holds the close button,
        // right-aligned at its natural size.
        getContentPane().add(tablePane, 
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                        InsetsFactory.get(10, 10, 5, 10), 0, 0));
        getContentPane().add(closeButton, 
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                        GridBagConstraints.EAST, GridBagConstraints.NONE, 
                        InsetsFactory.get(5, 10, 10, 10), 0, 0));
        Help.enableHelpKey(getRootPane(), strings[3]);
    }    
}
