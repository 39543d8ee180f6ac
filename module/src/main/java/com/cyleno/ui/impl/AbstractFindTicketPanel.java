package com.cyleno.ui.impl;

import com.cyleno.core.api.Ticket;
import com.cyleno.ui.api.TicketEditor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Dialog body that finds a ticket in a list: the editor holds the numbers to look for, Find
 * searches on from the last hit (from the top after a miss) and selects what it finds.
 */
public abstract class AbstractFindTicketPanel extends JPanel {

    private final TicketEditor editor;
    private final String title;
    private final JButton btnFind = new JButton();
    private final JLabel lblStatus = new JLabel(" ");
    private int lastFoundIndex;

    /**
     * @param title dialog title, null for the default one
     * @param startIndex index of the ticket the search starts after, and the editor starts with
     */
    protected AbstractFindTicketPanel(TicketEditor editor, String title, int startIndex) {
        super(new BorderLayout(5, 5));
        this.editor = editor;
        this.title = null == title ? NbBundle.getMessage(AbstractFindTicketPanel.class, "Title_FIND_TICKET") : title;
        this.lastFoundIndex = startIndex;
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(editor.getComponent(), BorderLayout.CENTER);
        add(lblStatus, BorderLayout.SOUTH);
        Mnemonics.setLocalizedText(btnFind, NbBundle.getMessage(AbstractFindTicketPanel.class, "Btn_FIND_NEXT"));
        btnFind.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                findTicket(AbstractFindTicketPanel.this.editor.getTicket(), lastFoundIndex);
            }
        });
        editor.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                btnFind.setEnabled(null != AbstractFindTicketPanel.this.editor.getTicket());
            }
        });
    }

    /** Searches for t after the given index (from the top when negative) and reports with ticketFoundAt. */
    protected abstract void findTicket(Ticket t, int searchFromIndex);

    protected abstract Ticket getInitialTicket(int ticketIndex);

    protected abstract Ticket getTicketAt(int ticketIndex);

    protected abstract void selectTicketAt(int ticketIndex);

    /**
     * Reports a search result: index -1 means not found, and the next search starts from the top.
     * @param where what is shown about the hit (e.g. the draw date)
     */
    protected final void ticketFoundAt(int index, Object where) {
        lastFoundIndex = index;
        if (index < 0) {
            lblStatus.setText(NbBundle.getMessage(AbstractFindTicketPanel.class, "Msg_TICKET_NOT_FOUND"));
        } else {
            selectTicketAt(index);
            lblStatus.setText(NbBundle.getMessage(AbstractFindTicketPanel.class, "Msg_TICKET_FOUND",
                    null == where ? String.valueOf(index + 1) : where.toString()));
        }
    }

    public void showDialog() {
        Ticket t = getTicketAt(lastFoundIndex);
        editor.setTicket(null == t ? getInitialTicket(lastFoundIndex) : t);
        DialogDescriptor dd = new DialogDescriptor(this, title, true,
                new Object[]{btnFind, DialogDescriptor.CANCEL_OPTION}, btnFind,
                DialogDescriptor.DEFAULT_ALIGN, null, null);
        dd.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});
        Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
        dlg.setVisible(true);
    }
}
