/*
 * Builds a modal dialog around a subclass's main panel with OK and Cancel, then on OK closes it
 * and loads the subclass's ticket stream, passed through its filter, into the ticket package under
 * a progress dialog. Subclasses supply the panel, stream and filter, and may hook setup (onInit),
 * validation (onOk), a help id and an extra button-row component. Nothing is built or shown until
 * create() is called.
 */
package com.cyleno.ui;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.TicketFilter;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stream.TicketStream;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.help.Help;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A dialog that makes a ticket stream (from its main panel) and loads its tickets, through its filter,
 * into the package when OK is pressed.
 */
public abstract class InsertTicketStreamDlg extends JDialog implements LottoDialog {
    protected JButton btnOk = new JButton(Messages.getString("button.ok"));
    protected JButton btnCancel = new JButton(Messages.getString("button.cancel"));

    /**
     * Modal and owned by the main window; the content is added later by create().
     */
    protected InsertTicketStreamDlg(String title) {
        super(MainWindow.get(), title, true);
    }

    public abstract JPanel getMainPanel();

    public abstract TicketStream getTicketStream() throws ApplicationException;

    public abstract TicketFilter getTicketFilter();

    public boolean onInit() {
        return true;
    }

    public boolean onOk() {
        return true;
    }

    protected String getHelpId() {
        return null;
    }

    protected boolean isFilterSelectionAllowed() {
        return false;
    }

    protected Component getExtraBottomComponent() {
        return null;
    }

    public void create() {
        getContentPane().add(getMainPanel(), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Called twice, so a subclass should return the same component each time.
        if (null != getExtraBottomComponent()) {
            buttons.add(getExtraBottomComponent());
        }
        buttons.add(btnOk);
        buttons.add(btnCancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(btnOk);
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insert();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        if (null != getHelpId()) {
            Help.enableHelpKey(getRootPane(), getHelpId());
        }
        // onInit runs once every control exists; returning false discards the dialog without ever
        // showing it.
        if (!onInit()) {
            dispose();
            return;
        }
        pack();
        setLocationRelativeTo(getOwner());
        // Blocks until the dialog is disposed, because it is modal.
        setVisible(true);
    }

    void insert() {
        // A false onOk keeps the dialog open so the user can correct the input.
        if (!onOk()) {
            return;
        }
        // Disposed before loading starts, so a failure to make the stream is reported in a message
        // box rather than in this dialog.
        dispose();
        try {
            TicketPackage.get().load(getTicketStream(), getTicketFilter(), new ProgressDlg());
        } catch (ApplicationException e) {
            MessageBox.error(e.getMessage(), e);
        }
    }
}
