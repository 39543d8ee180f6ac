/*
 * Counts tickets that have at least one masked position and tickets or draws that carry bonus
 * numbers, for a single general table. doStart resets both counters. Ticket updates add at most
 * one to each counter per ticket, and draw updates add bonus counts only when wnStats is set.
 */
package com.cyleno.stats.modules;

import com.cyleno.Messages;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.StatsDisplayer;

import java.util.List;

public class GeneralStatsModule extends AbstractStatsModule {
	protected long maskedTicketCount;
	protected long bonusTicketCount;
	
	private static String[] labels = {
"".intern(), 
"".intern(), 
	};
	
	public GeneralStatsModule() {
		super(100);
	}	

	public StatsDisplayer[] getDisplayers() {		
		return new StatsDisplayer[] { new GeneralTableDisplayer(this) };
	}

	/**
	 * No hit-and-skip tables are kept, so callers get null.
	 */
	public HitAndSkipStats[] getHitAndSkipStats() {
		return null;
	}
	
	protected void doStart(List tickets) {
		maskedTicketCount = 0;
		bonusTicketCount = 0;
	}

	protected void doUpdate(int[] ticket, int[] bonus, boolean[] mask, long saved) {
		/*each ticket is counted at most once per category*/
		for(int i = 0; i < mask.length; i++) {
			if(mask[i]) {
				maskedTicketCount++;
				break;
			}
		}
		
		for(int i = 0; i < bonus.length; i++) {
			// Bonus values outside minBonus to maxBonus are ignored. The first in-range value
			// counts the ticket and ends the loop.
			if(bonus[i] > maxBonus || bonus[i] < minBonus)
				continue;
			
			bonusTicketCount++;
			
			break;
		}
	}
	
	protected void doFilter(int[] original, int[] effective, boolean[] mask, long saved) {
		/*nothing to do here*/
	}	
	
	protected void doUpdate(int[] numbers, int[] wnNumbers, int round) {
		if(!wnStats)
			return;
		
		for(int i = 0; i < wnNumbers.length; i++) {			
			// Unlike ticket updates, every positive winning bonus number counts here, so a draw
			// with two of them adds 2.
			if(wnNumbers[i] > 0)
				bonusTicketCount++;
		}
	}
	
	public String getId() {
		return labels[1];
	}
	
	public String getDisplayName() {
		return Messages.getString(labels[0]);
	}
	
	public boolean isApplicable() {
		return true;
	}
	
	public long getBonusTicketCount() {
		return bonusTicketCount;
	}
	
	public long getMaskedTicketCount() {
		return maskedTicketCount;
	}
}
