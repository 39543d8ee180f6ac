/*
 * Compares a set of target tickets with every ticket read from a stream and shows the accumulated
 * totals in a modal dialog. show is the entry point: it builds a WinResultsWorker and runs it
 * through a ProgressDlg. After start returns, it opens the dialog on the collected WinResults
 * unless cancellation was requested. The worker checks each stream ticket against each target
 * ticket, counting one progress step per pair, and feeds every pair into a WinResults created from
 * the lottery's winning numbers. The dialog only renders those results in a read-only table with a
 * close button.
 */
package com.cyleno.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.help.Help;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.WinResultsTableModel;
import com.cyleno.wn.WinResults;
import com.cyleno.wn.WnTicket;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class WinSummaryDlg extends JDialog implements LottoDialog {
    private WinResults results;
    private JButton closeButton;
    /**
     * Index 0 is the error message key, 1 the help topic, 2 the close button text and 3 the title.
     */
    private static String[] labels = new String[]{ "".intern(), "".intern(), "".intern(), "".intern() };

    /**
     * Modal and disposed on close; only show creates it, with finished results.
     */
    private WinSummaryDlg(WinResults results) {
        super(MainWindow.get(), Messages.getString(labels[3]), true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.results = results;
    }

    public void create() {
        // The wait cursor covers layout and packing and is reset before setVisible, because a
        // modal setVisible blocks until the dialog closes and would otherwise leave the wait
        // cursor showing.
        MainWindow.get().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        initLayout();
        pack();
        setLocationRelativeTo(getOwner());
        MainWindow.get().setCursor(Cursor.getDefaultCursor());
        setVisible(true);
    }

    private static class WinResultsWorker extends Worker {
        private TicketStream stream;
        private Collection tickets;
        private WinResults winResults;

        private WinResultsWorker(TicketStream stream, Collection tickets) throws ApplicationException {
            this.stream = stream;
            this.tickets = tickets;
            winResults = Lottery.get().getWinningNumbers().createWinResults();
            // The step total is stream tickets times target tickets; for example, 50 stream
            // tickets and 4 targets give 200, matching the one step() call per pair in execute.
            setStepCount(stream.getCount() * tickets.size());
        }

        protected void execute() throws ApplicationException {
            // A single ticket object is reused; each read fills it with the next stream ticket.
            Ticket resultsTicket = Lottery.get().createTicket();
            while (stream.read(resultsTicket, this)) {
                // This check ends the whole run, while the inner check only leaves the target
                // loop, after which the next read is followed by this return.
                if (isCancelRequested()) {
                    return;
                }
                for (Iterator iter = tickets.iterator(); iter.hasNext();) {
                    WnTicket ticket = (WnTicket) iter.next();
                    if (isCancelRequested()) {
                        break;
                    }
                    step();

                    winResults.update(ticket, resultsTicket);
                }
            }
        }

        protected WinResults getResults() {
            return winResults;
        }
    }

    /**
     * A failure while building the worker or running it is logged and shown as an error, and no
     * dialog opens.
     */
    public static void show(TicketStream stream, Collection targetTickets) {
        ProgressDlg pDlg = new ProgressDlg();
        WinResultsWorker worker;
        try {
            worker = new WinResultsWorker(stream, targetTickets);
            pDlg.start(worker);
        } catch (ApplicationException e) {
            ErrorLogger.log(e);
            MessageBox.error(Messages.getString(labels[0]), e);
            return;
        }

        // On cancellation the partial results are dropped and nothing is shown.
        if (worker.isCancelRequested()) {
            return;
        }

        WinSummaryDlg dlg = new WinSummaryDlg(worker.getResults());
        dlg.create();
    }

    void initLayout() {
        getContentPane().setLayout(new GridBagLayout());

        closeButton = new JButton(Messages.getString(labels[2]));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        WinResultsTableModel summaryModel = new WinResultsTableModel();
        summaryModel.setWinResults(results);
        JTable table = new JTable(summaryModel);
        // The table is display only: no selection, disabled and without a header.
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);
        table.setEnabled(false);
        table.setTableHeader(null);

        JScrollPane scrollPanel = new JScrollPane(table);
        // Sizing the viewport to the table lets pack fit the dialog around the whole table.
        scrollPanel.getViewport().setPreferredSize(table.getPreferredSize());

        // The table fills row 0 and takes all extra space, while the close button sits in row 1 at
        // its natural size, aligned right.
        getContentPane().add(scrollPanel, new GridBagConstraints(0,
                                                                  0,
                                                                  1,
                                                                  1,
                                                                  1.0,
                                                                  1.0,
                                                                  GridBagConstraints.NORTHWEST,
                                                                  GridBagConstraints.BOTH,
                                                                  InsetsFactory.get(10, 10, 5, 10),
                                                                  0,
                                                                  0));

        getContentPane().add(closeButton, new GridBagConstraints(0,
                                                                  1,
                                                                  1,
                                                                  1,
                                                                  0.0,
                                                                  0.0,
                                                                  GridBagConstraints.EAST,
                                                                  GridBagConstraints.NONE,
                                                                  InsetsFactory.get(5, 10, 10, 10),
                                                                  0,
                                                                  0));

        // Help is bound to the root pane under the labels[1] topic.
        Help.enableHelpKey(getRootPane(), labels[1]);
    }
}
