/*
 * Walks the ticket's adjacent number pairs, skips any pair touching a masked slot, and counts the
 * pairs whose difference lies within minDistance to maxDistance inclusive. The ticket passes when
 * that count is between minCount and maxCount.
 */
package com.cyleno.filter.distance;

import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

class DistanceTicketFilter extends AbstractTicketFilter {
	private int minCount;
	private int maxCount;
	private int minDistance;
	private int maxDistance;

	public DistanceTicketFilter(int minCount, int maxCount, int minDistance, int maxDistance) {
		super();
		this.minCount = minCount;
		this.maxCount = maxCount;
		this.minDistance = minDistance;
		this.maxDistance = maxDistance;
	}

	protected boolean doFilter(Ticket ticket, WorkerController workerController) {
		int count = 0;
		int numberCount = ticket.getTicketNumberCount();
		
		for (int i = 0; i < numberCount - 1; i++) {
			// Whenever one of the numbers being considered is masked out,
			// discard this number pair.
			if (ticket.isMaskedAt(i) || ticket.isMaskedAt(i + 1)) {
				continue;
			}
			
			int distance = ticket.getNumberAt(i + 1) - ticket.getNumberAt(i);
			boolean check = distance >= minDistance && distance <= maxDistance;
			
			// Returns as soon as the count exceeds maxCount. For example, numbers 3, 7, 8, 20 with
			// distances 1 to 5 match the gaps 4 and 1, so a maxCount of 1 rejects the ticket at
			// the second pair.
			if (check && ++count > maxCount) {			
				return false;
			}
		}
		
		return count >= minCount;
	}
}
