/*
 * Runs a cancellable simulation against a batch of histories built from the trailing draws. A
 * setup loop builds one history per slot, each ending one draw later than the one before. Each
 * Tracker and Counter is wired to the following history or draw, and the last ones to the full
 * history and final draw. A first stream pass feeds every ticket to all trackers. A second pass
 * hands a ticket to each counter whose tracker places it within hitMin..hitMax. Progress counts
 * the setup iterations plus both passes.
 */
package com.cyleno.wn.history.ui;

import com.cyleno.Lottery;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SegmentsValue;
import com.cyleno.wn.history.SummaryWnHistory;

import java.util.ArrayList;
import java.util.List;

class WnHistorySimulator extends Worker {
	private TicketStream stream;
	private Tracker[] trackers;
	private Counter[] counters;
	private SegmentRange[] rangeFilters;
	/**
	 * The defaults are 9 and 11. The static block that fills propertyKeys runs before any instance
	 * initialiser, so these reads see the keys already set.
	 */
	private int hitMin = Lottery.get().getInt(propertyKeys[0], 9);
	private int hitMax = Lottery.get().getInt(propertyKeys[1], 11);
	private long stepCount;
	private List draws;
	private static String[] propertyKeys;
	
	static {
		propertyKeys = new String[] { decodeKey(""), decodeKey("") };
	}
	
	// Setting keys are stored XOR-encoded
	private static String decodeKey(String encoded) {
		// Each char is XORed with one of five keys chosen by its index mod 5, and the result is
		// interned.
		char[] chars = encoded.toCharArray();
		for (int a = 0; a < chars.length; a++) {
			int key;
			switch (a % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 10;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 78;
				break;
			default:
				key = 67;
				break;
			}
			chars[a] = (char) (chars[a] ^ key);
		}
		return new String(chars).intern();
	}
	
	public WnHistorySimulator(TicketStream stream, int historyCount, List draws)
			throws ApplicationException {
		this.stream = stream;
		trackers = new Tracker[historyCount];
		counters = new Counter[historyCount];
		rangeFilters = new SegmentRange[historyCount];
		this.draws = draws;
		
		// There is one step per setup iteration and one per ticket in each of the two stream
		// passes, so 100 tickets and 5 histories give 205.
		stepCount = 2*stream.getCount()+trackers.length;
	}
	
	protected void execute() throws ApplicationException {
		Ticket ticket = Lottery.get().createTicket();
		int batch = trackers.length;
		int drawIndex = draws.size();
		final DrawWnHistory[] histories = new DrawWnHistory[batch];
		// The list starts with draws.size()-batch-1 draws, so the draws list must hold more than
		// historyCount entries or subList throws.
		List listSave = new ArrayList(draws.subList(0, draws.size()-batch-1));
		
		for (int a = 0; a < trackers.length; a++) {
			trackers[a] = new Tracker();
			counters[a] = new Counter();
			// With 10 draws and batch 3, iterations 0, 1 and 2 append draw indices 6, 7 and 8
			// before building each history. Tracker and counter a-1 get the history or draw added
			// at step a, which is the draw that follows their own history.
			listSave.add(draws.get(drawIndex-batch-1+a));
			histories[a] = new DrawWnHistory(listSave);
			
			if (a > 0) {
				trackers[a-1].setNextDraw(histories[a]);
				counters[a-1].setNextDraw(
						(Ticket) draws.get(drawIndex-batch-1+a));
			}
			rangeFilters[a] = new SegmentRange(histories[a]);
			histories[a].setUseSimulation(false);
			trackers[a].init(histories[a]);
			// Trackers are initialised with simulation off, and simulation is turned back on
			// before the stream passes set simulation tickets.
			histories[a].setUseSimulation(true);
			
			step();
			if (isCancelRequested()) {
				return;
			}
		}
		
		DrawWnHistory fullHistory = new DrawWnHistory(draws);
		// The last slot has no following batch entry, so it is wired to a history over all draws
		// and to the final draw, index 9 in the example above.
		trackers[trackers.length-1].setNextDraw(fullHistory);
		counters[counters.length-1].setNextDraw((Ticket) draws.get(draws.size()-1));
		
		// Generate simulation events
		
		stream.seekToBegin();
		while (stream.read(ticket, this)) {
			for (int a = 0; a < trackers.length; a++) {
				histories[a].setSimulationTicket(ticket);
				trackers[a].addSimulation(histories[a]);
				// A cancel here only leaves the inner loop, and the check after step() then leaves
				// the outer loop.
				if (isCancelRequested()) {
					break;
				}
			}
			step();
			if (isCancelRequested()) {
				break;
			}
		}
		// Trackers are finished only after a complete first pass, and a cancel returns before the
		// counting pass starts.
		if (!isCancelRequested()) {
			for (int a = 0; a < trackers.length; a++) {
				trackers[a].finish();
			}
		}
		if (isCancelRequested()) {
			return;
		}
		
		// Count simulated tickets that fall into the history range
		
		stream.seekToBegin();

		while (stream.read(ticket, this)) {
			for (int a = 0; a < counters.length; a++) {
				histories[a].setSimulationTicket(ticket);
				// The ticket is set as each history's simulation ticket again, because isInRange
				// judges it against that history.
				boolean checkHistoryRange = trackers[a].isInRange(histories[a],
						hitMin, hitMax);
				if (checkHistoryRange) {
					counters[a].addTicket(ticket, hitMin);
				}
				if (isCancelRequested()) {
					break;
				}
			}
			step();
			if (isCancelRequested()) {
				return;
			}
		}
	}
	
	public long getStepCount() {
		return this.stepCount;
	}

	/**
	 * Both getters return the live arrays. Their entries stay null until execute has run the setup
	 * loop.
	 */
	Tracker[] getTrackers() {
		return this.trackers;
	}

	Counter[] getCounters() {
		return this.counters;
	}
	
	/**
	 * Holds classified segment counts for one history across SummaryWnHistory.getHistoryCount()
	 * slots, computed with simulation off. The Counts and Initial arrays receive the same values,
	 * and isInRange counts the slots where a ticket's segment counts equal the stored ones.
	 */
	private static class SegmentRange {
		int[] segment0Counts = new int[SummaryWnHistory.getHistoryCount()];
		int[] segment0Initial = new int[SummaryWnHistory.getHistoryCount()];
		int[] segment1Counts = new int[SummaryWnHistory.getHistoryCount()];
		int[] segment1Initial = new int[SummaryWnHistory.getHistoryCount()];
		int[] segment2Counts = new int[SummaryWnHistory.getHistoryCount()];
		int[] segment2Initial = new int[SummaryWnHistory.getHistoryCount()];
		/**
		 * isInRange returns true once this many slots match, and the default is 9.
		 */
		private int matchThreshold = Lottery.get().getInt(
				propertyKeys[1],
				9);
		private int rangeLimit = Lottery.get().getInt(
				propertyKeys[0],
				11);
		DrawWnHistory history;
		private static String[] propertyKeys;
		
		static {
			propertyKeys = new String[] { decodeKey(""), decodeKey("") };
		}
		
		// Setting keys are stored XOR-encoded
		private static String decodeKey(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int a = 0; a < chars.length; a++) {
				int key;
				switch (a % 5) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 125;
					break;
				}
				chars[a] = (char) (chars[a] ^ key);
			}
			return new String(chars).intern();
		}
		
		public SegmentRange(DrawWnHistory history) {
			this.history = history.getCopy();
			this.history.setUseSimulation(false);
			
			for (int a = 0; a < segment0Counts.length; a++) {
				// Each slot reads the raw count of numbers in segments 0, 1 and 2 before
				// classifying them.
				int segment0 = this.history.countNumbersInSegment(0, a);
				int segment1 = this.history.countNumbersInSegment(1, a);
				int segment2 = this.history.countNumbersInSegment(2, a);
				
				segment0 = classifyCount(segment0, 0);
				segment1 = classifyCount(segment1, 1);
				segment2 = classifyCount(segment2, 2);
				
				// Segment 2 absorbs the remainder so the three classes sum to 6. Raw counts 25, 10
				// and 14 classify to 3, 1 and 2, which stays 2 + (6-3-1-2) = 2. Counts 20, 5 and 5
				// give 2, 0 and 0, so segment 2 becomes 4.
				segment2 += 6-segment0-segment1-segment2;
				
				segment0Counts[a] = segment0;
				segment0Initial[a] = segment0;
				segment1Counts[a] = segment1;
				segment1Initial[a] = segment1;
				segment2Counts[a] = segment2;
				segment2Initial[a] = segment2;
			}
		}
		
		/**
		 * Each segment index has its own fixed thresholds. Segment 0 maps to 2..5, segments 1 and
		 * 2 map to 0..2, and any other index yields -1.
		 */
		private int classifyCount(int segment, int segmentIndex) {
			switch (segmentIndex) {
			case 0:
				if (segment <= 23) { segment = 2; }
				else if (segment <= 27) { segment = 3; }
				else if (segment <= 31) { segment = 4; }
				else { segment = 5; }
				break;
			case 1:
				if (segment <= 8) { segment = 0; }
				else if (segment <= 12) { segment = 1; }
				else { segment = 2; }
				break;
			case 2:
				if (segment <= 6) { segment = 0; }
				else if (segment <= 12) { segment = 1; }
				else { segment = 2; }
				break;
			default:
				segment = -1;
				break;
			}
			return segment;
		}
		
		/**
		 * A slot scores a hit only when all three of the ticket's segment counts equal the stored
		 * values. With the default threshold, nine matching slots are enough to return true.
		 */
		public boolean isInRange(Ticket ticket) {
			int hits = 0;
			
			for (int a = 0; a < segment0Counts.length; a++) {
				SegmentsValue sv = history.getSegments(a, ticket);
				int segmentNumbers0 = sv.getSegmentNumbersCount(0);
				int segmentNumbers1 = sv.getSegmentNumbersCount(1);
				int segmentNumbers2 = sv.getSegmentNumbersCount(2);
				
				if (segmentNumbers0 == segment0Counts[a]) {
					if (segmentNumbers1 == segment1Initial[a]) {
						if (segmentNumbers2 == segment2Initial[a]) {
							hits++;
						}
					}
				}
			}
			
			if (hits >= matchThreshold) {
				return true;
			}
			
			return false;
		}
	}
}
