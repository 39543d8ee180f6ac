package com.cyleno.pkg;

import com.cyleno.Lottery;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketVisitor;
import com.cyleno.wn.WinResults;
import com.cyleno.wn.WinResultsImpl;
import com.cyleno.wn.WnTicket;

/**
 * This visitor is responsible to calculate winnings for each ticket it visits.
 * Depending on the outcome of the checks it updates a winning result object.
 * The receiver of this object can then retrieve the result to show it to the user.
 */
public class PackageWinningsVisitor implements TicketVisitor
{
	/**
	 * The winning numbers this visitor is checking.
	 */
	WnTicket ticket;
	
	/**
	 * Results are delivered in this result object.
	 */
	WinResults winResults;
	
	/**
	 * Creates a new instance with the winning numbers to check for and an initial
	 * result object.
	 */
	public PackageWinningsVisitor(WnTicket ticket)
	{
		this.ticket = ticket;
		winResults = Lottery.get().getWinningNumbers().createWinResults();
	}
	
	/**
	 * Creates a new instance with the winning numbers to check for and the preexisting
	 * result object updated by this instance.
	 */
	public PackageWinningsVisitor(WnTicket ticket, WinResultsImpl winResults)
	{
		this.ticket = ticket;
		this.winResults = winResults;
	}
	
	/**
	 * Checks a ticket for winnings.
	 */
	public void visit(Ticket t)
	{
		winResults.update(ticket, t);
	}
	
	/**
	 * Used by the caller to retrieve the calculated stats after visiting every ticket
	 * in the package.
	 */
	public WinResults getWinResults()
	{
		return winResults;
	}
}
