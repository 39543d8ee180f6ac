/*
 * Powerball ticket matcher that takes its ticket and bonus number counts from the current
 * lottery's winning numbers and supplies its own match property key. newInstance produces copies
 * that reuse this matcher's match tables.
 */
package com.cyleno.wn;

import com.cyleno.Lottery;
import com.cyleno.ticket.PowerballTicketMatchImpl;
import com.cyleno.ticket.TicketMatch;

public class WnPowerballTicketMatchImpl extends PowerballTicketMatchImpl {
	private static String matchPropertyKey;

	static {
		char[] chars = "".toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:  key = 45; break;
				case 1:  key = 6; break;
				case 2:  key = 12; break;
				case 3:  key = 21; break;
				default: key = 93; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		matchPropertyKey = new String(chars).intern();
	}

	/**
	 * The copy is given the same matchDescriptions and matchIndexes references, so both matchers
	 * read the same tables.
	 */
	public TicketMatch newInstance() {
		WnPowerballTicketMatchImpl orig = new WnPowerballTicketMatchImpl();
		orig.matchDescriptions = this.matchDescriptions;
		orig.matchIndexes      = this.matchIndexes;
		return orig;
	}

	protected int getBonusNumberCount() {
		// Read from Lottery.get() on every call, not cached, so the count follows whichever
		// lottery is current.
		return Lottery.get().getWinningNumbers().getBonusNumberCount();
	}
	protected String getMatchPropertyName() {
		return WnPowerballTicketMatchImpl.matchPropertyKey;
	}
	protected int getTicketNumberCount() {
		return Lottery.get().getWinningNumbers().getTicketNumberCount();
	}
}
