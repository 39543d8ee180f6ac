/*
 * Gathers hit-and-skip statistics on which segment pattern a ticket falls into, with one table per
 * history depth plus one combined table in the last array slot. doStart copies and sorts the
 * current tickets, builds one history from the previous tickets and one from all current tickets,
 * and creates fresh tables and formats. The candidate-ticket doUpdate records totals, the indexed
 * doUpdate records winning hits, and doFinish closes every table. initialize must run before
 * doStart, and doStart must run before any update, because both fill the arrays the later steps
 * index into.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.HitAndSkipStatsProvider;
import com.cyleno.stats.ReversedHitAndSkipStats;
import com.cyleno.stats.StatsDisplayer;
import com.cyleno.stats.StatsModule;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.NaValue;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SegmentIndex;
import com.cyleno.wn.history.SegmentsValue;
import com.cyleno.wn.history.SummaryWnHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WNHSegmentsStatsModule extends AbstractStatsModule implements
		HitAndSkipStatsProvider {

	/**
	 * Holds getHistoryCount() + 1 tables, one per depth and then the combined one; for a count of
	 * 3, slots 0 to 2 are depths and slot 3 is combined.
	 */
	private ReversedHitAndSkipStats[] reversedStats;

	private HitAndSkipStatsFormat[] formats;

	/**
	 * Refers to the last element of reversedStats, so its hits also go through the stepWn and
	 * finishWn loops.
	 */
	private ReversedHitAndSkipStats combinedStats;

	/**
	 * Sorted copy of the current tickets; the indexed doUpdate reads it by position and casts each
	 * entry to WnTicket.
	 */
	private List tickets;

	/**
	 * Advanced one winner at a time, so when a winner is scored it only holds earlier draws.
	 */
	private DrawWnHistory wnHistory;

	/**
	 * Built from all current tickets at once and used to place candidate tickets.
	 */
	private DrawWnHistory totalHistory;

	/**
	 * One ticket reused for every candidate; each doUpdate call overwrites its numbers and
	 * bonuses.
	 */
	private Ticket ticket;

	/**
	 * Supplies the labels and difference bounds for one table; a negative index marks the combined
	 * table, whose bounds are NaValue.NA.
	 */
	static class SegmentStatsFormat extends HitAndSkipStatsFormat {

		private int index;

		private String label;

		private DrawWnHistory history;

		private static String comboNameKey;

		static {
			comboNameKey = decode("");
		}

		/** Decodes an obfuscated string constant with a repeating five-value XOR key. */
		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 28;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		public SegmentStatsFormat(int index, String label,
				DrawWnHistory hist) {
			this.index = index;
			this.label = label;
			this.history = hist;
		}

		/**
		 * For a depth table the appended label is the negated depth, so depth 2 gives "-2".
		 */
		public String getComboName() {
			return new StringBuffer().append(
					Messages.getString(comboNameKey)).append(label).toString();
		}

		/**
		 * combo is a SegmentIndex position; the stats argument plays no part in the result.
		 */
		public Object formatCombo(int combo, HitAndSkipStats stats) {
			SegmentIndex si = SegmentIndex.getDefault();
			return si.getSegment(combo);
		}

		/**
		 * Maps the combo to its SegmentsValue and asks the history for the smallest possible
		 * difference at this depth.
		 */
		public Object getMinDiff(int combo) {
			if (index < 0)
				return NaValue.NA;
			SegmentIndex si = SegmentIndex.getDefault();
			SegmentsValue value = si.getSegmentValue(combo);
			return new Integer(history.getMinPossibleDiffForSegment(index,
					value));
		}

		public Object getMaxDiff(int combo) {
			if (index < 0)
				return NaValue.NA;
			SegmentIndex si = SegmentIndex.getDefault();
			SegmentsValue value = si.getSegmentValue(combo);
			return new Integer(history.getMaxPossibleDiffForSegment(index,
					value));
		}
	}

	public void initialize() throws ApplicationException {
		super.initialize();
		reversedStats = new ReversedHitAndSkipStats[SummaryWnHistory
				.getHistoryCount() + 1];
		formats = new HitAndSkipStatsFormat[SummaryWnHistory.getHistoryCount() + 1];
		ticket = Lottery.get().createTicket();
	}

	protected void doStart(List currentTickets) {
		tickets = new ArrayList(currentTickets);
		// Sorting a copy leaves the caller's list in its order.
		Collections.sort(tickets, Lottery.get().getWinningNumbers()
				.getTicketReverseOrderComparator());
		List previousTickets = UtilFactory
				.findPreviousTickets(currentTickets);
		if (previousTickets != null) {
			wnHistory = new SummaryWnHistory(previousTickets)
					.getLatestDrawHistory();
		}
		// With no previous tickets, the history starts from an empty list.
		if (previousTickets == null) {
			wnHistory = new SummaryWnHistory(new ArrayList(1))
					.getLatestDrawHistory();
		}
		totalHistory = new SummaryWnHistory(new ArrayList(currentTickets))
				.getLatestDrawHistory();
		// New tables on every start, each sized to the number of known segment patterns.
		for (int i = 0; i < reversedStats.length; i++) {
			reversedStats[i] = new ReversedHitAndSkipStats(SegmentIndex
					.getDefault().size());
		}
		for (int i = 0; i < formats.length - 1; i++) {
			formats[i] = new SegmentStatsFormat(i, String.valueOf(-i),
					totalHistory.getCopy());
		}

		// Index -1 makes this format's min and max report NA.
		formats[formats.length - 1] = new SegmentStatsFormat(-1, Messages
				.getString(strings[4]), wnHistory);
		// Must come after the loop above so it picks the newly created last table.
		combinedStats = reversedStats[reversedStats.length - 1];
	}

	protected void doUpdate(int[] ticketA, int[] ticketB, boolean[] ticketC,
			long value) {
		ticket.setNumbers(ticketA);
		ticket.setBonuses(ticketB);
		for (int i = 0; i < SummaryWnHistory.getHistoryCount(); i++) {
			// A negative index means SegmentIndex does not know the pattern, and the depth is
			// skipped; each hit counts in its own table and in the combined one.
			SegmentsValue ticketSegments = totalHistory.getSegments(i, ticket);
			int segmentIndex = SegmentIndex.getDefault().getIndex(
					ticketSegments);
			if (segmentIndex >= 0) {
				reversedStats[i].hitTotal(segmentIndex);
				combinedStats.hitTotal(segmentIndex);
			}
		}

	}

	protected void doFilter(int[] ticketA, int[] ticketB, boolean[] ticketC,
			long value) {
		// Filter mode stays on for every table only while super.doFilter runs.
		for (int i = 0; i < reversedStats.length; i++) {
			reversedStats[i].setFilterMode(true);
		}
		super.doFilter(ticketA, ticketB, ticketC, value);
		for (int i = 0; i < reversedStats.length; i++) {
			reversedStats[i].setFilterMode(false);
		}
	}

	protected void doUpdate(int[] ticketA, int[] ticketB, int index) {
		// The previous winner joins wnHistory before this one is scored, so winner k is placed
		// against draws before it; index 0 adds nothing.
		if (index > 0) {
			WnTicket previousWinningTicket = (WnTicket) tickets
					.get(index - 1);
			wnHistory.increment(previousWinningTicket);
		}
		WnTicket winningTicket = (WnTicket) tickets.get(index);
		for (int i = 0; i < SummaryWnHistory.getHistoryCount(); i++) {
			SegmentsValue winningSegments = wnHistory.getSegments(i,
					winningTicket);
			int winningIndex = SegmentIndex.getDefault().getIndex(
					winningSegments);
			if (winningIndex < 0) {
				continue;
			}
			reversedStats[i].hitWn(winningIndex);
			combinedStats.hitWn(winningIndex);
			// When the inherited wnStats flag is set, winners also count as totals.
			if (wnStats) {
				reversedStats[i].hitTotal(winningIndex);
				combinedStats.hitTotal(winningIndex);
			}
		}
		// Every table, the combined one included, steps once per winner, even when all depths were
		// skipped.
		for (int i = 0; i < reversedStats.length; i++) {
			reversedStats[i].stepWn();
		}

	}

	protected void doFinish() {
		for (int i = 0; i < reversedStats.length; i++) {
			reversedStats[i].finishWn();
		}
	}

	public String getId() {
		return strings[0];
	}

	public StatsModule getModule() {
		return this;
	}

	public StatsDisplayer[] getDisplayers() {
		StatsDisplayer[] displayers = {
				new WNHSegmentsStatsDisplayer(this),
				new DefaultChartDisplayer(this, Messages
						.getString(strings[5]), null) };
		return new StatsDisplayer[] { new MultipageStatsDisplayer(getId(),
				Messages.getString(strings[3]), displayers) };
	}

	/**
	 * Returns the live array that the updates change.
	 */
	public HitAndSkipStats[] getStats() {
		return reversedStats;
	}

	public HitAndSkipStatsFormat[] getFormat() {
		return formats;
	}

	public boolean isApplicable() {
		// The module applies only if the license check passes, the property read with strings[1]
		// does not equal strings[2], and both ticket number counts match.
		boolean flag = LicenseChecker.checkLicense(null, null, null);
		if (flag) {
			// A matching property value disables the module
			flag = !strings[2]
					.equals(LicenseChecker.getProperty(null, null, strings[1]))
					&& Lottery.get().getTicketNumberCount() == Lottery.get()
							.getWinningNumbers().getTicketNumberCount();
		}
		return flag;
	}

	public String getDisplayName() {
		return Messages.getString(strings[3]);
	}

	public HitAndSkipStats[] getHitAndSkipStats() {
		return reversedStats;
	}

	/**
	 * Indexes 0, 3, 4 and 5 give the id, display name, combined label and chart title.
	 */
	private static String[] strings;
	static {
		String[] values = new String[6];
		values[0] = decode("");
		values[1] = decode("");
		values[2] = decode("");
		values[3] = decode("");
		values[4] = decode("");
		values[5] = decode("");
		strings = values;
	}

	/** Decodes an obfuscated string constant with a repeating five-value XOR key. */
	private static String decode(String encoded) {
		// Same scheme as the nested decode, but with a different set of five keys.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 109;
				break;
			case 1:
				key = 7;
				break;
			case 2:
				key = 67;
				break;
			case 3:
				key = 60;
				break;
			default:
				key = 45;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
