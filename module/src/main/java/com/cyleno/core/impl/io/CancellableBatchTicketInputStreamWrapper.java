/*
 * Fills the caller's batch one ticket at a time from the wrapped single-ticket stream. It stops
 * when the batch is full, when the shared controller reports a cancel request, or when the stream
 * has no more tickets. This lets batch reads be stopped partway through a batch.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.impl.Accessor;

import java.io.IOException;

public class CancellableBatchTicketInputStreamWrapper extends 
    CancellableTicketInputStream implements BatchTicketInputStream {
    
    private TicketBuffer tb;
    
    public CancellableBatchTicketInputStreamWrapper(TicketInputStream proxy, TaskController controller) {
        super(proxy, controller);
    }
    
    @Override
    public int read(TicketBatch batch) throws IOException {
        // The buffer is created from the first batch passed in and reused on every later call.
        if (null == tb) {
            tb = Accessor.DEFAULT.createTicketBuffer(batch);
        }
        int read = 0;
        // The batch is emptied first, so the returned count equals the batch contents after the
        // call.
        batch.clear();
        
        // Cancellation is checked before each ticket, so a cancel request ends the batch early
        // with the tickets already added.
        while (!batch.isFull() && !controller.isCancelRequested() && input.read(tb)) {
            read++;
            batch.add(tb);
        }
        return read;
    }
}
