package com.cyleno.filter.succ;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

/**
 * Filters tickets by the number of pairs of successive numbers (A, A+1).
 */
class SuccPairFilter extends AbstractTicketFilter {
	/* ********************************* Fields ********************************* */
	/**
	 * Minimum number of pairs of successive numbers inside the ticket;
	 * 0 means that no pairs are allowed.
	 * Modified via the constructor. 
	 */
	int minCount 
				= 0;
	/**
	 * Number of numbers in a ticket of the current lottery.
	 */
	int numberCount;

	/* ****************************** Constructors ****************************** */
	/**
	 * Creates the filter for the given minimum number of pairs
	 */
	public SuccPairFilter(int minCount) {
		this.minCount = minCount;
		this.numberCount = Lottery.get().getTicketNumberCount();
	}
	
	/**
	 * Counts non-overlapping pairs <code>N(i) + 1 == N(i+1)</code> starting at unmasked positions.
	 * @param ticket {@link Ticket} ticket to perform filtering upon
	 * @param callback {@link WorkerController} worker controller for firing progress events
	 * @return true if there are no pairs and {@link #minCount} is 0, or at least {@link #minCount} pairs otherwise
	 */
	protected boolean doFilter(Ticket ticket, WorkerController callback) {
		boolean retval;
		int succCount = 0;
		int i = 0;
		while (i < numberCount-1) {
			if (!ticket.isMaskedAt(i) && ticket.getNumberAt(i) == ticket.getNumberAt(i+1) - 1) {
				succCount++;
				i++;
			}
			i++;
		}
		retval = this.minCount == 0 ? succCount == 0 : succCount >= this.minCount;
		return retval;
	}
}
