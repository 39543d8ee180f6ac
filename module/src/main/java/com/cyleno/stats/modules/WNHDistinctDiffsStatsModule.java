/*
 * Tracks, for each history depth d, how many distinct diff values the numbers of a ticket produce
 * against a draw history, and records that count minus one in one ReversedHitAndSkipStats per
 * depth. initialize sizes the per-depth arrays, so it must run before doStart, which fills them
 * and builds two histories. The per-ticket doUpdate replays tickets one by one against the
 * previous history, which grows as it goes. The frequency-based doUpdate counts against the
 * current history instead. doFinish closes every stats object.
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
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WNHDistinctDiffsStatsModule extends AbstractStatsModule implements HitAndSkipStatsProvider {

	private ReversedHitAndSkipStats hitStats[];
	private HitAndSkipStatsFormat formats[];
	
	private List tickets;
	private DrawWnHistory previousHistory;
	private DrawWnHistory currentHistory;
	
	/**
	 * Used as a set, with each value mapped to itself; both doUpdate methods share it and clear it
	 * once per depth.
	 */
	private Map diffValues = new HashMap();

	private static String[] strings;

	static {
		int[] keys = {29, 9, 43, 77, 76};
		String[] values = new String[3];
		values[0] = decode("", keys);
		values[1] = decode("", keys);
		values[2] = decode("", keys);
		strings = values;
	}

	// reverses the XOR encoding of the embedded texts
	private static String decode(String encoded, int[] keys) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
		}
		return new String(chars).intern();
	}

	public void initialize() throws ApplicationException {
		super.initialize();
		// One stats object and one format per history depth; doStart relies on these lengths.
		hitStats = new ReversedHitAndSkipStats[SummaryWnHistory.getHistoryCount()];
		formats = new HitAndSkipStatsFormat[SummaryWnHistory.getHistoryCount()];
	}
	
	protected void doStart(List ticketSnapshot) {
		// Sorted on a copy, so the caller's snapshot keeps its order.
		this.tickets = new ArrayList(ticketSnapshot);

		// paso tickets para que se ordenen
		Collections.sort(tickets, Lottery.get().getWinningNumbers().getTicketReverseOrderComparator());

		List previousTicketSnapshot = UtilFactory.findPreviousTickets(ticketSnapshot);
		if (previousTicketSnapshot != null) {
			this.previousHistory = 
				(new SummaryWnHistory(previousTicketSnapshot)).getLatestDrawHistory();
		} else {
			// With no earlier tickets, the previous history starts from an empty list and is built
			// up only by increment calls.
			this.previousHistory = 
				(new SummaryWnHistory(new ArrayList(1))).getLatestDrawHistory();
		}

		this.currentHistory = 	
			(new SummaryWnHistory(new ArrayList(ticketSnapshot))).getLatestDrawHistory();

		for (int i = 0; i < hitStats.length; i++) {
			hitStats[i] = new ReversedHitAndSkipStats(ticketNumberCount);
		}

		for (int i = 0; i < formats.length; i++) {
			// Labels are the negated depth index: "0", "-1", "-2" and so on.
			formats[i] = new DiffComboFormat(String.valueOf(-i));
		}
	}
	
    protected void doUpdate(int[] closeFrequencies, int[] farFrequencies, boolean numbers[], long totalCounter) {

        // reset all diff values
        for (int d = 0; d < SummaryWnHistory.getHistoryCount(); d++) {
	    		// Entries whose numbers flag is set are skipped; the rest are looked up in the
	    		// current history at depth d.
	    		diffValues.clear();
	    		// paso todos los numeros en hit

        	for (int k = 0; k < closeFrequencies.length; k++) {
	    			if (numbers[k]) {
	                continue;
	            }

	            Integer diffValue = new Integer(currentHistory.getDiffValue(closeFrequencies[k], d));
	            diffValues.put(diffValue, diffValue);
        	}

	        int diffCount = diffValues.size();
	        // Records the distinct count minus one as a total hit, so a single distinct value
	        // lands at index 0.
	        hitStats[d].hitTotal(diffCount - 1);
        }
    };
		
	/** 
	 * Runs the base filter with all stats switched to filter mode.
	 */
	protected void doFilter(int[] closeFrequencies, int[] farFrequencies, boolean numbers[], long totalCounter) {
		
		for (int i = 0; i < hitStats.length; i++) {
			hitStats[i].setFilterMode(true);
		}
		
		// Filter mode stays on only for the duration of the base filter call.
		super.doFilter(closeFrequencies, farFrequencies, numbers, totalCounter);
		
		for (int i = 0; i < hitStats.length; i++) {
			hitStats[i].setFilterMode(false);
		}
		
	}	

	protected void doUpdate(int positions[], int[] closeFrequencies, int ticketIdx) {

		// los diff values dependen de los datos anteriores,
		// entonces se calcula paso por paso incrementando el historial anterior.
		
		if (ticketIdx > 0) {
			// agregar el ticket anterior al historial anterior
			WnTicket previous = (WnTicket) tickets.get(ticketIdx - 1);
			// Each call adds only the ticket just before ticketIdx. The history is correct only if
			// calls come in ascending ticketIdx order starting at 0.
			previousHistory.increment(previous);
		}
		
		WnTicket current = (WnTicket) tickets.get(ticketIdx);
        // reset all diff values
        for (int d = 0; d < SummaryWnHistory.getHistoryCount(); d++) {
        	diffValues.clear();
        	for (int i = 0; i < current.getTicketNumberCount(); i++) {
	            Integer diffValue = new Integer(previousHistory.getDiffValue(current.getNumberAt(i), d));
	            diffValues.put(diffValue, diffValue);
        	}
        	
	        int diffCount = diffValues.size();
	        // Example: diff values 2, 5, 2 give the set {2, 5} and a count of 2, which is a hit at
	        // index 1. An empty ticket (count 0) or a count beyond the stats size is skipped.
	        if (diffCount - 1 < 0 || 
	        	diffCount - 1 >= hitStats[d].size()) {
	        	continue;
	        }
	                
	        hitStats[d].hitWn(diffCount - 1);
	        if (wnStats) {
	        	hitStats[d].hitTotal(diffCount - 1);
	        }
	        	
        }

        // Every depth steps once per ticket, including depths whose hit was skipped above.
        for (int d = 0; d < hitStats.length; d++) {
        	hitStats[d].stepWn();
        }
	    
    }

	protected void doFinish() {
		for (int i = 0; i < hitStats.length; i++) {
			hitStats[i].finishWn();
		}
	}
	
	public String getId() {
		return strings[1];
	}
	
	public StatsModule getModule() {
		return this;
	}
	
	public StatsDisplayer[] getDisplayers() {
		StatsDisplayer displayer = new MultipageStatsDisplayer(getId(), getDisplayName(),	
			new StatsDisplayer[] {
					new WNHDistinctDiffsStatsDisplayer(this),
		        	new DefaultChartDisplayer(this, strings[0], null)
		});
		
		return new StatsDisplayer[] { displayer };
	}
	
	/**
	 * Returns the live internal array, the same one getHitAndSkipStats returns.
	 */
	public HitAndSkipStats[] getStats() {
		return hitStats;
	}
	
	public HitAndSkipStatsFormat[] getFormat() {
		return formats;
	}
	
	public String getDisplayName() {
		return strings[2];
	}
	
	public HitAndSkipStats[] getHitAndSkipStats() {
		return hitStats;
	}
	
    static class DiffComboFormat extends HitAndSkipStatsFormat {

        private String label;

        private static String prefix;

        static {
            prefix = decode("", new int[] {53, 62, 119, 83, 27});
        }

        public DiffComboFormat(String label) {
            super();
            this.label = label;
        }

        public String getComboName() {
            // The combo name is the shared prefix followed by this format's depth label.
            return prefix + label;
        }

        public Object formatCombo(int i, HitAndSkipStats hs) {
            // Index i is shown as i + 1, undoing the minus-one offset used when recording hits, so
            // the displayed value is the distinct count itself.
            return new Integer(i + 1);
        }

    }

}
