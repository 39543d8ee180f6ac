/*
 * Passes on only the tickets whose position in the stream is in a list of selected indexes. Before
 * that, it can hand each ticket to a visitor, and visitor errors are logged rather than stopping
 * the filtering.
 */
package com.cyleno.coverage;

import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketVisitorEx;
import ver4.com.cyleno.util.ErrorLogger;

import java.util.List;

public class CoverageFilter extends AbstractTicketFilter {
	private long ticketIndex = 0;
	private List selectedIndexes;
	private TicketVisitorEx visitor = null;

	public static boolean disabled;

	public CoverageFilter(List selectedIndexes, TicketVisitorEx visitor) {
		this.selectedIndexes = selectedIndexes;
		this.visitor = visitor;
	}

	protected boolean doFilter(Ticket ticket, WorkerController wc) {
		if (!disabled) {
			try {
				if (visitor != null) {
					visitor.visit(ticket);
				}
			} catch (ApplicationException ae) {
				ErrorLogger.log(ae);
			}
		}
		// The counter advances on every call, even when disabled, so with indexes [0, 2] the first
		// and third tickets pass; the boxed Long matches the Long values the optimizer stores.
		return (selectedIndexes.contains(new Long(ticketIndex++)));
	}
}
