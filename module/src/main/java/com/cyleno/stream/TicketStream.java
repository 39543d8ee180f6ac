package com.cyleno.stream;

import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;

/**
 * Stellt einen Strom an Tickets bereit, der beim Lesen einen WorkerController übergeben bekommt
 */
public interface TicketStream {
	public boolean read(Ticket toRead, WorkerController cancelSignal) 
		throws ApplicationException;
	public long getCount() throws ApplicationException;
	public void seekToBegin() throws ApplicationException;
	public void close() throws ApplicationException;
	public long getPosition() throws ApplicationException;
}
