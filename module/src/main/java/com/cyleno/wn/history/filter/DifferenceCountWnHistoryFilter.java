/*
 * Accepts a ticket when the number of distinct changes it causes across the history sums falls
 * inside [minCount, maxCount]. The constructor records each sum of the history copy with
 * simulation off as a baseline, then switches simulation on. doFilter installs the ticket as the
 * simulation ticket, subtracts each baseline from the simulated sum and gathers the differences in
 * a reused set. Calls on one instance share that set and history copy, so they must not overlap.
 */
package com.cyleno.wn.history.filter;

import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;

import java.util.HashSet;
import java.util.Set;

class DifferenceCountWnHistoryFilter extends AbstractTicketFilter {
	
	/**
	 * Object returned by getCopy; simulation is toggled only on this object, not on the history
	 * passed in.
	 */
	private DrawWnHistory history;
	
	/**
	 * Sums without simulation, one per history index; the reference point for every difference.
	 */
	private int baseSums[];
	private Set differences;
	
	private int minCount;
	private int maxCount;
	
	public DifferenceCountWnHistoryFilter(DrawWnHistory history, int minCount, int maxCount) {
		super();
		
		// The set is created once and cleared on each doFilter call.
		this.differences = new HashSet(SummaryWnHistory.getHistoryCount());
		this.history = history.getCopy();
		baseSums = new int[SummaryWnHistory.getHistoryCount()];
		
		this.history.setUseSimulation(false);
		for (int i = 0; i < SummaryWnHistory.getHistoryCount(); i++) {
			baseSums[i] = this.history.getSum(i);
		}
		this.history.setUseSimulation(true);
						
		this.minCount = minCount;
		this.maxCount = maxCount;
	}
	
	protected boolean doFilter(Ticket ticket, WorkerController workerController)
		throws ApplicationException {
		
		history.setSimulationTicket(ticket);
		// Clearing drops the differences left from the previous ticket, so the count reflects only
		// this ticket.
		this.differences.clear();

		for (int i = 0; i < SummaryWnHistory.getHistoryCount(); i++) {
			int sum = history.getSum(i);
			int difference = sum - baseSums[i];
			
			this.differences.add(new Integer(difference));
		}
		
		// number of distinct differences
		int diffSize = this.differences.size();
		
		// Both bounds are inclusive; for example, differences 2, 2 and 5 give the set {2, 5}, a
		// count of 2, which passes min 1, max 2.
		return (diffSize >= minCount) && (diffSize <= maxCount);
	}
	
}
