/*
 * Gathers hit-and-skip statistics of per-ticket values, by default the sum of a ticket's numbers.
 * doStart creates one HitAndSkipStats per statistics and a shared values buffer. Each doUpdate
 * computes a ticket's values. Plain tickets record them as total hits. Winning tickets record them
 * as winning-number hits followed by a step. doFinish closes the winning-number series. Subclasses
 * change what is counted by overriding getStatsCount, getValueCount and computeValues.
 */
package com.cyleno.stats.modules;

import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.HitAndSkipStatsProvider;
import com.cyleno.stats.StatsDisplayer;
import com.cyleno.stats.StatsModule;

import java.util.List;

/**
 * Hit-and-skip statistics of the sums of the tickets' numbers; the base of the statistics of one value
 * (or one value per part) of each ticket, which override <code>getStatsCount</code>,
 * <code>getValueCount</code>, <code>computeValues</code> and the names.
 */
public class SumsStatsModule extends AbstractStatsModule implements HitAndSkipStatsProvider {

	protected HitAndSkipStats[] stats;
	protected HitAndSkipStatsFormat[] formats;
	private int[] values;

	protected int getStatsCount() {
		return 1;
	}

	protected int getValueCount() {
		// Slots run from 0 to the largest possible sum. For example, with maxNumber 49 and 6
		// numbers per ticket, 295 slots cover sums 0 to 294.
		return maxNumber * Math.max(ticketNumberCount, wnTicketNumberCount) + 1;
	}

	protected void computeValues(int[] numbers, int[] values) {
		values[0] = 0;
		for (int i = 0; i < numbers.length; i++)
			values[0] += numbers[i];
	}

	protected String getComboName(int statsIndex) {
		return "Sum";
	}

	protected void doStart(List issuances) {
		stats = new HitAndSkipStats[getStatsCount()];
		formats = new HitAndSkipStatsFormat[stats.length];
		// values is reused by every doUpdate call, so computeValues must overwrite each slot it
		// fills.
		values = new int[stats.length];
		for (int i = 0; i < stats.length; i++) {
			stats[i] = new HitAndSkipStats(getValueCount());
			formats[i] = new ValueFormat(getComboName(i));
		}
	}

	protected void doUpdate(int[] numbers, int[] bonuses, boolean[] packageNumbers, long packageMask) {
		computeValues(numbers, values);
		for (int i = 0; i < stats.length; i++)
			stats[i].hitTotal(values[i]);
	}

	protected void doUpdate(int[] numbers, int[] bonuses, int wnIdx) {
		computeValues(numbers, values);
		for (int i = 0; i < stats.length; i++) {
			stats[i].hitWn(values[i]);
			// Winning tickets add to the totals only when wnStats is set. stepWn runs after each
			// winning-number hit.
			if (wnStats)
				stats[i].hitTotal(values[i]);
			stats[i].stepWn();
		}
	}

	protected void doFinish() {
		for (int i = 0; i < stats.length; i++)
			stats[i].finishWn();
	}

	public String getId() {
		return getClass().getName();
	}

	public String getDisplayName() {
		return "Sums";
	}

	public StatsModule getModule() {
		return this;
	}

	public StatsDisplayer[] getDisplayers() {
		return new StatsDisplayer[] { new MultipageStatsDisplayer(getId(), getDisplayName(), new StatsDisplayer[] {
				new DefaultTableDisplayer(this, getDisplayName(), null),
				new DefaultChartDisplayer(this, getDisplayName(), null) }) };
	}

	public HitAndSkipStats[] getStats() {
		return stats;
	}

	public HitAndSkipStatsFormat[] getFormat() {
		return formats;
	}

	public HitAndSkipStats[] getHitAndSkipStats() {
		return stats;
	}

	private static class ValueFormat extends HitAndSkipStatsFormat {
		private final String comboName;

		ValueFormat(String comboName) {
			this.comboName = comboName;
		}

		public String getComboName() {
			return comboName;
		}

		public Object formatCombo(int index, HitAndSkipStats stats) {
			// The combination label is the slot index itself, since each slot index equals the
			// value it counts.
			return Integer.valueOf(index);
		}
	}
}
