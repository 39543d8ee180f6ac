/*
 * Per-ticket accept test that the performers call in a loop, with finished called once after the
 * loop.
 */
package com.cyleno.filter;

import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;

public interface TicketFilter
{		
	boolean filter( Ticket ticket, WorkerController controller ) throws ApplicationException;

	void setFilterReversed( boolean fr );

	void finished() throws ApplicationException;
}
