/*
 * Shows a one-field dialog for ticket numbers, parses the text with ReplaceTicketPanel.parse and
 * searches the package with find from just after startIndex. A match selects that ticket in the
 * top component and a miss shows a status message. Cancelling the dialog or entering text that
 * does not parse does nothing.
 */
package com.cyleno.ui.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.ticketpackage.TicketPackage;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.StatusDisplayer;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Asks for the numbers of a ticket and selects the next package ticket with these numbers after
 * the given index, starting again at the top at the end.
 */
class FindTicketPanel extends JPanel {

    private final AbstractPackageTopComponent tc;
    private final int startIndex;
    private final JTextField field = new JTextField(30);

    FindTicketPanel(AbstractPackageTopComponent tc, int startIndex) {
        super(new BorderLayout(5, 5));
        this.tc = tc;
        this.startIndex = startIndex;
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        add(new JLabel(NbBundle.getMessage(FindTicketPanel.class, "LBL_TicketNumbers")), BorderLayout.WEST);
        add(field, BorderLayout.CENTER);
    }

    void showDialog() {
        DialogDescriptor dd = new DialogDescriptor(this, NbBundle.getMessage(FindTicketPanel.class, "TITLE_FindTicket"));
        if (DialogDescriptor.OK_OPTION != DialogDisplayer.getDefault().notify(dd))
            return;
        TicketBuffer wanted = ReplaceTicketPanel.parse(field.getText());
        if (null == wanted)
            return;
        long index = find(tc.getPackage(), wanted, startIndex);
        if (index < 0)
            StatusDisplayer.getDefault().setStatusText(NbBundle.getMessage(FindTicketPanel.class, "MSG_TicketNotFound"));
        else
            tc.selectTicketAt((int) index);
    }

    /** @return the index of the first ticket with the numbers of wanted after start (wrapping), or -1 */
    static long find(TicketPackage pkg, TicketBuffer wanted, long start) {
        TicketBuffer buffer = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        long count = pkg.getTicketCount();
        try {
            for (long i = 1; i <= count; i++) {
                // With count 5 and start 3, i from 1 to 5 gives 4, 0, 1, 2, 3, so the start ticket
                // is checked last. Adding count keeps the value non-negative for start -1, where i
                // 1 gives index 0. With count 0 the loop never runs and -1 is returned.
                long index = (start + i + count) % count;
                // A ticket that readTicketAt fails to read is skipped.
                if (pkg.readTicketAt(index, buffer) && buffer.sameNumbers(wanted))
                    return index;
            }
        } catch (IOException ioE) {
            // A read error ends the search, which then reports -1 as not found.
            Exceptions.printStackTrace(ioE);
        }
        return -1;
    }
}
