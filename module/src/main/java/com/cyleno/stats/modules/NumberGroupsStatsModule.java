/*
 * Counts, for each number group, how many of a ticket's numbers fall in it. These counts feed the
 * hit-and-skip statistics of the parent sums module, with one statistics per group.
 */
package com.cyleno.stats.modules;

import com.cyleno.numbergroups.NumberGroups;

import java.util.List;

/**
 * Hit-and-skip statistics of how many of each ticket's numbers fall in each number group.
 */
public class NumberGroupsStatsModule extends SumsStatsModule {

	private NumberGroups groups;

	protected void doStart(List issuances) {
		// The groups are read before super.doStart because that call uses getStatsCount, which
		// needs them.
		groups = NumberGroups.getDefault();
		super.doStart(issuances);
	}

	protected int getStatsCount() {
		return groups.size();
	}

	protected int getValueCount() {
		return Math.max(ticketNumberCount, wnTicketNumberCount) + 1;
	}

	protected void computeValues(int[] numbers, int[] values) {
		java.util.Arrays.fill(values, 0);
		for (int i = 0; i < numbers.length; i++) {
			int group = groups.getGroupForNumber(numbers[i]);
			if (group >= 0)
				values[group]++;
		}
	}

	protected String getComboName(int statsIndex) {
		return "Group " + (statsIndex + 1);
	}

	public String getDisplayName() {
		return "Number Groups";
	}
}
