/*
 * Wraps a ticket input stream so a TaskController can stop reading. Each read or skip first checks
 * for a cancel request. On cancel it closes the wrapped stream, sets it to null and reports end of
 * input.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketInputStream;

import java.io.IOException;

import org.openide.util.Parameters;

public class CancellableTicketInputStream implements TicketInputStream {
	/**
	 * Null after a close or a cancel; close then returns at once, so closing twice does nothing.
	 */
	protected TicketInputStream input;
	protected final TaskController controller;

	public CancellableTicketInputStream(TicketInputStream inputImpl,
			TaskController controller) {
		Parameters.notNull( "inputImpl", inputImpl );
		Parameters.notNull( "controller", controller );

		this.input = inputImpl;
		this.controller = controller;
	}

	public boolean read( final TicketBuffer tb ) throws IOException {
		if( controller.isCancelRequested( )) {
			if( null != input ) {
				input.close( );
				input = null;
			}
			return false;
		}
		return input.read( tb );
	}

	public void close( ) throws IOException {
		if (null == input) {
			return;
		}
		input.close( );
		input = null;
	}

	public long skip( final long ticketCount ) throws IOException {
		if (controller.isCancelRequested( )) {
			if (null != input) {
				input.close( );
				input = null;
			}
			// A cancelled skip reports 0 tickets skipped.
			return 0;
		}
		return input.skip( ticketCount );
	}

}
