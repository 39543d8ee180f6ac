/*
 * Combines child filters into one: matchAll requires every child to pass, and otherwise any single
 * passing child is enough. The result then goes through the base class's reversal.
 */
package com.cyleno.filter;

import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;

import java.util.ArrayList;

public class CompoundTicketFilter extends AbstractTicketFilter {

	private boolean matchAll = true;
	private ArrayList filters = new ArrayList();
	
	public CompoundTicketFilter(boolean aMatchAll) {
		matchAll = aMatchAll;
	}
	
	public void addFilter(TicketFilter aFilter) {
		filters.add(aFilter);
	}
	
	public void removeFilter(TicketFilter aFilter) {
		filters.remove(aFilter);
	}
	
	/**
	 * Stops at the first decisive child: a failure when matchAll is set, or a pass when it is not.
	 * An empty list returns matchAll, so true for all-match and false for any-match. Each child
	 * applies its own reversal inside filter.
	 */
	protected boolean doFilter(Ticket aTicket, WorkerController aController) throws ApplicationException {
		for(int i = 0, count = filters.size(); i < count; i++){
			if(false == ((TicketFilter)filters.get(i)).filter(aTicket, aController)){
				if(matchAll)
					return false;
			}
			else if(false == matchAll)
				return true;
		}
		return matchAll;
	}

}
