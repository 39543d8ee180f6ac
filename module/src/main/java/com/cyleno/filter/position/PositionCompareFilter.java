package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.wn.WnTicket;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Filter tickets by position differences against a list of prior tickets.
 */
class PositionCompareFilter extends AbstractTicketFilter {

	boolean[] selected; // selected positions
	boolean requireAny; // require all (true) or any (false) selected positions to match?

	// individual diff matching for each position:
	int[] minValues, maxValues; // min and max diff values for each selected position

	int numberCount; // cached from Lottery
	int selectedCount; // total number of selected positions

	// set matching count
	private boolean checkMatches; // filter activated by number of matched positions?
	private int minMatches, maxMatches; // min and max count of matching selected positions

	// difference sum matching
	boolean matchAll; // filter by total sum of differences?
	int minSum, maxSum; // minimum and maximum sum of all positions for difference
	boolean requireCount; // filter by count of positions with difference in [minDiff, maxDiff]?
	int minHits, maxHits; // min and max count of such positions

	// difference range counted for each position:
	int minDiff, maxDiff;
	
	/** Copy of the prior tickets to compare against */
	ArrayList tickets;

	// default result; a criterion decides only when its outcome differs from it
	private boolean defaultResult;



	/** Constructor */
	public PositionCompareFilter(Collection tickets, boolean[] selected,
			boolean requireAny, int[] minValues, int[] maxValues,
			boolean matchAll, int minSum, int maxSum, 
			boolean requireCount, int minHits, int maxHits, int minDiff, int maxDiff,
			boolean checkMatches, int minMatches, int maxMatches, 
			boolean defaultResult) {
		super();
		// Copied so that later changes to the caller's collection do not change what is compared
		// against; every element must be a WnTicket, since doFilter casts each one.
		this.tickets = new ArrayList(tickets);
		this.selected = selected;
		this.requireAny = requireAny;
		this.minValues = minValues;
		this.maxValues = maxValues;
		this.numberCount = Lottery.get().getTicketNumberCount();
		this.matchAll = matchAll;
		this.minSum = minSum;
		this.maxSum = maxSum;
		this.requireCount = requireCount;
		this.minHits = minHits;
		this.maxHits = maxHits;
		this.minDiff = minDiff;
		this.maxDiff = maxDiff;
		// count number of selected positions
		this.selectedCount = 0;
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				selectedCount++;
			}
		}
		this.checkMatches = checkMatches;
		this.minMatches = minMatches;
		this.maxMatches = maxMatches;
		this.defaultResult = defaultResult;
	}

	/**
	 * Filtering algorithm implementation.
	 * 
	 * Loops through each position and adds up total sum of difference for one ticket against each prior ticket.
	 */
	protected boolean doFilter(Ticket ticket, WorkerController workerController) {
		int n; // pointers

		WnTicket prevTicket;
		// When defaultResult is false the ticket passes as soon as one criterion holds against one
		// prior ticket. When it is true, the first criterion that does not hold rejects the
		// ticket. An empty list returns defaultResult.
		for (n = 0; n < tickets.size(); n++) {
			prevTicket = (WnTicket) tickets.get(n);

			// obtain total sum for this ticket:
			int totalDiff = 0, diff;
			int matchingPositions = 0, totalMatches = 0;

			// selected, minValues and maxValues are indexed by position, so each needs at least
			// numberCount entries.
			for (int i = 0; i < numberCount; i++) {
				// masked positions are skipped
				if (ticket.isMaskedAt(i)) {
					continue;
				}

				// get both numbers
				int ticketNumber = ticket.getNumberAt(i);
				int prevTicketNumber = prevTicket.getNumberAt(i);

				// obtain difference
				diff = ticketNumber - prevTicketNumber;
				// The difference is signed and masked positions are left out. For example, numbers
				// 12, 5, 20 against 9, 9, 19 give 3, -4 and 1, for a total of 0.
				totalDiff += diff;

				// evaluate by single difference matching rule
				if (selected[i]
						&& (diff >= minValues[i] && diff <= maxValues[i])) {
					matchingPositions++;
				}

				// count positions with difference in range
				if (requireCount && diff >= minDiff && diff <= maxDiff) {
					// Counts every unmasked position, selected or not.
					totalMatches++;
				}
			}

			// evaluate by count of matching selected positions
			if (checkMatches && (matchingPositions >= minMatches && matchingPositions <= maxMatches)) {
				if (!defaultResult) {
					return true;
				}
			} else if (checkMatches && defaultResult) {
				return false;
			}

			// evaluate by single difference matching rule
			if (selectedCount > 0) {
				if ((requireAny && matchingPositions == selectedCount)
						|| (!requireAny && matchingPositions > 0)) {
					if (!defaultResult) {
						return true;
					}
				} else if (defaultResult) {
					return false;
				}
			}

			// evaluate by total sum of differencies between positions
			if (matchAll && (totalDiff >= minSum && totalDiff <= maxSum)) {
				if (!defaultResult) {
					return true;
				}
			} else if (matchAll && defaultResult) {
				return false;
			}

			// evaluate by count of positions with difference in range
			if (requireCount && (totalMatches >= minHits && totalMatches <= maxHits)) {
				if (!defaultResult) {
					return true;
				}
			} else if (requireCount && defaultResult) {
				return false;
			}
		}

		// default result:
		return defaultResult;
	}

}
