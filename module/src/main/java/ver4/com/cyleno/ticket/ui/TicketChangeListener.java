package ver4.com.cyleno.ticket.ui;

import ver4.com.cyleno.ticket.Ticket;

/**
 * Basic interface used by specialized lottery packages
 * to notify the main lottery when displayed ticket changes.
 *
 */
public interface TicketChangeListener {

    /**
     * Notifies when the ticket being displayed by the panel was changed.
     * null ticket means that there is no ticket displayed.
     * 
     * The newly displayed ticket is passed as a method parameter.
     * 
     * @param ticket the ticket that the panel will display as a result of this method call.
     */
    public void ticketChanged(Ticket ticket);
}
