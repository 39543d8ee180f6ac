/*
 * Serves tickets from an in-memory collection one at a time, copying each into the caller's
 * ticket. The iterator is created lazily on the first read and recreated by seekToBegin, while
 * position counts the reads made since then.
 */
package ver4.com.cyleno.stream;

import java.util.Collection;
import java.util.Iterator;

import ver4.com.cyleno.WorkerController;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.ticket.Ticket;

public class CollectionTicketStream implements TicketStream {

    private Collection tickets;
    /**
     * Null until the first read or seekToBegin; close sets it back to null.
     */
    private Iterator iterator = null;
    private long position = 0;

    public CollectionTicketStream(Collection tickets){
        this.tickets = tickets;
    }

    public boolean read(Ticket ticket, WorkerController controller) throws ApplicationException {

        if ( null == iterator ){
            iterator = tickets.iterator();
        }

        if ( !iterator.hasNext() ) return false;

        Ticket tmp = (Ticket) iterator.next();

        ticket.copyFrom(tmp);

        position++;

        return true;
    }

    public long getCount() throws ApplicationException {
        // Reports the whole collection size, however many tickets have already been read.
        return tickets.size();
    }

    public void seekToBegin() throws ApplicationException {
        iterator = tickets.iterator();
        position = 0;
    }

    public void close() throws ApplicationException {
        iterator = null;
        tickets = null;
        position = 0;
    }

    public long getPosition() throws ApplicationException {
        return position;
    }
}
