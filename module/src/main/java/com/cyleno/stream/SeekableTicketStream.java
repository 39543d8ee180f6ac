/*
 * Adds random access by ticket index to the basic ticket stream.
 */
package com.cyleno.stream;

import com.cyleno.exception.ApplicationException;

public interface SeekableTicketStream extends TicketStream {
	public void seekTo(long index) throws ApplicationException;
}
