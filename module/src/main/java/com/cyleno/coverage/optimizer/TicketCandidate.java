/*
 * Base for a ticket the optimizer considers, with its bytes, its stream index, a number-remapping
 * table and a coverage count. Subclasses set the count in recalc and mark the ticket as covered in
 * cover. compareTo orders candidates by descending coverage.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.Lottery;

/**
 * A candidate for optimization traversal.
 */

abstract class TicketCandidate implements Comparable {

	protected byte[] ticket;
	private Long ticketIndex;
	protected int currentCoverage;
	protected int[] invertedNumberSwap;

	// caching
	static int ticketLength;
	/**
	 * Both fields are static and overwritten by every constructor, so all candidates share the
	 * last ticket's length and the lottery's min mask.
	 */
	static int minMask;

	public TicketCandidate(byte[] ticket, long ticketIndex, int[] numberSwap) {
		super();
		this.ticket = ticket;
		this.ticketIndex = new Long(ticketIndex);
		this.invertedNumberSwap = numberSwap;
		currentCoverage = 0;
		ticketLength = ticket.length;
		minMask = Lottery.get().getMinMask();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object obj) {
		TicketCandidate rhs = (TicketCandidate) obj;
		// For coverages 5 (this) and 3 (rhs) this returns -2, so this sorts before rhs.
		return rhs.currentCoverage - currentCoverage;
	}

	public abstract void recalc(Object pairIndex);

	public abstract void cover(Object pairIndex);

	/**
	 * @return true if the candidate covers nothing new
	 */
	public boolean isDuplicate() {
		if (currentCoverage == 0)
			return true;

		else
			return false;
	}

	public Long getTicketIndex() {
		return ticketIndex;
	}

}
