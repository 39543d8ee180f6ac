/*
 * Accepts or rejects a ticket by how many of its numbers fall into each number group. The
 * constructor stores the per-group selection flags and min/max limits, and counts how many groups
 * are selected. It sizes groupCounts to the passed group list, or to the shared default groups.
 * doFilter refills groupCounts for each ticket, counts the selected groups whose count is within
 * their limits, and optionally checks how many groups are hit at all. The result then depends on
 * matchAny.
 */
package com.cyleno.numbergroups;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

import java.util.Arrays;

class NumberGroupsTicketFilter extends AbstractTicketFilter
{
	NumberGroups groups;
	int ticketNumberCount;
	boolean[] numberSelected;
	int[] minCounts;
	int[] maxCounts;
	int[] groupCounts;
	boolean matchAny;
	int minGroups;
	int maxGroups;
	int selectedCount;
	boolean requireAll;

	public NumberGroupsTicketFilter(boolean[] numberSelected,
			int[] minCounts, int[] maxCounts,
			boolean matchAny, boolean requireAll, int minGroups, int maxGroups)
	{
		this(numberSelected, minCounts, maxCounts, matchAny,
			 NumberGroups.getDefault(), requireAll, minGroups, maxGroups);
	}

	public NumberGroupsTicketFilter(boolean[] numberSelected,
			int[] minCounts, int[] maxCounts,
			boolean matchAny, NumberGroups groups,
			boolean requireAll, int minGroups, int maxGroups)
	{
		super();

		int i;

		this.numberSelected = numberSelected;
		this.minCounts = minCounts;
		this.maxCounts = maxCounts;
		this.matchAny = matchAny;
		ticketNumberCount = Lottery.get().getTicketNumberCount();
		this.groups = groups;
		groupCounts = new int[groups.size()];
		selectedCount = 0;

		for (i = 0; i < numberSelected.length; i++)
			if (numberSelected[i])
				selectedCount++;

		this.requireAll = requireAll;
		this.minGroups = minGroups;
		this.maxGroups = maxGroups;
	}


	@Override
	protected boolean doFilter(Ticket ticket, WorkerController workerController)
	{
		int i;
		int valueMatch;
		int groupCount;

		// groupCounts is instance state reused by every call, so it must be cleared before
		// counting this ticket.
		Arrays.fill(groupCounts, 0);

		// Count numbers in each group
		for (i = 0; i < ticketNumberCount; i++)
		{
			int number = ticket.getNumberAt(i);
			int group = groups.getGroupForNumber(number);

			// Numbers outside every group are ignored.
			if (group >= 0)
				groupCounts[group]++;
		}

		// Count selected groups whose number count lies within their limits
		valueMatch = 0;

		// Bounded by the shorter of groupCounts and numberSelected; minCounts and maxCounts must
		// be at least as long as that bound.
		for (i = 0; i < groupCounts.length && i < numberSelected.length; i++)
			if (numberSelected[i])
				if (groupCounts[i] >= minCounts[i])
					if (groupCounts[i] <= maxCounts[i])
						valueMatch++;

		// Optionally check how many groups are hit at all
		if (requireAll)
		{
			// Example: counts 2, 0, 3, 1 hit three groups, which passes with minGroups 2 and
			// maxGroups 3 and fails with maxGroups 2.
			groupCount = 0;

			for (i = 0; i < groupCounts.length; i++)
				if (groupCounts[i] > 0)
					groupCount++;

			if (groupCount < minGroups)
				return false;
			if (groupCount > maxGroups)
				return false;
		}

		// Either every selected group has to match, or one match is enough
		if (matchAny)
			return valueMatch == selectedCount;

		// Example: with three groups selected, matchAny set requires valueMatch to be 3, while
		// cleared it passes with 1.
		return valueMatch > 0;
	}
}
