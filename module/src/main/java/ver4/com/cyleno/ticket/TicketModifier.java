/*
 * Interface for changing a ticket in place; modify may throw ApplicationException.
 */
package ver4.com.cyleno.ticket;

import ver4.com.cyleno.exception.ApplicationException;

public interface TicketModifier {
    public void modify(Ticket t) throws ApplicationException;
}
