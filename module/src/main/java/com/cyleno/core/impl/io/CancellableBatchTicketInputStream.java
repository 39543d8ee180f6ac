/*
 * Batch version of the cancellable stream. Before each batch read it checks the controller; once a
 * cancel is requested it closes and drops the wrapped stream and returns an empty batch.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.io.BatchTicketInputStream;

import java.io.IOException;

public class CancellableBatchTicketInputStream extends
		CancellableTicketInputStream implements BatchTicketInputStream {
	public CancellableBatchTicketInputStream( BatchTicketInputStream inputImpl, TaskController controller ) {
		super(inputImpl, controller);
	}

	public int read( TicketBatch batch ) throws IOException {
		if (controller.isCancelRequested( )) {
			if (null != input) {
				input.close( );
				input = null;
			}
			batch.clear();
			return 0;
		}
		// The cast holds because the constructor accepts only a batch stream.
		BatchTicketInputStream batchInput = (BatchTicketInputStream) input;
		return batchInput.read( batch );
	}
}
