package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketBuffer;

import java.io.IOException;

/** Reads ticket content in batches. */
public interface BatchTicketInputStream extends TicketInputStream {
    
    /** 
     * Reads tickets. Will read until the batch is filled or no tickets remaining.
     * 
     * @param batch non-null reference; implementation will clear the batch if at least
     *        one ticket can be read; in this case the ordinal numbers of the tickets added will 
     *        start from zero
     * @return number of tickets actually read
     * @throws IOException
     */
    int read(TicketBatch batch) throws IOException;
    
    
    /** Implementation which reads no tickets (empty stream). */
    public static BatchTicketInputStream EMPTY = new BatchTicketInputStream() {
        @Override
        public boolean read(TicketBuffer t) throws IOException {
            return false;
        }

        // The batch is cleared even though nothing is read, so callers never see stale tickets
        // after a zero result.
        @Override
        public int read(TicketBatch batch) throws IOException {
            batch.clear();
            return 0;
        }

        @Override
        public void close() throws IOException {
            //does nothing
        }

        @Override
        public long skip(long ticketCount) throws IOException {
            // There is nothing to skip, so this always returns 0 whatever is requested.
            return 0;
        }
        
    };
    
}
