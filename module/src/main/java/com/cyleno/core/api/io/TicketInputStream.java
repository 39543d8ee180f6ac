package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketBuffer;

import java.io.IOException;

/** Provides read access to ticket content. */
public interface TicketInputStream {

    /** 
     * Reads a ticket.
     * 
     * @param t non-null reference; implementation will set the ticket, if a ticket can be read
     * @return true if a ticket has been read, false if no more tickets available
     * @throws IOException
     */
    boolean read(TicketBuffer t) throws IOException;
    
    /**
     * Skips tickets. This method is not required to skip as many tickets as it is asked to,
     * e.g. if fewer tickets remain.
     * 
     * @param ticketCount number of tickets to skip
     * @throws IOException
     * @return number of tickets actually skipped
     */
    long skip(long ticketCount) throws IOException;
    
    /**
     * Closes the input stream.
     * 
     * @throws IOException if an I/O error occurs
     */
    void close() throws IOException;
}
