/*
 * Receiver for a ticket stream and a text describing it.
 */
package com.cyleno.ui;

import com.cyleno.stream.TicketStream;

public interface TicketStreamAcceptor {

		public void setTicketStream(TicketStream stream);
		public void setTicketStreamDescription(String description);
}
