/*
 * Ticket filter that records the chosen numbers and bonus numbers in lookup arrays indexed by
 * value. It asks the lottery's TicketMatch for the ticket's match level against those arrays and
 * passes the ticket when that level is flagged in match.
 */
package com.cyleno.filter.numbers;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketMatch;

/** Passes the tickets whose match against the given numbers and bonus numbers is one of the marked match levels. */
class MatchNumbersTicketFilter extends AbstractTicketFilter {
	boolean[] marks;
	boolean[] bonusMarks;
	boolean[] match;
	TicketMatch matcher = Lottery.get().createMatch();

	public MatchNumbersTicketFilter(int[] numbers, int[] bonuses, boolean[] match) {
		// Indexed directly by value and so sized max + 1; a value outside 0 to max throws
		// ArrayIndexOutOfBoundsException in the loops below.
		marks = new boolean[Lottery.get().getMaxNumber() + 1];
		bonusMarks = new boolean[Lottery.get().getMaxBonus() + 1];
		for (int i = 0; i < numbers.length; i++)
			marks[numbers[i]] = true;
		for (int i = 0; i < bonuses.length; i++)
			bonusMarks[bonuses[i]] = true;
		this.match = match;
	}

	protected boolean doFilter(Ticket ticket, WorkerController controller) {
		int level = matcher.match(ticket, marks, bonusMarks);
		// A level outside 0 to match.length - 1, negative ones included, fails the ticket instead
		// of throwing.
		return level >= 0 && level < match.length && match[level];
	}
}
