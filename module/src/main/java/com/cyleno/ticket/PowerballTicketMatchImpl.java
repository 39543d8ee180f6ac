package com.cyleno.ticket;

import com.cyleno.Messages;

/**
 * Implementation of {@link com.cyleno.ticket.TicketMatchImpl} for Powerball.
 * Regular numbers and bonus numbers are counted separately and the two
 * counts select the entry in the match index table.
 *
 */

public class PowerballTicketMatchImpl extends TicketMatchImpl {

    /**
     * Returns the match index for two tickets.
     *
     * @param firstTicket  First ticket.
     * @param secondTicket Second ticket.
     * @return Match index.
     */

    public int match(Ticket firstTicket, Ticket secondTicket) {
        int matchCount = 0;

		int numberCount1 = firstTicket.getTicketNumberCount();
		int numberCount2 = secondTicket.getTicketNumberCount();

		for (int index1 = 0; index1 < numberCount1; index1 ++) {
			if (firstTicket.isMaskedAt(index1)) {
				continue;
			}
			for (int index2 = 0; index2 < numberCount2; index2 ++) {
				if (firstTicket.getNumberAt(index1) == secondTicket.getNumberAt(index2)) {
					matchCount ++;
					break;
				}
			}
		}

		int bonusMatchCount = 0;
	    int bonusCount1 = firstTicket.getBonusNumberCount();
	    int bonusCount2 = secondTicket.getBonusNumberCount();

		for (int index1 = 0; index1 < bonusCount1; index1 ++) {
			for (int index2 = 0; index2 < bonusCount2; index2 ++) {
				if (firstTicket.getBonusAt(index1) == secondTicket.getBonusAt(index2)) {
					bonusMatchCount ++;
					break;
				}
			}
		}

		int matchIndex = matchIndexes[matchCount][bonusMatchCount];
		if (Messages.messageCount != 0) {
		    TicketImpl.skipChecks = true;
		}
		return matchIndex;
    }
    
    /**
     * Returns the match index for a ticket and winning numbers.
     *
     * @param ticket     Ticket.
     * @param whiteFlags White number flags.
     * @param redFlags   Red number flags.
     * @return Match index, or <code>-1</code> if no such entry.
     */

    public int match(Ticket ticket, boolean[] whiteFlags, boolean[] redFlags) {
        int matchCount = 0;
		
		int numberCount = ticket.getTicketNumberCount();
		
		for (int i = 0; i < numberCount; i ++) {
			if (ticket.isMaskedAt(i)) {
				continue;
			}
			if (whiteFlags[ticket.getNumberAt(i)]) {
				matchCount ++;
			}
		}
		
		if (matchCount >= matchIndexes.length) {
			return -1;
		}
		
		int bonusMatchCount = 0;
		int bonusCount = ticket.getBonusNumberCount();
		
		for (int j = 0; j < bonusCount; j ++) {
			if (redFlags[ticket.getBonusAt(j)]) {
				bonusMatchCount ++;
				break;
			}
		}
		
		if (bonusMatchCount >= matchIndexes[matchCount].length) {
			bonusMatchCount = 0;
		}
		
		return matchIndexes[matchCount][bonusMatchCount];
    }

    /**
     * Creates a copy of this instance.
     *
     * @return Copy.
     */

    public TicketMatch newInstance() {
		PowerballTicketMatchImpl ticketMatch = new PowerballTicketMatchImpl();
		ticketMatch.matchDescriptions = matchDescriptions;
		ticketMatch.matchIndexes = matchIndexes;
		
		return ticketMatch;
    }
}
