package com.cyleno.wn.filter;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketMatch;
import java.util.Arrays;
import java.util.List;

/**
 * Passes a ticket that hits the selected winning tickets with a counted match at least min and, where a
 * max is set (above 0), at most max times (as MatchCountTicketFilter does for a file of tickets).
 */
class MatchWnTicketFilter extends AbstractTicketFilter {

	private final List wnTickets;
	private final boolean[] counted;
	private final int[] minCounts;
	private final int[] maxCounts;
	private final int[] hitCounts;
	private final TicketMatch matcher = Lottery.get().createMatch();

	MatchWnTicketFilter(List wnTickets, boolean[] counted, int[] minCounts, int[] maxCounts) {
		this.wnTickets = wnTickets;
		this.counted = counted;
		this.minCounts = minCounts;
		this.maxCounts = maxCounts;
		hitCounts = new int[counted.length];
	}

	protected boolean doFilter(Ticket ticket, WorkerController controller) {
		int zeroMatchIndex = matcher.getZeroMatchIndex();
		boolean onlyZeroMatches = true;
		Arrays.fill(hitCounts, 0);
		for (int n = 0; n < wnTickets.size() && !controller.isCancelRequested(); n++) {
			int matchCount = matcher.match(ticket, (Ticket)wnTickets.get(n));
			if (matchCount >= 0 && matchCount != zeroMatchIndex) {
				onlyZeroMatches = false;
				if (counted[matchCount]) {
					hitCounts[matchCount]++;
				}
			}
		}
		for (int i = 0; i < counted.length; i++) {
			if (counted[i] && hitCounts[i] >= Math.max(1, minCounts[i]) && (maxCounts[i] < 1 || hitCounts[i] <= maxCounts[i])) {
				return true;
			}
		}
		return onlyZeroMatches && counted[zeroMatchIndex];
	}
}
