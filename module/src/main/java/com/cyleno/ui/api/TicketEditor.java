package com.cyleno.ui.api;

import com.cyleno.core.api.Ticket;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * An editor of one ticket. getTicket returns null while the edited numbers do not make a valid
 * ticket; listeners hear "currentTicket" on every change.
 */
public abstract class TicketEditor {

    public abstract JComponent getComponent();

    public abstract void setTicket(Ticket t);

    public abstract Ticket getTicket();

    public abstract void addPropertyChangeListener(PropertyChangeListener l);

    public abstract void removePropertyChangeListener(PropertyChangeListener l);
}
