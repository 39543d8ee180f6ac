package com.cyleno.filter.succ;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

/**
 * Filters tickets that contain a quadruple of successive numbers (A, A+1, A+2, A+3).
 */
class SuccQuadrupleFilter extends AbstractTicketFilter {
	/**
	 * Number of numbers in a ticket of the current lottery.
	 */
	int numberCount;

	/**
	 * Default constructor
	 */
	public SuccQuadrupleFilter() {
		numberCount = Lottery.get().getTicketNumberCount();
	}
	
	/**
	 * Counts non-overlapping quadruples
	 * <code>N(i) + 1 == N(i+1) && N(i) + 2 == N(i+2) && N(i) + 3 == N(i+3)</code>
	 * starting at unmasked positions.
	 * @param ticket {@link Ticket} ticket to perform filtering upon
	 * @param callback to fire progress events
	 * @return true if the ticket contains at least one quadruple, false otherwise
	 */
	protected boolean doFilter(Ticket ticket, WorkerController callback) {
		boolean retval;
		int succCount = 0;
		int i = 0;
		while (i < numberCount-3) {
			if (!ticket.isMaskedAt(i) 
				&& ticket.getNumberAt(i) == ticket.getNumberAt(i+1) - 1 
				&& ticket.getNumberAt(i) == ticket.getNumberAt(i+2) - 2
				&& ticket.getNumberAt(i) == ticket.getNumberAt(i+3) - 3) {
				succCount++;
				i = i + 3;  
			}
			i++;
		}
		retval = succCount >= 1;
		return retval;
	}
}
