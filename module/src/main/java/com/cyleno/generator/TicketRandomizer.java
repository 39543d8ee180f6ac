/*
 * Fills a single ticket with random values in place; newInstance gives a fresh randomizer of the
 * same kind, and initialize prepares it before use.
 */
package com.cyleno.generator;

import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;

public interface TicketRandomizer
{
	public void makeRandom( Ticket ticket );

	public TicketRandomizer newInstance();

	public void initialize() throws ApplicationException;
}
