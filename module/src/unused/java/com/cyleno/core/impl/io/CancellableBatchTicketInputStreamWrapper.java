/*
 * Turns a single-ticket stream into a batch stream. It reads tickets one by one into a reused
 * TicketBuffer and adds each to the batch until the batch is full, the input ends or a cancel is
 * requested.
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

	public CancellableBatchTicketInputStreamWrapper(TicketInputStream proxy,
			TaskController controller) {
		super(proxy, controller);
	}

	public int read(TicketBatch batch) throws IOException {
		// Created from the first batch passed in and reused on every later call.
		if( null == tb ) {
			tb = Accessor.DEFAULT.createTicketBuffer(batch );
		}
		int read = 0;
		batch.clear();
		// Unlike the parent's read, a cancel here does not close the input; it only stops filling
		// the batch.
		while (!batch.isFull( ) && !controller.isCancelRequested( ) && input.read( tb )) {
			read++;
			batch.add( tb );
		}
		return read;
	}
}
