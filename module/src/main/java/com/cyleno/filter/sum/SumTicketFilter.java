package com.cyleno.filter.sum;

import com.cyleno.WorkerController;
import com.cyleno.core.api.Utilities;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

/**
 * Passes a ticket whose sum of numbers lies in [min, max] and, where checked, is odd (or even) and has
 * one of the selected sum roots (1-9).
 */
class SumTicketFilter extends AbstractTicketFilter {

	private final int min;
	private final int max;
	private final boolean checkOddEven;
	private final boolean oddSumsOnly;
	private final boolean checkSumRoot;
	private final boolean[] sumRoot;

	SumTicketFilter(int min, int max, boolean checkOddEven, boolean oddSumsOnly, boolean checkSumRoot, boolean[] sumRoot) {
		this.min = min;
		this.max = max;
		this.checkOddEven = checkOddEven;
		this.oddSumsOnly = oddSumsOnly;
		this.checkSumRoot = checkSumRoot;
		this.sumRoot = sumRoot;
	}

	protected boolean doFilter(Ticket ticket, WorkerController controller) {
		int sum = 0;
		for (int i = 0; i < ticket.getTicketNumberCount(); i++) {
			sum += ticket.getNumberAt(i);
		}
		return sum >= min && sum <= max && (!checkOddEven || (sum % 2 == 1) == oddSumsOnly)
				&& (!checkSumRoot || sumRoot[Utilities.sumRoot(sum) - 1]);
	}
}
