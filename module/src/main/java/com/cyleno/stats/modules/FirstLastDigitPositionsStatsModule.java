/*
 * Tracks, for each number position, how often each tens digit and each units digit occurs in
 * tickets and in draw results, and exposes the counts as hit-and-skip tables. doStart must run
 * first because it sizes and fills the per-position arrays that both doUpdate overloads, doFinish
 * and every getter use. Ticket updates add totals for positions not flagged as hits. Draw updates
 * record winning-number hits and step each position's series, and doFinish closes them.
 * getDisplayers groups a position table and two digit charts into one multipage view over the same
 * arrays.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.HitAndSkipStatsProvider;
import com.cyleno.stats.StatsDisplayer;
import com.cyleno.stats.StatsModule;

import java.util.List;

public class FirstLastDigitPositionsStatsModule extends AbstractStatsModule {
	
	/**
	 * These four arrays share one length and one indexing by position, and stay null until doStart
	 * builds them.
	 */
	private HitAndSkipStats[] tensStats;
	private HitAndSkipStats[] unitsStats;
	private HitAndSkipStatsFormat[] tensFormats;
	private HitAndSkipStatsFormat[] unitsFormats;
	private static String[] labels = {
"".intern(), 
"".intern(), 
"".intern(), 
"".intern(), 
"".intern(), 
"".intern(), 
	};
	
	public FirstLastDigitPositionsStatsModule() {
		super(1800);
	}	
	
	public void initialize() throws ApplicationException {
		/*initializing in start()*/
	}
	
	protected void doStart(List tickets) {
		int maxTensCombos = 0;
		// The arrays must cover the longer of a ticket row and a draw row, since both doUpdate
		// overloads index them by position; an input row longer than this would overrun them.
		maxTensCombos = ticketNumberCount > wnTicketNumberCount ? ticketNumberCount :  wnTicketNumberCount;
		tensStats = new HitAndSkipStats[maxTensCombos];
		unitsStats = new HitAndSkipStats[maxTensCombos];
		tensFormats = new HitAndSkipStatsFormat[maxTensCombos];
		unitsFormats = new HitAndSkipStatsFormat[maxTensCombos];
		
		for (int i = 0; i < tensStats.length; i++) {			
			// Tens slots run from 0 to maxNumber/10. With a maximum of 49 that is 49/10 + 1 = 5
			// slots, digits 0 to 4, while units always need 10 slots.
			tensStats[i] = new HitAndSkipStats(Lottery.get().getMaxNumber() / 10 + 1);
			unitsStats[i] = new HitAndSkipStats(10);	
			tensFormats[i] = new DigitComboFormat(true, i);
			unitsFormats[i] = new DigitComboFormat(false, i);
		}
	}
	
	protected void doUpdate(int[] ticket, int[] bonus, boolean[] hits, long saved) {
		for(int i = 0; i < ticket.length; i++) {
			boolean hit = hits[i];
			
			// Positions whose hit flag is set are left out of the totals.
			if(hit)
				continue;
			
			// A number such as 37 splits into tens index 3 and units index 7.
			int tensIndex = ticket[i] / 10;
			int unitsIndex = ticket[i] % 10;
			
			tensStats[i].hitTotal(tensIndex);
			unitsStats[i].hitTotal(unitsIndex);
		}
	}
	
	protected void doUpdate(int[] numbers, int[] wnNumbers, int round) {
		for(int i = 0; i < numbers.length; i++) {
			//numbers outside the lottery range are skipped
			if(numbers[i] < minNumber || numbers[i] > maxNumber)
				continue;		
			
			int tensIndex = numbers[i] / 10;
			int unitsIndex = numbers[i] % 10;
				
			// Draw numbers also count toward totals only when wnStats is set, but winning-number
			// hits and the per-position step are recorded either way.
			if(wnStats) {
				tensStats[i].hitTotal(tensIndex);
				unitsStats[i].hitTotal(unitsIndex);
			}
			
			tensStats[i].hitWn(tensIndex);
			unitsStats[i].hitWn(unitsIndex);
			tensStats[i].stepWn();
			unitsStats[i].stepWn();
		}
	}
	
	protected void doFinish() {
		for(int i = 0; i < tensStats.length; i++) {
			// Every position is finished, tens and units alike, including any that no draw row
			// reached.
			tensStats[i].finishWn();
			unitsStats[i].finishWn();
		}
	}
	
	public StatsDisplayer[] getDisplayers() {		
		// The per-position table comes first, then a chart over the tens arrays and one over the
		// units arrays, all wrapped in one multipage displayer under this module's id.
		StatsDisplayer[] displayers = {
					new DigitPositionTableDisplayer(this),
					new DefaultChartDisplayer(new DigitStatsProvider(true),
							Messages.getString(labels[1]),
							labels[3]),
					new DefaultChartDisplayer(new DigitStatsProvider(false),
							Messages.getString(labels[0]),
							labels[3]),
				};
		
		StatsDisplayer multipage = new MultipageStatsDisplayer(getId(), Messages.getString(labels[2]),
				displayers);		
		
		return new StatsDisplayer[] { multipage };		
	}
	
	public String getId() {
		return labels[5];
	}
	
	HitAndSkipStats[] getTensStats() {
		return tensStats;
	}
	
	HitAndSkipStats[] getUnitsStats() {
		return unitsStats;
	}
	
	HitAndSkipStatsFormat[] getTensFormats() {
		return tensFormats;
	}
	
	HitAndSkipStatsFormat[] getUnitsFormats() {
		return unitsFormats;
	}
	
	/*number of positions to analyze*/	
	int getPositionCount() {
		return tensStats.length;
	}
	
	public HitAndSkipStats[] getStats() {
		// Tens come first, then units. With 6 positions, index 2 is the tens table of zero-based
		// position 2 and index 8 is the units table of position 8 - 6 = 2.
		HitAndSkipStats[] stats = new HitAndSkipStats[tensStats.length + unitsStats.length];
		System.arraycopy(tensStats, 0, stats, 0, tensStats.length);
		System.arraycopy(unitsStats, 0, stats, tensStats.length, unitsStats.length);		
		return stats;		
	}
	
	public HitAndSkipStatsFormat[] getFormat() {
		// Same order as getStats, so a stats table and its format sit at the same index.
		HitAndSkipStatsFormat[] formats = new HitAndSkipStatsFormat[tensFormats.length + unitsFormats.length];
		System.arraycopy(tensFormats, 0, formats, 0, tensFormats.length);
		System.arraycopy(unitsFormats, 0, formats, tensFormats.length, unitsFormats.length);
		
		return formats;		
	}
	
	public String getDisplayName() {
		return Messages.getString(labels[4]);
	}
	
	public HitAndSkipStats[] getHitAndSkipStats() {
		return getStats();
	}
	
	/**
	 * Serves one digit kind to a chart. It reads the module's fields on every call, so it follows
	 * the arrays that doStart replaces.
	 */
	private class DigitStatsProvider implements HitAndSkipStatsProvider {
		
		private boolean tens;
		private static String[] labels = { 
"".intern(), 
"".intern(), 
		};		
		
		public DigitStatsProvider(boolean tens) {
			this.tens = tens;
		}		

		public StatsModule getModule() {
			return FirstLastDigitPositionsStatsModule.this;
		}

		public String getId() {
			// The suffix keeps the tens and units chart ids apart under the shared module id.
			return FirstLastDigitPositionsStatsModule.this.getId() + (tens ? labels[0] : labels[1]);
		}

		public HitAndSkipStats[] getStats() {
			return tens ? owner().tensStats : owner().unitsStats;
		}

		public HitAndSkipStatsFormat[] getFormat() {
			return tens ? owner().tensFormats : owner().unitsFormats;
		}		
		
		private FirstLastDigitPositionsStatsModule owner() {
			return FirstLastDigitPositionsStatsModule.this;
		}
	}
	
	private static class DigitComboFormat extends HitAndSkipStatsFormat {
		private boolean tens;
		private int index;
		private static String[] labels = { 
"".intern(), 
"".intern(), 
		};		
		
		public DigitComboFormat(boolean tens, int index) {
			this.tens = tens;
			this.index = index;
		}
		
		/**
		 * Positions are named one-based, so index 0 shows the label followed by 1.
		 */
		public String getComboName() {
			return tens ? Messages.getString(labels[1]) + (index + 1) + "": Messages.getString(labels[0]) + (index+1) + "";				
		}
		
		public boolean isDividerIndex(int i, HitAndSkipStats stats) {
			return false;
		}
		
		public Object formatCombo(int index, HitAndSkipStats stats) {
			// The slot index is the digit itself, so it is shown as is.
			return new Integer(index);
		}
	}
}
