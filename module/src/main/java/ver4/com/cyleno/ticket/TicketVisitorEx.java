/*
 * Extends TicketVisitor with a finished query that returns a boolean.
 */
package ver4.com.cyleno.ticket;

public interface TicketVisitorEx extends TicketVisitor {
    boolean finished();
}
