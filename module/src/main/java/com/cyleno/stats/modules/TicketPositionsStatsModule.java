/*
 * Tracks, for each ticket position, how often each number in the range appears there, with one
 * HitAndSkipStats and one PositionStatsFormat per position. initialize must run before doStart: it
 * sizes both arrays to the larger of the package and winning-number layouts, and doStart fills
 * them. The doUpdate overloads record per-position hits, and doFinish closes every position's
 * winning-number series. The module serves as its own HitAndSkipStatsProvider, handing the same
 * arrays to a table page and a chart page under one multipage displayer.
 */
package com.cyleno.stats.modules;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.HitAndSkipStatsProvider;
import com.cyleno.stats.StatsDisplayer;
import com.cyleno.stats.StatsModule;
import com.cyleno.ui.chart.DataSet;

import java.util.List;

public class TicketPositionsStatsModule extends AbstractStatsModule implements HitAndSkipStatsProvider {
	
	/**
	 * Indexed by position within a ticket: slot i receives the number at ticketNumbers[i].
	 */
	private HitAndSkipStats[] stats;
	private HitAndSkipStatsFormat[] formats;
	private static String[] strings;
	
	static {
		String[] encoded = {"", "", "", ""};
		int[] keys = {67, 21, 14, 115, 103};
		strings = new String[encoded.length];
		for(int k = 0; k < encoded.length; ++k)
			strings[k] = unscramble(encoded[k], keys);
	}
	
	// XORs each character with the key cycling over five positions
	private static String unscramble(String s, int[] keys) {
		char[] cs = s.toCharArray();
		for(int i = 0; i < cs.length; ++i)
			cs[i] = (char)(cs[i] ^ keys[i % 5]);
		return new String(cs).intern();
	}
	
	public TicketPositionsStatsModule() {
		super(1600);
	}
	
	public void initialize() throws ApplicationException {
		super.initialize();
		// Takes the larger layout. With 6 main plus 1 bonus against 5 plus 3 winning numbers, 8
		// positions are kept.
		int maxNums = ticketNumberCount + bonusNumberCount;
		if(wnTicketNumberCount + wnBonusNumberCount > maxNums)
			maxNums = wnTicketNumberCount + wnBonusNumberCount;
		stats = new HitAndSkipStats[maxNums];
		formats = new HitAndSkipStatsFormat[maxNums];
	}
	
	protected void doStart(List allData) {
		int totalNums = maxNumber - minNumber + 1;
		for(int i = 0; i < stats.length; ++i) {
			int totalNumsAtPos = totalNums + 1 - ((i < ticketNumberCount) ? ticketNumberCount - 1 : (wnTicketNumberCount - 1));
			// Every position gets the full range, so at any position a number maps to number minus
			// minNumber.
			stats[i] = new HitAndSkipStats(totalNums);
			formats[i] = new PositionStatsFormat(i);
		}
	}
	
	protected void doUpdate(int[] ticketNumbers, int[] bonusNumbers, boolean[] exclude, long wnOrd) {
		// Indexes stats by i, so ticketNumbers must be no longer than the arrays sized in
		// initialize.
		for(int i = 0; i < ticketNumbers.length; ++i) {
			if(exclude[i])
				continue;
			stats[i].hitTotal(ticketNumbers[i] - minNumber);
		}
	}
	
	protected void doUpdate(int[] ticketNumbers, int[] bonusNumbers, int ticketNumber) {
		for(int i = 0; i < ticketNumbers.length; ++i) {
			// An out-of-range number is skipped together with that position's step.
			if(ticketNumbers[i] < minNumber || ticketNumbers[i] > maxNumber)
				continue;
			stats[i].hitWn(ticketNumbers[i] - minNumber);
			if(wnStats)
				stats[i].hitTotal(ticketNumbers[i] - minNumber);
			// Each position steps right after its own hit, so skip counts advance per position and
			// only for in-range numbers.
			stats[i].stepWn();
		}
	}
	
	protected void doFinish() {
		for(int i = 0; i < stats.length; ++i) {
			stats[i].finishWn();
		}
	}
	
	public String getId() {
		return strings[3];
	}
	
	public StatsModule getModule() {
		return this;
	}
	
	public StatsDisplayer[] getDisplayers() {
		StatsDisplayer[] child = new StatsDisplayer[] {
			new TicketPositionsStatsDisplayer(this),
			new TicketPositionsChartDisplayer(this, Messages.getString(strings[2]), strings[1]),
		};
		return new StatsDisplayer[] {
			new MultipageStatsDisplayer(getId(), Messages.getString(strings[0]), child),
		};
	}
	
	public HitAndSkipStats[] getStats() {
		return stats;
	}
	
	public HitAndSkipStatsFormat[] getFormat() {
		return formats;
	}
	
	int getMaxTicketNumberCount() {
		// Larger count among the enabled sources: 6 for packages and 5 for winning numbers gives
		// 6, and 0 when neither flag is set.
		return Math.max(packageStats ? this.ticketNumberCount : 0, wnStats ? this.wnTicketNumberCount : 0);
	}
	
	int getTicketNumberCount() {
		return this.ticketNumberCount;
	}
	int getWnTicketNumberCount() {
		return this.wnTicketNumberCount;
	}
	
	public String getDisplayName() {
		return Messages.getString(strings[0]);
	}
	
	public HitAndSkipStats[] getHitAndSkipStats() { 
		return this.stats;
	}
	
	private static class PositionStatsFormat extends HitAndSkipStatsFormat {
		private int position;
		private static String comboKey;
		
		static {
			comboKey = unscramble("", new int[] {40, 93, 77, 94, 18});
		}
		
		public PositionStatsFormat(int position) {
			this.position = position;
		}
		
		public String getComboName() {
			// Appends the 1-based position to the localized name, so position 0 is labeled 1.
			return new StringBuffer(String.valueOf(Messages.getString(comboKey))).append(' ').append(position + 1).toString();
		}
		
		public Object formatCombo(int index, HitAndSkipStats stats) {
			return new Integer(index + minNumber);
		}
		
		public String getChartAnnotation(int index, boolean skipped, HitAndSkipStats stats) {
			// Only skip charts get annotations. Hit charts show none.
			if(skipped)
				return super.getChartAnnotation(index, skipped, stats);
			return null;
		}
	}
	
	private static class TicketPositionsChartDisplayer extends DefaultChartDisplayer {
		public TicketPositionsChartDisplayer(HitAndSkipStatsProvider provider, String displayName, String displayKey) {
			super(provider, displayName, displayKey);
		}
		
		protected DataSet createDataSet(String title, HitAndSkipStats stats, int hitMode, HitAndSkipStatsFormat format) {
			// Chart pages here also use panel coloring.
			return new PanelColoringDataSet(title, stats, hitMode, format);
		}
	}
}
