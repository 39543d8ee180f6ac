/*
 * A dialog panel with one text field, prefilled from the window's ticket at the given index. On OK
 * the text is parsed into a TicketBuffer and written to the window's package at that index. toText
 * and parse share one format: main numbers first, then bonus numbers, separated by non-digits.
 */
package com.cyleno.ui.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Asks for the numbers of a ticket and puts them in place of the package ticket at the given index.
 */
class ReplaceTicketPanel extends JPanel {

    private final AbstractPackageTopComponent tc;
    private final int index;
    final JTextField field = new JTextField(30);

    ReplaceTicketPanel(AbstractPackageTopComponent tc, int index) {
        super(new BorderLayout(5, 5));
        this.tc = tc;
        this.index = index;
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        add(new JLabel(NbBundle.getMessage(ReplaceTicketPanel.class, "LBL_TicketNumbers")), BorderLayout.WEST);
        add(field, BorderLayout.CENTER);
        // A null ticket leaves the field empty.
        Ticket t = tc.getTicketAt(index);
        if (null != t)
            field.setText(toText(t));
    }

    void showDialog() {
        DialogDescriptor dd = new DialogDescriptor(this, NbBundle.getMessage(ReplaceTicketPanel.class, "TITLE_ReplaceTicket"));
        // Cancel or closing the dialog writes nothing.
        if (DialogDescriptor.OK_OPTION != DialogDisplayer.getDefault().notify(dd))
            return;
        TicketBuffer buffer = parse(field.getText());
        // A null buffer means parse has already warned the user.
        if (null == buffer)
            return;
        try {
            // An IOException from the write is reported through Exceptions, and the dialog is
            // already closed.
            tc.getPackage().writeTicketAt(index, buffer);
        } catch (IOException ioE) {
            Exceptions.printStackTrace(ioE);
        }
    }

    /**
     * For main numbers 3 7 12 and bonus 5, the result is "3 7 12 5"; trim drops the trailing
     * space.
     */
    static String toText(Ticket t) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < t.getMainNumberCount(); i++)
            sb.append(t.getNumberAt(i)).append(' ');
        for (int i = 0; i < t.getBonusNumberCount(); i++)
            sb.append(t.getBonusAt(i)).append(' ');
        return sb.toString().trim();
    }

    /**
     * @return the ticket of the numbers in the text, main numbers first; null, after telling the
     * user, if they do not make a valid ticket of the current lottery
     */
    static TicketBuffer parse(String text) {
        TicketFactory factory = Lottery.getCurrent().getTicketFactory();
        TicketConfig config = factory.getTicketConfig();
        // Splits on runs of non-digits, so "3, 7;12 - 5" gives 3, 7, 12, 5. A leading non-digit
        // yields an empty first part, and empty text yields one empty part. Either then fails the
        // count check or parseInt.
        String[] parts = text.trim().split("[^0-9]+");
        int[] main = new int[config.getMainNumberCount()];
        int[] bonus = new int[config.getBonusNumberCount()];
        try {
            // The count must match exactly. For a config of 5 main and 2 bonus numbers, six or
            // eight numbers are rejected.
            if (parts.length != main.length + bonus.length)
                throw new IllegalArgumentException(text);
            for (int i = 0; i < parts.length; i++) {
                if (i < main.length)
                    main[i] = Integer.parseInt(parts[i]);
                else
                    bonus[i - main.length] = Integer.parseInt(parts[i]);
            }
            // Any IllegalArgumentException in this block ends in the warning. That includes the
            // count mismatch, NumberFormatException from parseInt, and any thrown by createTicket.
            return factory.createTicketBuffer(factory.createTicket(main, bonus));
        } catch (IllegalArgumentException iaE) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(ReplaceTicketPanel.class, "ERR_InvalidTicket", text),
                    NotifyDescriptor.WARNING_MESSAGE));
            return null;
        }
    }
}
