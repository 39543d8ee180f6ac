/*
 * Compares each history sum, with the ticket simulated in, against the baseline sum taken with
 * simulation off, and accepts the ticket through up to three tests on the differences. When flag
 * is set, the count of differences inside [minDelta, maxDelta] must lie within [minSum, maxSum].
 * Per index, an enabled entry matches when its difference is within its own bounds and the parity
 * flag for that sum is set. Matches are split into numA and numB by flagsC. useOdd then checks
 * numA against [minMatches, maxMatches] and requires numB to equal the count of flagsC entries.
 * Otherwise the combined count is checked against the enabled entries.
 */
package com.cyleno.wn.history.filter;

import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;

class SumRangeWnHistoryFilter extends AbstractTicketFilter {
	
	private DrawWnHistory history;
	
	private int baseSums[];
	/**
	 * trueCount counts enabled entries and trueCountR counts set flagsC entries, both over the
	 * history count.
	 */
	private int trueCount;
	private int trueCountR;

	
	private boolean flag;
	private boolean useEven;
	private int minSum;
	private int maxSum;
	private int minDelta;
	private int maxDelta;
	boolean enabled[] ;
	int lowerBounds[] ;
	int upperBounds[];
	private boolean useOdd;
	private int minMatches;
	private int maxMatches;
	private boolean flagsA[];
	private boolean flagsB[];
	private boolean flagsC[];

	public SumRangeWnHistoryFilter(DrawWnHistory history, int lowerBounds[], int upperBounds[],boolean enabled[], boolean useEven, boolean flag, int minSum, int maxSum, int minDelta, int maxDelta, boolean useOdd, int minMatches, int maxMatches, boolean flagsA[], boolean flagsB[], boolean flagsC[]) {
		super();
		
		this.history = history.getCopy();
		history.setCalculateSimulationSegments(false);
		baseSums = new int[SummaryWnHistory.getHistoryCount()];
		
		this.history.setUseSimulation(false);
		for (int i = 0; i < SummaryWnHistory.getHistoryCount(); i++) {
			baseSums[i] = this.history.getSum(i);

			// enabled and flagsC are indexed here, so each needs at least getHistoryCount entries.
			if (enabled[i]) {
				trueCount++;
			}
			
			if (flagsC[i]) {
				trueCountR++;
			}
		}
		this.history.setUseSimulation(true);
	
		
		this.flag = flag;
		this.useEven = useEven;
		this.minSum = minSum;
		this.maxSum = maxSum;
		this.minDelta = minDelta;
		this.maxDelta = maxDelta;
		this.enabled = enabled;
		this.lowerBounds = lowerBounds;
		this.upperBounds = upperBounds;
		this.useOdd = useOdd;
		this.minMatches = minMatches;
		this.maxMatches = maxMatches;
		this.flagsA = flagsA;
		this.flagsB = flagsB;
		this.flagsC = flagsC;
	}
	
	protected boolean doFilter(Ticket ticket, WorkerController workerController)
		throws ApplicationException {

		history.setSimulationTicket(ticket);
		
		int numInDelta = 0;
		int numA = 0;
		int numB = 0;
		
		for (int i = 0; i < SummaryWnHistory.getHistoryCount(); i++) {
			
			int sum = history.getSum(i);

			
			// 1 when the simulated sum is odd
			int pair = sum % 2;
			pair = (pair > 0) ? 1 : 0; 
			
			int difference = sum - baseSums[i];

			// Inclusive on both ends; numInDelta matters only when flag is set.
			if (difference >= minDelta && difference <= maxDelta) {
				numInDelta++;
			}

			// odd sums are checked against flagsA, even sums against flagsB
			if (enabled[i] && (difference >= lowerBounds[i]) && (difference <= upperBounds[i]) && (pair != 0 ? this.flagsA[i] : this.flagsB[i])) {
				// A matching entry counts toward numB when flagsC marks it, and toward numA
				// otherwise or when flagsC is null.
				if (this.flagsC == null) {
					numA++;
				}
				else if (this.flagsC[i])
					numB++;
				else {
					numA++;
				}
			}
		}

		
		// With flag set, for example minSum 2 and maxSum 4, three in-range differences pass and
		// five fail.
		if (flag) {
			if (numInDelta < minSum) {
				return false;
			}
			if (numInDelta > maxSum) {
				return false;
			}
		}
			
		if (useOdd) {
			// Every flagsC-marked index must match; for example, trueCountR 2, numB 2, numA 1 with
			// bounds 1 to 3 gives true.
			return (minMatches <= numA) && (maxMatches >= numA) && (numB == trueCountR);
		}

		numA +=  numB;
		
		// With no enabled entries, no per-index test applies, so the ticket passes.
		if (trueCount == 0) {
			return true;
		}
			
		// useEven demands that every enabled entry matched; otherwise one match is enough, so with
		// 3 enabled and 2 matched only the non-useEven path accepts.
		if (useEven) {
			return numA == trueCount;
		}
		
		return numA > 0;
	}

}
