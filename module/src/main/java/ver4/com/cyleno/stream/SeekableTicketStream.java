/*
 * Extends the ticket stream contract with a jump to a given position.
 */
package ver4.com.cyleno.stream;

import ver4.com.cyleno.exception.ApplicationException;

public interface SeekableTicketStream extends TicketStream {
    public void seekTo(long position) throws ApplicationException;
}
