/*
 * Tracks how far each drawn number position moves relative to a reference ticket, one hit-and-skip
 * counter per position, and exposes the counters to chart and table displayers. doStart sizes the
 * counters and picks the base numbers from the first ticket, the two doUpdate overloads record
 * movements during a run, and doFinish closes the counters and drops the ticket list. Per-position
 * movement is stored at index movement plus spread, so negative moves fit into an array.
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
import com.cyleno.ticket.Ticket;

import java.util.ArrayList;
import java.util.List;

public class NumberMovementStatsModule extends AbstractStatsModule implements HitAndSkipStatsProvider {
	private HitAndSkipStats[] stats;
	private HitAndSkipStatsFormat[] formats;
	private List tickets;
	private int [] baseNumbers;
	private int spread;
	private static String[] strings;

	static {
		int[] key = {57, 35, 96, 83, 84};
		strings = new String[] {
			decode("", key),
			decode("", key),
			decode("", key),
			decode("", key),
			decode("", key),
		};
	}

	// XORs each character with the repeating key
	private static String decode(String text, int[] key) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	public NumberMovementStatsModule() {
		super(1900);
	}

	public void initialize() throws ApplicationException {
		super.initialize();
		// Arrays are only sized here; their elements are created in doStart, so doStart must run
		// before any update.
		stats = new HitAndSkipStats[ticketNumberCount];
		formats = new HitAndSkipStatsFormat[ticketNumberCount];
	}

	protected void doStart(List tickets) {
		// Largest possible shift of a position, e.g. numbers 1..49 with 6 per ticket give 49-1+1-6
		// = 43.
		spread = maxNumber - minNumber + 1 - ticketNumberCount;

		for (int i = 0; i < stats.length; i++) {
			// Moves span -spread..spread, so 2*43+1 = 87 slots; a move of 0 lands at slot 43.
			stats[i] = new HitAndSkipStats(spread * 2 + 1);
			formats[i] = new ComboFormat(i);
		}

		baseNumbers = new int[ticketNumberCount];
		// Default base is the lowest possible ticket (min, min+1, ...), used when no tickets are
		// given.
		for (int i = 0; i < baseNumbers.length; i++) {
			baseNumbers[i] = minNumber + i;
		}

		if (tickets.size() > 0) {
			Ticket ticket = (Ticket) tickets.get(0);
			baseNumbers = ticket.getNumbers(baseNumbers);
		}
		
		this.tickets = new ArrayList(tickets);
	}

	protected void doUpdate(int[] numbers, int[] bonusNumbers, boolean[] hits, long tickCount) {
		for (int i = 0; i < numbers.length; i++) {
			if (!hits[i]) {
				// For positions that missed, records the distance of the drawn number from the
				// base number, shifted by spread.
				stats[i].hitTotal(numbers[i] - baseNumbers[i] + spread);
			}
		}
	}
	
	protected void doUpdate(int[] numbers, int[] bonusNumbers, int ticketIndex) {
		// Compares the draw against the ticket after the given index; the last ticket has no
		// successor and records nothing.
		if (ticketIndex + 1 < this.tickets.size()) {
			Ticket ticket = (Ticket) tickets.get(ticketIndex + 1);
			for (int i = 0; i < numbers.length; i++) {
				// Stops at the shorter of the draw and the ticket.
				if (i >= ticket.getTicketNumberCount()) break;
				// Out-of-range numbers are skipped, so their index could fall outside the counter
				// array.
				if (numbers[i] < minNumber || numbers[i] > maxNumber) continue;
				int movement = numbers[i] - ticket.getNumberAt(i);
				stats[i].hitWn(movement + spread);
				if (wnStats) {
					stats[i].hitTotal(movement + spread);
				}
				stats[i].stepWn();
			}
		}
	}
	
	protected void doFinish() {
		for (int i = 0; i < stats.length; i++) {
			stats[i].finishWn();
		}
		
		tickets.clear();
		// The list is null afterwards, so doStart must run again before the per-ticket doUpdate.
		tickets = null;
	}

	public String getId() {
		return strings[4];
	}
	
	public StatsModule getModule() {
		return this;
	}
	
	public StatsDisplayer[] getDisplayers() {
		// Both views share this module's stats and are shown as pages of one multipage displayer.
		StatsDisplayer [] displayers = new StatsDisplayer[] {
			new NumberMovementStatsDisplayer(this),
			new DefaultChartDisplayer(this, Messages.getString(strings[3]), strings[2]),
		};
		
		return new StatsDisplayer[] {
			new MultipageStatsDisplayer(getId(), Messages.getString(strings[1]), displayers),
		};
	}

	public HitAndSkipStats[] getStats() {
		return stats;
	}

	public HitAndSkipStatsFormat[] getFormat() {
		return formats;
	}

	public boolean isApplicable () {
		// Movement per position only makes sense when tickets and winning draws have the same
		// count of numbers.
		if (Lottery.get().getTicketNumberCount() == Lottery.get().getWinningNumbers().getTicketNumberCount()) {
			return true;
		} else {
			return false;
		}
	}

	public String getDisplayName() {
		return Messages.getString(strings[0]);
	}

	public HitAndSkipStats[] getHitAndSkipStats() {
		return stats;
	}
	
	private static class ComboFormat extends HitAndSkipStatsFormat {
		private int offset;
		private int comboNumber;
		private static String labelKey;

		static {
			labelKey = decode("", new int[] {34, 99, 73, 42, 116});
		}

		public ComboFormat(int comboNumber) {
			this.comboNumber = comboNumber;
			// Matches the lowest slot to -spread, e.g. range 49 and 6 numbers give -43, so slot 43
			// shows 0.
			offset = -(Lottery.get().getNumberRange() - Lottery.get().getTicketNumberCount());
		}

		public String getComboName() {
			// Combo numbers are zero-based internally and shown one-based.
			return new StringBuffer(String.valueOf(Messages.getString(labelKey))).append(' ').append(comboNumber + 1).toString();
		}

		public Object formatCombo(int index, HitAndSkipStats stats) {
			return new Integer(offset + index);
		}

		public String getChartAnnotation(int index, boolean top, HitAndSkipStats stats) {
			if (isDividerIndex(index, stats)) {
				return super.getChartAnnotation(index, top, stats);
			} else {
				return null;
			}
		}

		public boolean isDividerIndex(int index, HitAndSkipStats stats) {
			int number = offset + index;
			// Marks multiples of ten, including negatives such as -40, as chart dividers.
			return (number % 10) == 0;
		}
	}
}
