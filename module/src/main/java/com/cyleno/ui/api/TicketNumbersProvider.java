package com.cyleno.ui.api;

import com.cyleno.core.api.TicketBuffer;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

/**
 * Gives the numbers of one ticket, e.g. from the selected rows of a table, for the
 * "add ticket to package" button of {@link ControlsFactory#createAddTicketToPackage}.
 */
public abstract class TicketNumbersProvider {

    private final ChangeSupport changeSupport = new ChangeSupport(this);

    /**
     * @param tb the buffer to fill
     * @return false if no ticket can be given now
     */
    public abstract boolean getTicketNumbers(TicketBuffer tb);

    public void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    /** Tells listeners that {@link #getTicketNumbers} may give another answer now. */
    protected void fireTicketNumbersChanged() {
        changeSupport.fireChange();
    }
}
