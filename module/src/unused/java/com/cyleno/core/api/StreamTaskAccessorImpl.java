/*
 * Adapts a ticket input stream provider to the task accessor contract and adds cancellation on top
 * of the abort state inherited from TaskAccessorImpl. Ticket count, filter factory and description
 * come straight from the provider. Both stream factories wrap the provider's stream in a
 * cancellable stream tied to the given controller. Once abort has been called, they return the
 * empty stream without opening the provider.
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

/**
 * The task accessor implementation backed by a ticket input stream provider.
 */
class StreamTaskAccessorImpl extends TaskAccessorImpl implements StreamTaskAccessor
{
	private final TicketInputStreamProvider streamProvider;

	StreamTaskAccessorImpl(TicketInputStreamProvider streamProvider)
	{
		Parameters.notNull("streamProvider", streamProvider);

		this.streamProvider = streamProvider;
	}

	@Override
	public final long getTicketCount()
	{
		return streamProvider.getTicketCount();
	}

	@Override
	void setProgress(ProgressHandle progress)
	{
		Parameters.notNull("streamProvider", streamProvider);

		super.setProgress(progress);
	}

	@Override
	public TicketInputStream createStream(TaskController controller) throws IOException
	{
		// check if we have a cancel request
		if (isCancelRequested()) {
			// The empty batch stream is returned here as a plain ticket stream too.
			return BatchTicketInputStream.EMPTY;
		}

		return new CancellableTicketInputStream(streamProvider.createStream(controller), controller);
	}

	@Override
	public boolean isBatchInputSupported() {
		// Always true, even for providers without batch support, because createBatchStream adapts
		// a plain stream in that case.
		return true;
	}

	@Override
	public BatchTicketInputStream createBatchStream(TaskController controller) throws IOException
	{
		// check if we have a cancel request
		if (isCancelRequested()) {
			return BatchTicketInputStream.EMPTY;
		}

		if (!streamProvider.isBatchInputSupported()) {
			// A provider lacking batch input has its plain stream adapted by the wrapper, so
			// callers always get a batch stream.
			return new CancellableBatchTicketInputStreamWrapper(streamProvider.createStream(controller), controller);
		} else {
			return new CancellableBatchTicketInputStream(streamProvider.createBatchStream(controller), controller);
		}
	}

	@Override
	public TicketFilterFactory getTicketFilterFactory() {
		return streamProvider.getTicketFilterFactory();
	}

	@Override
	public String getDescription() {
		return streamProvider.getDescription();
	}
}
