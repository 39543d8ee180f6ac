package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketBatch;

import java.io.IOException;

/**
 * Interface for writing batches of tickets to lottery ticket destination.
 */
public interface BatchTicketOutputStream extends TicketOutputStream {
    
    /**
     * Writes all the tickets that are stored by specified batch.
     */
    public void write(TicketBatch batch) throws IOException;
    
}
