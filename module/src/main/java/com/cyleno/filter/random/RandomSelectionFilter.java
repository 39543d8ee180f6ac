package com.cyleno.filter.random;

import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import java.util.Random;

/**
 * Passes count tickets, chosen at random, of the next total tickets (selection sampling: each passes
 * with the chance still needed / still to come).
 */
class RandomSelectionFilter extends AbstractTicketFilter {

	private final Random random = new Random();
	private long needed;
	private long remaining;

	RandomSelectionFilter(long count, long total) {
		needed = count;
		remaining = total;
	}

	protected boolean doFilter(Ticket ticket, WorkerController controller) {
		boolean pass = remaining > 0 && random.nextDouble() * remaining < needed;
		remaining--;
		if (pass) {
			needed--;
		}
		return pass;
	}
}
