/*
 * Passes reads, skips and close through to a wrapped ticket stream, but checks the controller
 * first. Once cancellation is requested, the next read or skip closes the wrapped stream, drops
 * the reference and reports end of data. Because the reference is set to null on close, later
 * close calls do nothing.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketInputStream;

import java.io.IOException;

import org.openide.util.Parameters;

/**
 * Wrap around any {@link TicketInputStream} to make it stoppable by
 *{@link TaskController} instance.
 *
 * @see CancellableBatchTicketInputStreamWrapper
 */
public class CancellableTicketInputStream implements TicketInputStream {
    /**
     * Not final: it becomes null once the stream is closed, and the batch subclass reads it
     * directly.
     */
    protected TicketInputStream input;
    protected final TaskController controller;

    public CancellableTicketInputStream(TicketInputStream inputImpl, TaskController controller) {
        Parameters.notNull("inputImpl", inputImpl); //NOI18N
        Parameters.notNull("controller", controller); //NOI18N
        this.input = inputImpl;
        this.controller = controller;
    }

    @Override
    public boolean read(TicketBuffer tb) throws IOException {
        // Cancellation looks the same as end of stream to the caller, which just sees false.
        if (controller.isCancelRequested()) {
            if(null != input) {
                input.close();
                input = null;
            }
            return false;
        }
        return input.read(tb);
    }

    @Override
    public void close() throws IOException {
        if(null == input) {
            return;
        }
        input.close();
        input = null;
    }

    @Override
    public long skip(long ticketCount) throws IOException {
        if (controller.isCancelRequested()) {
            if(null != input) {
                input.close();
                input = null;
            }
            // Zero tickets are reported as skipped after a cancel.
            return 0;
        }
        return input.skip(ticketCount);
    }
}
