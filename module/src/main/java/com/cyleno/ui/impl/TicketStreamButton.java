package com.cyleno.ui.impl;

import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.io.TicketFileDescriptor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Button that puts the tickets of a ticket file into the current package, the way the user
 * chooses in {@link InsertTicketsPanel}.
 */
public class TicketStreamButton extends JButton {

    private TicketFileDescriptor ticketFile;

    public TicketStreamButton(Component parent, final TaskListener listener) {
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (null != ticketFile)
                    InsertTicketsPanel.showDialog(ticketFile.toInputStreamProvider(getText()), listener);
            }
        });
    }

    public void setTicketFile(TicketFileDescriptor ticketFile) {
        this.ticketFile = ticketFile;
    }
}
