/*
 * Records, for each position in a sorted set of numbers, how far each number lies from the next
 * one, keeping one HitAndSkipStats per adjacent pair. doStart must run first, because it sizes the
 * arrays that both doUpdate overloads and doFinish index by pair position. One doUpdate counts
 * pairs into the totals, and the other records winning-number hits and steps. The module serves as
 * its own stats provider and exposes its data through a multipage displayer holding a table and a
 * chart.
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

import java.util.List;

public class NumberDistanceStatsModule extends AbstractStatsModule implements HitAndSkipStatsProvider {

	/**
	 * Index i holds the gaps between number i and number i+1, so n numbers use n-1 slots.
	 */
	private HitAndSkipStats[] distanceStats;

	/**
	 * Parallel to distanceStats, with one label format per pair position.
	 */
	private HitAndSkipStatsFormat[] distanceFormats;

	/**
	 * Message keys and the module ID, filled once when the class loads.
	 */
	private static String[] strings;

	static {
		String[] values = new String[5];
		values[0] = decode("", 102, 78, 55, 98, 37);
		values[1] = decode("", 102, 78, 55, 98, 37);
		values[2] = decode("", 102, 78, 55, 98, 37);
		values[3] = decode("", 102, 78, 55, 98, 37);
		values[4] = decode("", 102, 78, 55, 98, 37);
		strings = values;
	}

	// XORs each character with the key value chosen by its position modulo 5
	private static String decode(String text, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public NumberDistanceStatsModule() {
		super(1700);
	}

	public void initialize() throws ApplicationException {
		super.initialize();
	}

	protected void doStart(List eventsList) {
		// Taking the larger count lets one array serve both sets; counts of 6 and 5 give 5 pair
		// slots.
		int length = ticketNumberCount > wnTicketNumberCount ?
				ticketNumberCount : wnTicketNumberCount;
		distanceStats = new HitAndSkipStats[length - 1];
		distanceFormats = new HitAndSkipStatsFormat[distanceStats.length];
		for (int i = 0; i < distanceStats.length; i++) {
			// Gaps are stored offset by minNumber, so with range 1 to 49 there are 48 slots.
			distanceStats[i] = new HitAndSkipStats(maxNumber - minNumber);
			distanceFormats[i] = new DistanceFormat(i);
		}
	}

	protected void doUpdate(int[] allNumbers, int[] wnNumbers, boolean[] allHits, long totalGames) {
		for (int i = 0; i < allNumbers.length - 1; i++) {
			// A pair is left out of the totals when either of its numbers is flagged in allHits.
			if (allHits[i] || allHits[i+1]) {
				continue;
			}
			int distance = allNumbers[i+1] - allNumbers[i] - minNumber;
			// A negative result comes from equal or descending neighbours, for example 5 and 5
			// with minNumber 1.
			if (distance < 0) {
				continue;
			}
			distanceStats[i].hitTotal(distance);
		}
	}

	protected void doUpdate(int[] allNumbers, int[] wnNumbers, int maxWinPlace) {
		for (int i = 0; i < allNumbers.length - 1; i++) {
			// skip pairs with a number outside the module's range
			if (allNumbers[i] < minNumber || allNumbers[i] > maxNumber) {
				continue;
			}
			if (allNumbers[i+1] < minNumber || allNumbers[i+1] > maxNumber) {
				continue;
			}
			// With minNumber 1, the numbers 3 and 7 give index 3.
			int distance = allNumbers[i+1] - allNumbers[i] - minNumber;
			if (distance >= 0) {
				// When wnStats is set, the winning gap also counts toward the totals.
				distanceStats[i].hitWn(distance);
				if (wnStats) {
					distanceStats[i].hitTotal(distance);
				}
			}
			// This runs for every pair that passes the range checks, even when the distance was
			// negative.
			distanceStats[i].stepWn();
		}
	}

	protected void doFinish() {
		for (int i = 0; i < distanceStats.length; i++) {
			distanceStats[i].finishWn();
		}
	}

	public String getDisplayName() {
		return Messages.getString(strings[0]);
	}

	public String getId() {
		return strings[4];
	}

	public StatsModule getModule() {
		return this;
	}

	public StatsDisplayer[] getDisplayers() {
		// The table and chart pages are grouped into one multipage displayer under this module's
		// ID.
		StatsDisplayer[] children = new StatsDisplayer[] {
				new NumberDistanceStatsDisplayer(this),
				new DefaultChartDisplayer(this, Messages.getString(strings[2]), strings[1])
		};
		return new StatsDisplayer[] {
				new MultipageStatsDisplayer(getId(), Messages.getString(strings[3]), children)
		};
	}

	public HitAndSkipStats[] getStats() {
		return distanceStats;
	}

	public HitAndSkipStatsFormat[] getFormat() {
		return distanceFormats;
	}

	public HitAndSkipStats[] getHitAndSkipStats() {
		return distanceStats;
	}

	int distanceCount() {
		int ticketCount = packageStats ? this.ticketNumberCount : 0;
		int wnNumberCount = wnStats ? this.wnTicketNumberCount : 0;
		// Only the enabled sets count, so with only wnStats on and 5 winning numbers this gives 4.
		return Math.max(ticketCount, wnNumberCount) - 1;
	}

	private static class DistanceFormat extends HitAndSkipStatsFormat {

		private int base;

		private static String labelKey;

		static {
			labelKey = decode("", 30, 4, 50, 77, 90);
		}

		public DistanceFormat(int i) {
			base = i;
		}

		public String getComboName() {
			// Position 0 is labelled with 2 followed by 1.
			return new StringBuffer(String.valueOf(Messages.getString(labelKey))).append(' ').append(base + 2).append("").append(base + 1).toString();
		}

		public String getChartAnnotation(int combo, boolean first, HitAndSkipStats module) {
			if (first) {
				return super.getChartAnnotation(combo, first, module);
			}
			return null;
		}

		public Object formatCombo(int combo, HitAndSkipStats notUsed) {
			// Adding minNumber reverses the offset that doUpdate subtracted, which turns a slot
			// index back into a gap.
			int number1 = combo + minNumber;
			return new Integer(number1);
		}
	}
}
