/*
 * Callback interface that receives tickets one at a time through visit.
 */
package ver4.com.cyleno.ticket;

import ver4.com.cyleno.exception.ApplicationException;

public interface TicketVisitor {
    void visit(Ticket t) throws ApplicationException;
}
