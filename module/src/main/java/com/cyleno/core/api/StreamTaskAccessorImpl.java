/*
 * Adapts a TicketInputStreamProvider into a stream task accessor. The ticket count, filter factory
 * and description come straight from the provider. Both stream factories wrap the provider's
 * stream in a cancellable stream tied to the controller that is passed in. Once abort has set the
 * cancel flag, both factories return the shared empty stream and do not touch the provider.
 */
package com.cyleno.core.api;

import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketInputStreamProvider;
import com.cyleno.core.impl.io.CancellableBatchTicketInputStream;
import com.cyleno.core.impl.io.CancellableBatchTicketInputStreamWrapper;
import com.cyleno.core.impl.io.CancellableTicketInputStream;

import java.io.IOException;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.Parameters;

class StreamTaskAccessorImpl extends TaskAccessorImpl implements StreamTaskAccessor {
    private final TicketInputStreamProvider streamProvider;

    StreamTaskAccessorImpl(TicketInputStreamProvider streamProvider) {
        Parameters.notNull("streamProvider", streamProvider);
        this.streamProvider = streamProvider;
    }
    
    public final long getTicketCount() {
        return streamProvider.getTicketCount();
    }

    @Override
    void setProgress(ProgressHandle progress) {
        Parameters.notNull("streamProvider", streamProvider);
        
        super.setProgress(progress);
    }

    public TicketInputStream createStream(TaskController controller) throws IOException {
        if(isCancelRequested()) {
            return BatchTicketInputStream.EMPTY;
        }
        
        return new CancellableTicketInputStream(streamProvider.createStream(controller), controller);
    }

    /**
     * This is always true because createBatchStream turns a single-ticket stream into batches when
     * the provider itself has no batch support.
     */
    public boolean isBatchInputSupported() {
        return true;
    }

    public BatchTicketInputStream createBatchStream(TaskController controller) throws IOException {
        if(isCancelRequested()) {
            return BatchTicketInputStream.EMPTY;
        }
        
        // A provider without batch input has its single-ticket stream wrapped into batches; a
        // provider with batch input has its own batch stream made cancellable.
        return !streamProvider.isBatchInputSupported() ?
            new CancellableBatchTicketInputStreamWrapper(streamProvider.createStream(controller), controller) :
            new CancellableBatchTicketInputStream(streamProvider.createBatchStream(controller), controller);
    }

    public TicketFilterFactory getTicketFilterFactory() {
        return streamProvider.getTicketFilterFactory();
    }

    public String getDescription() {
        return streamProvider.getDescription();
    }
}
