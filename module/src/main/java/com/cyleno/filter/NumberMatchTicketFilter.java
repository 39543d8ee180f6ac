package com.cyleno.filter;

import com.cyleno.WorkerController;
import com.cyleno.ticket.Ticket;

/**
 * Filters tickets by how many of the marked numbers they hold: a ticket whose count of marked numbers is
 * flagged is filtered out (as the winning numbers page does with its highlighted numbers).
 */
public class NumberMatchTicketFilter extends AbstractTicketFilter {

	private final boolean[] marks;
	private final boolean[] matchFlags;

	/**
	 * @param marks      the marked numbers, indexed by number
	 * @param matchFlags the counts of marked numbers that filter a ticket out, indexed by count
	 */
	public NumberMatchTicketFilter(boolean[] marks, boolean[] matchFlags) {
		this.marks = marks.clone();
		this.matchFlags = matchFlags.clone();
	}

	protected boolean doFilter(Ticket ticket, WorkerController controller) {
		int count = 0;
		for (int i = 0, n = ticket.getTicketNumberCount(); i < n; i++) {
			int number = ticket.getNumberAt(i);
			if (number >= 0 && number < marks.length && marks[number])
				count++;
		}
		return count >= matchFlags.length || !matchFlags[count];
	}
}
