/*
 * Counts how often each number in the configured range appears, keeping one HitAndSkipStats whose
 * slots are numbers offset by minNumber. The base class drives it: doStart sizes the counters, the
 * doUpdate overloads record hits, and doFinish closes the winning-number series, so stats is null
 * until doStart runs. calculateStats replays a ticket list through the same start, update and
 * finish sequence. The inner provider and displayers read the same stats and format objects to
 * build a table page and a chart page under one multipage displayer.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.HitAndSkipStatsProvider;
import com.cyleno.stats.StatsDisplayer;
import com.cyleno.stats.StatsModule;
import com.cyleno.ui.chart.DataSet;
import com.cyleno.ui.util.SortableTable;
import com.cyleno.wn.WnTicket;

import java.util.List;

public class TicketNumbersStatsModule extends AbstractStatsModule {
	
	/**
	 * One counter slot per number in minNumber..maxNumber; a new instance replaces it on each
	 * doStart.
	 */
	private HitAndSkipStats stats;
	private HitAndSkipStatsFormat format = new TicketNumbersFormat();
	/**
	 * Keys filled by the static block: index 0 names the module, 1 is the display key, 2 the chart
	 * title key, 3 the table title key and 4 the id.
	 */
	private static String[] strings;
	
	static {
		String[] encoded = {"", "", "", "", ""};
		// unscramble cycles key positions modulo 5, so this array needs at least five entries.
		int[] keys = {120, 93, 6, 123, 93};
		strings = new String[encoded.length];
		for(int k = 0; k < encoded.length; ++k)
			strings[k] = unscramble(encoded[k], keys);
	}
	
	// XORs each character with the key cycling over five positions
	private static String unscramble(String s, int[] keys) {
		char[] cs = s.toCharArray();
		for(int i = 0; i < cs.length; ++i)
			cs[i] = (char)(cs[i] ^ keys[i % 5]);
		// The result is interned, so equal keys share one String instance.
		return new String(cs).intern();
	}
	
	public TicketNumbersStatsModule() {
		super(200);
	}
	
	protected void doStart(List tickets) {
		// Slot count is the inclusive range size. With minNumber 1 and maxNumber 49 there are 49
		// slots, and number 7 lands at index 6.
		stats = new HitAndSkipStats(maxNumber - minNumber + 1);
	}
	
	protected void doUpdate(int[] ticketNumbers, int[] bonusNumbers, boolean[] exclude, long wnOrd) {
		// Only totals change here. Positions flagged in exclude are skipped, so exclude must be at
		// least as long as ticketNumbers.
		for(int i = 0; i < ticketNumbers.length; ++i)
			if(!exclude[i])
				stats.hitTotal(ticketNumbers[i] - minNumber);
	}
	
	protected void doUpdate(int[] ticketNumbers, int[] bonusNumbers, int ticketNumber) {
		for(int i = 0; i < ticketNumbers.length; ++i) {
			// Out-of-range numbers are dropped so they never index outside the slot array.
			if(ticketNumbers[i] < minNumber || ticketNumbers[i] > maxNumber)
				continue;
			// Winning numbers count toward totals only when wnStats is set, but every in-range
			// number counts toward the winning-number series.
			if(wnStats)
				stats.hitTotal(ticketNumbers[i] - minNumber);
			stats.hitWn(ticketNumbers[i] - minNumber);
		}
		// Called once per ticket after all its numbers, so skip counters advance once per draw
		// even if no number was in range.
		stats.stepWn();
	}
	
	protected void doFinish() {
		stats.finishWn();
	}
	
	/**
	 * Runs a fresh module over the tickets. Each element must be a WnTicket, and its list index is
	 * passed as the ticket number.
	 */
	public static HitAndSkipStats calculateStats(List tickets) {
		TicketNumbersStatsModule module = new TicketNumbersStatsModule();
		module.start(false, true, tickets);
		
		// Buffers are sized from the lottery's winning-number layout and reused, with each ticket
		// refilling them.
		int[] numbers = new int[Lottery.get().getWinningNumbers().getTicketNumberCount()];
		int[] bonuses = new int[Lottery.get().getWinningNumbers().getBonusNumberCount()];
		for(int i = 0; i < tickets.size(); ++i) {
			WnTicket ticket = (WnTicket)tickets.get(i);
			ticket.getNumbers(numbers);
			ticket.getBonuses(bonuses);
			module.update(numbers, bonuses, i);
		}
		
		module.finish();
		
		return module.getHitStats();
	}
	
	public String getId() {
		return strings[4];
	}
	
	public StatsDisplayer[] getDisplayers() {
		TicketNumbersProvider provider = new TicketNumbersProvider();
		StatsDisplayer[] child = new StatsDisplayer[] {
			new TicketNumbersTableDisplayer(provider, Messages.getString(strings[3]), strings[1]),
			new TicketNumbersChartDisplayer(provider, Messages.getString(strings[2]), strings[1]),
		};
		return new StatsDisplayer[] {
			new MultipageStatsDisplayer(getId(), Messages.getString(strings[0]), child),
		};
	}
	
	HitAndSkipStats getHitStats() {
		return stats;
	}
	
	HitAndSkipStatsFormat getHitFormat() {
		return format;
	}
	
	public String getDisplayName() {
		return Messages.getString(strings[0]);
	}
	
	public HitAndSkipStats[] getHitAndSkipStats() {
		return new HitAndSkipStats[] {getHitStats()};
	}
	
	private class TicketNumbersProvider implements HitAndSkipStatsProvider {
		public String getId() {
			return TicketNumbersStatsModule.this.getId();
		}
		
		public StatsModule getModule() {
			return TicketNumbersStatsModule.this;
		}
		
		public HitAndSkipStats[] getStats() {
			return new HitAndSkipStats[] {TicketNumbersStatsModule.this.stats};
		}
		
		public HitAndSkipStatsFormat[] getFormat() {
			return new HitAndSkipStatsFormat[] {TicketNumbersStatsModule.this.format};
		}
	}
	
	private static class TicketNumbersFormat extends HitAndSkipStatsFormat {
		private static String comboKey;
		
		static {
			comboKey = unscramble("", new int[] {3, 110, 26, 20, 48});
		}
		
		public String getComboName() {
			return Messages.getString(comboKey);
		}
		
		public Object formatCombo(int index, HitAndSkipStats stats) {
			// Maps a slot back to its number: index 6 with minNumber 1 shows 7.
			return new Integer(index + minNumber);
		}
		
		public boolean isDividerIndex(int index, HitAndSkipStats stats) {
			// Marks every multiple of ten as a divider. With minNumber 1, index 9 (number 10) is
			// one.
			return ((index + minNumber) % 10) == 0;
		}
		
		public String getChartAnnotation(int index, boolean skip, HitAndSkipStats stats) {
			if(skip)
				return super.getChartAnnotation(index, skip, stats);
			// Hit charts annotate only the first and last slot. Skip charts keep the base
			// annotation for every slot.
			if(index == 0 || index == stats.size() - 1)
				return super.getChartAnnotation(index, skip, stats);
			return null;
		}
	}
	
	private static class TicketNumbersTableDisplayer extends DefaultTableDisplayer {
		public TicketNumbersTableDisplayer(HitAndSkipStatsProvider provider, String displayName, String displayKey) {
			super(provider, displayName, displayKey);
		}
		
		protected SortableTable createTable() {
			// Tables for this module use number coloring.
			return new NumberColoringStatsTable();
		}
	}
	
	private static class TicketNumbersChartDisplayer extends DefaultChartDisplayer {
		public TicketNumbersChartDisplayer(HitAndSkipStatsProvider provider, String displayName, String displayKey) {
			super(provider, displayName, displayKey);
		}
		
		protected DataSet createDataSet(String title, HitAndSkipStats stats, int hitMode, HitAndSkipStatsFormat format) {
			// Chart data for this module uses panel coloring.
			return new PanelColoringDataSet(title, stats, hitMode, format);
		}
	}
}
