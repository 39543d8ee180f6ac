package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketBuffer;

import java.io.IOException;

/**
 * Interface for reading data from ticket source in batches of variable number of tickets.
 */
public interface BatchTicketInputStream extends TicketInputStream {
    
    /**
     * Implementation of empty batch input stream which has no data.
     */
    public static final BatchTicketInputStream EMPTY  = new BatchTicketInputStream() {
        @Override
        public boolean read(TicketBuffer tb) throws IOException {
            return false;
        }

        @Override
        public int read(TicketBatch batch) throws IOException {
            // Clearing the batch keeps a caller from taking earlier contents as new data when 0 is
            // returned.
            batch.clear();
            return 0;
        }

        @Override
        public void close() throws IOException {
        }

        @Override
        public long skip(long ticketCount) throws IOException {
            // Nothing to skip. close holds no state, so this shared constant can be closed any
            // number of times.
            return 0;
        }
    };
    
    
    /**
     * Fills the specified batch with tickets read from this input stream.
     * @param batch batch to be filled
     * @return number of actually read tickets. 0 if end of stream is reached
     */
    public int read(TicketBatch batch) throws IOException;
}
