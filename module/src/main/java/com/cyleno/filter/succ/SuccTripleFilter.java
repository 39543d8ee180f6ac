package com.cyleno.filter.succ;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

/**
 * Filters tickets by the number of triples of successive numbers (A, A+1, A+2).
 */
class SuccTripleFilter extends AbstractTicketFilter {
	/**
	 * Minimum number of triples of successive numbers inside the ticket;
	 * 0 means that no triples are allowed.
	 * Modified via the constructor. 
	 */
	int minCount;
	
	/**
	 * Number of numbers in a ticket of the current lottery.
	 */
	int numberCount;

	/**
	 * Creates the filter for the given minimum number of triples
	 */
	public SuccTripleFilter(int minCount) {
		this.minCount = minCount;
		numberCount = Lottery.get().getTicketNumberCount();
	}
	
	/**
	 * Counts non-overlapping triples <code>N(i) + 1 == N(i+1) && N(i) + 2 == N(i+2)</code>
	 * starting at unmasked positions.
	 * @param ticket {@link Ticket} ticket to perform filtering upon
	 * @param callback for firing progress events
	 * @return true if there are no triples and {@link #minCount} is 0, or at least {@link #minCount} triples otherwise
	 */
	protected boolean doFilter(Ticket ticket, WorkerController callback) {
		boolean retval;
		int succCount = 0;
		int i = 0;
		while (i < numberCount-2) {
			if (!ticket.isMaskedAt(i)
					&& ticket.getNumberAt(i) == ticket.getNumberAt(i+1) - 1
						&& ticket.getNumberAt(i) == ticket.getNumberAt(i+2) - 2
					){
				succCount++;
				i = i + 2;
			}
			i++;
		}
		retval = minCount == 0 ? succCount == 0 : succCount >= minCount;
		return retval;
	} 
}
