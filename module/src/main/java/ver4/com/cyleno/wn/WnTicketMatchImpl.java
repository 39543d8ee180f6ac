/*
 * Scores a ticket against a winning ticket by counting matched main numbers and matched bonus
 * numbers, then reading the score from matchIndexes at [main matches][bonus matches].
 */
package ver4.com.cyleno.wn;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.ticket.TicketMatch;
import ver4.com.cyleno.ticket.TicketMatchImpl;

/**
 * Matches tickets against winning numbers, looking up the result in the
 * match index table.
 */
public class WnTicketMatchImpl extends TicketMatchImpl {

	public TicketMatch newInstance() {
		WnTicketMatchImpl copy = new WnTicketMatchImpl();
		copy.matchDescriptions = this.matchDescriptions;
		copy.matchIndexes = this.matchIndexes;
		
		return copy;
	}
	

	public int match(Ticket t1, Ticket wnTicket) {
		int numberMatch = 0;
		int count1 = t1.getTicketNumberCount();
		int count2 = wnTicket.getTicketNumberCount();
		
		for (int i=0; i<count1; i++) {
			// Masked numbers are not counted
			if (t1.isMaskedAt(i))
				continue;
				
			// The break stops at the first equal winning number, so each ticket number adds at
			// most one and numberMatch never exceeds count1.
			for (int j=0; j<count2; j++) {
				if (t1.getNumberAt(i) == wnTicket.getNumberAt(j)) {
					numberMatch++;
					break;
				}
			}
		}

		int bonusMatch = 0;
		count2 = wnTicket.getBonusNumberCount();
		
		// Each winning bonus is compared with every main number on the ticket, masked ones
		// included. For example, ticket 1 2 3 4 5 6 against winning 1 2 3 10 11 12 with bonus 4
		// reads matchIndexes[3][1].
		for (int i=0; i<count2; i++) {
			for (int j=0; j<count1; j++) {
				if (wnTicket.getBonusAt(i) == t1.getNumberAt(j)) {
					bonusMatch++;
					break;
				}
			}
		}
		
		return this.matchIndexes[numberMatch][bonusMatch];
	}
	
	protected int getBonusNumberCount() {
		return Lottery.get().getWinningNumbers().getBonusNumberCount();
	}
	
	protected String getMatchPropertyName() {
		return "wn.match";
	}
	
	protected int getTicketNumberCount() {
		return Lottery.get().getWinningNumbers().getTicketNumberCount();
	}
}
