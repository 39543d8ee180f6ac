/*
 * Ticket matcher that scores a candidate against a draw by counting shared main numbers and the
 * draw's bonus numbers found among the candidate's numbers. The two counts index the matchIndexes
 * table. Counts come from the current lottery, and copies share the match tables.
 */
package com.cyleno.wn;

import com.cyleno.Lottery;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketMatch;
import com.cyleno.ticket.TicketMatchImpl;

public class WnTicketMatchImpl extends TicketMatchImpl  {
	private static String matchPropertyKey;

	static {
		char[] chars = "".toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:  key = 86; break;
				case 1:  key = 12; break;
				case 2:  key = 2; break;
				case 3:  key = 122; break;
				default: key = 51; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		matchPropertyKey = new String(chars).intern();
	}

	public TicketMatch newInstance() {
		WnTicketMatchImpl orig = new WnTicketMatchImpl();
		orig.matchDescriptions = this.matchDescriptions;
		orig.matchIndexes      = this.matchIndexes;
		return orig;
	}
	/**
	 * Example: candidate 1..6 and draw 1,2,3,10,11,12 with bonus 4 give matchCount 3 and
	 * bonusMatches 1, so the result is matchIndexes[3][1].
	 */
	public int match(Ticket candidate, Ticket draw) {
		int matchCount = 0;
		int maxi = candidate.getTicketNumberCount();
		int maxj = draw.getTicketNumberCount();
		for(int i = 0; i < maxi; i++) {
			// skip masks
			if(candidate.isMaskedAt(i)) continue;
			for(int j = 0; j < maxj; j++) {
				// The break counts each candidate number at most once, even if the draw repeats
				// it.
				if(candidate.getNumberAt(i) == draw.getNumberAt(j)) {matchCount++; break;}
			}
		}
		// count the draw's bonus numbers found among the candidate's numbers
		int bonusMatches = 0;
		for(int j = 0, maxb = draw.getBonusNumberCount(); j < maxb; j++) {
			// This loop does not skip masked positions, so a masked candidate number can still
			// count as a bonus match.
			for(int i = 0; i < maxi; i++) {
				if(draw.getBonusAt(j) == candidate.getNumberAt(i)) {
					bonusMatches++;
					break;
				}
			}
		}
		return matchIndexes[matchCount][bonusMatches];
	}

	protected int getBonusNumberCount() {
		return Lottery.get().getWinningNumbers().getBonusNumberCount();
	}
	protected String getMatchPropertyName() {
		return WnTicketMatchImpl.matchPropertyKey;
	}
	protected int getTicketNumberCount() {
		return Lottery.get().getWinningNumbers().getTicketNumberCount();
	}
}
