/*
 * Base TicketFilter that leaves the decision to doFilter and applies a reversal flag. When mode is
 * 0, a reversed filter inverts the subclass result. AbstractFilterParameters.getFilter sets the
 * flag through setFilterReversed.
 */
package com.cyleno.filter;

import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;

public abstract class AbstractTicketFilter implements TicketFilter {

	protected boolean isFilterReversed = false;
	
	public boolean filter(Ticket aTicket, WorkerController aController) throws ApplicationException {
		boolean shouldFilter = doFilter(aTicket, aController);
		// For example, doFilter returning true with the flag set gives false, and without the flag
		// gives true.
		if(0 == AbstractFilterPanel.mode)
		{
			if(isFilterReversed)
				return !shouldFilter;
			return shouldFilter;
		}
		return isFilterReversed;
	}
	protected abstract boolean doFilter(Ticket aTicket, WorkerController aController) throws ApplicationException;
	
	public void finished() throws ApplicationException {
	}

	public void setFilterReversed(boolean aIsFilterReversed) {
		isFilterReversed = aIsFilterReversed;
	}
	public boolean isFilterReversed() {
		return isFilterReversed;
	}
	
}
