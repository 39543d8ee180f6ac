/*
 * Counts, for each history slot of the latest draw history, how many distinct difference values
 * the current numbers produce. There is one module per slot. doStart fills a shared DiffCache from
 * the run's tickets. update then looks up each number's difference at the module's slot and stores
 * the count of distinct values. The cache field is static and each constructor replaces it, so all
 * instances read the cache created last.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniqueDiffsCountWnHistoryWnStatsModule extends AbstractWnStatsModule {
	private Map distinctDiffs = new HashMap();
	private static DiffCache diffCache;
	private int historyIndex;
	private int minMask;

	private static final int[] MASK = {109, 24, 102, 77, 121};
	private static String[] texts = {
		unmask(""),
		unmask("")
	};

	// Texts are stored XOR-masked with a repeating five-value key
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ MASK[i % 5]);
		}
		return new String(chars).intern();
	}

	private static class DiffCache {
		private DrawWnHistory draws;
		private List tickets;
		
		int getDiffValue(int mask, int historyIndex) {
			return draws.getDiffValue(mask, historyIndex);
		}

		public void init(List tickets) {
			// The current history is kept only when it is already built, the same list instance is
			// passed and its size is unchanged; any other case rebuilds it.
			if (!(draws == null || this.tickets == null || tickets != this.tickets || tickets.size() != this.tickets.size())) {
				return;
			}
			
			// The first ticket is dropped, so the list must hold at least one ticket. Simulation
			// is switched off on the copy, so lookups use plain history values.
			draws = new SummaryWnHistory(new ArrayList(tickets.subList(1, tickets.size()))).getLatestDrawHistory().getCopy();
			
			draws.setUseSimulation(false);
			this.tickets = tickets;
		}

		public void update(int[] wns, int index) {
		}
		
	}
	
	private UniqueDiffsCountWnHistoryWnStatsModule(ReadWriteProperties pr, BackgroundFilters bf, int historyIndex) {
		super(pr, bf);
		
		this.diffCache = new DiffCache();
		this.historyIndex = historyIndex;
		this.minMask = Lottery.get().getMinMask();
	}
	
	protected void doStart() {
		super.doStart();
		diffCache.init(wnTickets);
	}
	

	public void update(int[] wns, int[] addWn, int index) {
		// The map serves only as a set of this row's values, so it must be emptied on each call.
		distinctDiffs.clear();
		
		for (int i = 0; i < wns.length; i++) {
			// Numbers at or above minMask get no lookup and are not counted.
			if (wns[i] >= minMask) {
				continue;
			}
			Integer diff = new Integer(diffCache.getDiffValue(wns[i], getHistoryIndex()));
			distinctDiffs.put(diff, diff);			
		}
		
		// Example: numbers 3, 5 and 9 with minMask 8, where 3 and 5 both give diff 2, store a
		// value of 1.
		setValue(index, new Integer(distinctDiffs.size()));
	}

	int getHistoryIndex() {
		return historyIndex;
	}

	public String getHeaderValue() {
		int hi = getHistoryIndex();
		// Slot 0 is shown as 0 and slot 2 as -2.
		return Messages.format(texts[0], new Integer(hi > 0 ? -hi : 0));
	}

	public static Collection createModules(ReadWriteProperties pr, BackgroundFilters bf) {
		Collection modules = new ArrayList(2 * SummaryWnHistory.getHistoryCount());
		for (int i = 0; i < SummaryWnHistory.getHistoryCount(); i++) {
			modules.add(new UniqueDiffsCountWnHistoryWnStatsModule(pr, bf, i));
		}
		return modules;
	}

	public String getId() {
		StringBuffer key = new StringBuffer(texts[1]);
		return key.append(getHistoryIndex()).toString();
	}
}
