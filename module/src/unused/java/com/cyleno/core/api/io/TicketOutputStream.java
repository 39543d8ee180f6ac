package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketBuffer;

import java.io.IOException;

/**
 * Interface for writing data to lottery ticket destination.
 */
public interface TicketOutputStream {
    
    /**
     * Writes the ticket that is stored by specified TicketBuffer object.
     */
    public void write(TicketBuffer t) throws IOException;
    
    /**
     * Closes this ticket output stream and releases any system resources associated with it. 
     * 
     * @throws IOException If an I/O error occurs.
     */
    public void close() throws IOException;
    
}
