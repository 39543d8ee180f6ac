package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketBatch;

import java.io.IOException;

/** Writes ticket content in batches. */
public interface BatchTicketOutputStream extends TicketOutputStream {
    
    /**
     * Adds the tickets to the output.
     * 
     * @param batch non-null object
     * @throws IOException 
     */
    void write(TicketBatch batch) throws IOException;
    
}
