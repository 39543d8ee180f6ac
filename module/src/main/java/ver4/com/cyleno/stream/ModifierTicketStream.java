/*
 * Decorates another ticket stream so that every ticket it reads passes through a TicketModifier
 * before reaching the caller. Count, position and rewinding come from the source unchanged, and
 * close closes the source and drops both references.
 */
package ver4.com.cyleno.stream;

import ver4.com.cyleno.WorkerController;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.ticket.TicketModifier;

public class ModifierTicketStream implements TicketStream {

    TicketStream source ;
    TicketModifier modifier;

    public ModifierTicketStream(TicketStream source, TicketModifier modifier) {
        this.source = source;
        this.modifier = modifier;
    }

    public boolean read(Ticket ticket, WorkerController controller) throws ApplicationException {

        // At end of stream the modifier is not called, so the caller's ticket is left as the
        // source left it.
        if ( !source.read(ticket,controller)) return false;

        modifier.modify(ticket);

        return true;
    }

    public long getCount() throws ApplicationException {
        return source.getCount();
    }

    public void seekToBegin() throws ApplicationException {
        source.seekToBegin();
    }

    public void close() throws ApplicationException {
        if ( null != source){
            source.close();
        }
        source = null;
        modifier = null;
    }

    public long getPosition() throws ApplicationException {
        return source.getPosition();
    }
}
