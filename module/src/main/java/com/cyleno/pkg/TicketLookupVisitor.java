package com.cyleno.pkg;

import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketVisitorEx;

/**
 * A visitor that searches a special ticket in the package.
 * If found the visitor finishes and the index of the ticket can be retrieved.
 */
public class TicketLookupVisitor implements TicketVisitorEx
{
	/**
	 * The ticket to search for.
	 */
	Ticket ticket;
	
	/**
	 * The index of the last visited ticket, starting at -1 before any visit.
	 */
	long ticketIndex=-1;
	
	/**
	 * Set true if the search ticket has been found.
	 */
	boolean found = false;
	
	/**
	 * Creates a new search instance.
	 */
	public TicketLookupVisitor(Ticket ticket)
	{
		this.ticket = ticket;
	}
	
	/**
	 * Is true if the ticket has been found.
	 */
	public boolean finished()
	{
		return found;
	}
	
	/**
	 * Checks a ticket and increments the internal ticket counter.
	 */
	public void visit(Ticket t) throws ApplicationException
	{
		ticketIndex++;
		
		if(ticket.compareTo(t)==0)
			found = true;
	}
	
	/**
	 * Used by the caller to retrieve the index of the searched ticket after visiting
	 * the package.
	 * @return	Returns the ticket's index or -1 if it wasn't found.
	 */
	public long getTicketIndex()
	{
		return !found ? -1 :ticketIndex;
	}
}
