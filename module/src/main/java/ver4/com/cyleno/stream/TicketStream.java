/*
 * Sequential ticket source: read fills a caller-supplied ticket and returns false at the end, and
 * count, position, rewind and close sit alongside it.
 */
package ver4.com.cyleno.stream;

import ver4.com.cyleno.WorkerController;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.ticket.Ticket;

public interface TicketStream {
    public boolean read(Ticket ticket, WorkerController controller) throws ApplicationException;
    public long getCount() throws ApplicationException;
    public void seekToBegin()throws ApplicationException;
    public void close() throws ApplicationException;
    public long getPosition() throws ApplicationException;
}
