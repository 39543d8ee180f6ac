/*
 * Passes the step-th, 2·step-th and later multiples of the tickets it sees, counting from one;
 * with a step of 3 it passes tickets 3, 6 and 9.
 */
package com.cyleno.filter.systematic;

import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

/**
 * Passes every n-th ticket.
 */
class SystematicSelectionFilter extends AbstractTicketFilter {

	private final long step;
	private long position;

	SystematicSelectionFilter(long step) {
		this.step = step;
	}

	protected boolean doFilter(Ticket ticket, WorkerController controller) {
		return ++position % step == 0;
	}
}
