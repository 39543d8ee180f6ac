package ver4.com.cyleno.filter;

import ver4.com.cyleno.WorkerController;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.ticket.Ticket;

/**
 * A filter decides per ticket whether it stays. setFilterReversed inverts which tickets are
 * deleted, and finished() is called once when the filtering work ends.
 */
public interface TicketFilter
{

    /**
     * Filter given ticket.
     * 
     * @param ticket
     *            single ticket to check
     * 
     * @return true (keep ticket) or false (delete ticket)
     * 
     * @throws ApplicationException
     *             if exception occure during filter execution.
     */
    public boolean filter(Ticket ticket, WorkerController workerController)
	    throws ApplicationException;

    /**
     * Enable/disable filter reverse. When filter is reversed, ticket that matches filter is deleted
     * and other kept.
     */
    public void setFilterReversed(final boolean doReversed);

    /**
     * Invoked when filtering work is finished.
     */
    public void finished() throws ApplicationException;
}
