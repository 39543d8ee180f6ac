/*
 * Declares one operation that changes a given ticket and may throw ApplicationException.
 */
package com.cyleno.ticket;

import com.cyleno.exception.ApplicationException;

public interface TicketModifier
{
	void modify(Ticket ticket)
		throws ApplicationException;
}
