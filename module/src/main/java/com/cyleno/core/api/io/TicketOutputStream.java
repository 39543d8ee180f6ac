package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketBuffer;

import java.io.IOException;

/** Provides write access to ticket content. */
public interface TicketOutputStream {
    
    /**
     * Writes the ticket currently held in the buffer.
     */
    void write(TicketBuffer t) throws IOException;
    
    /**
     * Ends the output and releases the stream's resources.
     */
    void close() throws IOException;
}
