/*
 * Counts how many distinct sum changes one draw produces across all summary histories, and records
 * each count as a hit-and-skip statistic. doStart sorts the tickets and builds two draw histories,
 * one from the previous tickets and one from the current ones. The three-argument doUpdate
 * advances the first history with each winning ticket in turn, while the four-argument doUpdate
 * compares the second history's sums with simulation off and on for ticket t. Both snapshot every
 * history's sum into the shared sum array, take the differences and key them into sumDiffs.
 * initialize must run before any doUpdate because it creates t, which is reused for every call.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.HitAndSkipStatsProvider;
import com.cyleno.stats.ReversedHitAndSkipStats;
import com.cyleno.stats.StatsDisplayer;
import com.cyleno.stats.StatsModule;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WNHDistinctColDiffsStatsModule extends AbstractStatsModule implements HitAndSkipStatsProvider {
	static class ComboIndexFormat extends HitAndSkipStatsFormat {
		
		private static String comboLabel = decode("");

		// Restores a string stored XOR-masked with this class's key.
		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 40;
					break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			return new String(chars).intern();
		}

		public String getComboName() { return comboLabel;}
		
		/**
		 * Adds one to the zero-based index, so index 1 is shown as 2, which equals the number of
		 * distinct differences recorded.
		 */
		public Object formatCombo(int comboIndex, HitAndSkipStats s){
			return new Integer(comboIndex+1);
		}
	}
	
	private ReversedHitAndSkipStats rh;
	
	/**
	 * Used as a set: each difference maps to itself, and only the count of distinct keys is read.
	 */
	private Map sumDiffs = new HashMap();

	/**
	 * Scratch snapshot with one slot per history; both doUpdate methods overwrite it before
	 * reading it.
	 */
	private int[] sum;
	
	private Ticket t;
	
	private HitAndSkipStatsFormat f;

	private static String[] lookupStrings;
	static {
		String[] table = new String[6];
		table[0] = decode("");
		table[1] = decode("");
		table[2] = decode("");
		table[3] = decode("");
		table[4] = decode("");
		table[5] = decode("");
		lookupStrings = table;
	}	

	// Restores a string stored XOR-masked with this class's key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int key;
			switch (k % 5) {
			case 0:
				key = 86;
				break;
			case 1:
				key = 119;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 104;
				break;
			default:
				key = 109;
				break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public void initialize() throws ApplicationException {
		super.initialize();
		t = Lottery.get().createTicket();
	}
	
	private List sortedTickets;

	private DrawWnHistory draw0Wnh;

	private DrawWnHistory draw1Wnh;

	protected void doStart(List tickets) {
		sortedTickets = new ArrayList(tickets);
		 // winningNumberIndex in the three-argument doUpdate indexes this reverse-ordered copy,
		 // not the caller's list.
		 Collections.sort(sortedTickets, Lottery.get().getWinningNumbers().getTicketReverseOrderComparator());
		  List prevTickets = UtilFactory.findPreviousTickets(tickets);
		// Without previous tickets, draw0Wnh starts from an empty ticket list.
		if (prevTickets!=null)
			draw0Wnh = new SummaryWnHistory(prevTickets).getLatestDrawHistory();
		else
			draw0Wnh = new SummaryWnHistory(new ArrayList(1)).getLatestDrawHistory();
			// Runs regardless of the if/else above, always from a copy of all tickets.
			draw1Wnh = new SummaryWnHistory(new ArrayList(tickets)).getLatestDrawHistory();
		
		sum = new int[SummaryWnHistory.getHistoryCount()];
		rh = new ReversedHitAndSkipStats(SummaryWnHistory.getHistoryCount());
		f = new ComboIndexFormat();
	}


	
	protected void doUpdate(int[] wn, int[] bw, boolean[] alt, long timestamp) {
		t.setNumbers(wn);
		t.setBonuses(bw);
		// Sums are read with simulation off first, giving the baseline that the simulated sums are
		// compared against.
		draw1Wnh.setUseSimulation(false);
		for ( int a=0; a<SummaryWnHistory.getHistoryCount(); a++)
			sum[a] = draw1Wnh.getSum(a);
		draw1Wnh.setSimulationTicket(t);
		draw1Wnh.setUseSimulation(true);
		sumDiffs.clear();			

			for ( int a=0; a<SummaryWnHistory.getHistoryCount(); a++) {
				int diff = draw1Wnh.getSum(a) - sum[a];
				Integer i = new Integer(diff);
				sumDiffs.put(i, i);
			}				
			// For example, three histories with differences 0, 2 and 2 give two keys, so index 1
			// is hit.
			rh.hitTotal(sumDiffs.size()-1);
	}


	protected void doFilter(int[] wn, int[] bw, boolean[] alt, long timestamp) {
		// Hits that reach rh during the inherited filtering run in filter mode, which is switched
		// off again afterwards.
		rh.setFilterMode(true);
		super.doFilter(wn, bw, alt, timestamp);
		rh.setFilterMode(false);
	}

	
	protected void doUpdate(int[] wn, int[] bw, int winningNumberIndex) {
		{					
				// The snapshot is taken before increment, so each difference is the change made by
				// this one winning ticket.
				for ( int a=0; a<SummaryWnHistory.getHistoryCount(); a++)
					sum[a] = draw0Wnh.getSum(a);
			{
				WnTicket ticket = (WnTicket) sortedTickets.get(winningNumberIndex);
				draw0Wnh.increment(ticket);
				sumDiffs.clear();
				for ( int a=0; a < SummaryWnHistory.getHistoryCount(); a++) {
					int diff = draw0Wnh.getSum(a)-sum[a];
					Integer i = new Integer(diff);
					sumDiffs.put(i, i);
				}
				// hitWn is always recorded, hitTotal only when wnStats is set, and stepWn then
				// advances rh past this winning number.
				rh.hitWn(sumDiffs.size()-1);
				if (wnStats) 
					rh.hitTotal(sumDiffs.size()-1);
				
				rh.stepWn();
			}
		}
	}
	
	protected void doFinish() {
		// Closes the winning-number sequence recorded through hitWn and stepWn.
		rh.finishWn();
	}
	
	public String getId() {
		return lookupStrings[4];
	}
	
	public StatsModule getModule() {
		return this;
	}
	
	public StatsDisplayer[] getDisplayers() {
		StatsDisplayer[] s = new StatsDisplayer[2];
		s[0] = new DefaultTableDisplayer(this, lookupStrings[2],null);
		s[1] = new DefaultChartDisplayer(this, lookupStrings[3],null);
		// The table and chart displayers are shown as pages of one multipage displayer under this
		// module's id and name.
		return  new StatsDisplayer[] {new MultipageStatsDisplayer(getId(), getDisplayName(), s)};
	}
	
	public HitAndSkipStats[] getStats() {
		return new HitAndSkipStats[] { rh};
	}

	public HitAndSkipStatsFormat[] getFormat() {
		return new HitAndSkipStatsFormat[]{f};
	}

	public boolean isApplicable() {
		// Three checks run in order, and each later one runs only if the earlier ones passed; the
		// last requires the lottery's ticket number count to match that of its winning numbers.
		boolean supported = LicenseChecker.checkLicense(null, null,null);
		if (supported)
			supported = !lookupStrings[1].equals(LicenseChecker.getProperty(null, null,lookupStrings[0]));
		if (supported)
			supported = Lottery.get().getTicketNumberCount() == Lottery.get().getWinningNumbers().getTicketNumberCount();
		return supported;
	}
	
	public String getDisplayName() {
		return lookupStrings[5];
	}
	
	public HitAndSkipStats[] getHitAndSkipStats() {
		return getStats();
	}
}
