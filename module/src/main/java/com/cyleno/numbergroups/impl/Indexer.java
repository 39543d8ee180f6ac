/*
 * Builds and caches, for each pairing of a group set and a ticket config, a sorted list of every
 * acceptable way the drawn main numbers can spread across the groups, as a count per group. get
 * looks for a cached instance whose config and groups are equal to the arguments and builds one if
 * none is found. Building walks every per-group count combination with WheelIterator, keeps those
 * whose total lies between a computed minimum and maximum, and turns each into a distribution
 * through a dash-joined key.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupDistribution;
import com.cyleno.numbergroups.api.NumberGroupSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.util.WeakSet;

public class Indexer {

	private final NumberGroupSet groups;
	private final TicketConfig config;
	private final ArrayList<NumberGroupDistribution> distributions;
	
	
	/**
	 * Holds indexers weakly, so one no longer referenced elsewhere can be collected and is rebuilt
	 * on a later get.
	 */
	private static final WeakSet<Indexer> cache = new WeakSet<Indexer>(20);
	
	public static Indexer get(NumberGroupSet groups, TicketConfig config) {
		Indexer res = null;
		// Lookup and insertion share one lock, so concurrent callers with equal arguments get the
		// same instance rather than each adding one.
		synchronized(Indexer.class) {
			for (Indexer i : cache) {
				if (i.config.equals(config) && i.groups.equals(groups)) {
					res = i;
					break;
				}
			}
			
			if (null == res) {
				res = new Indexer(groups, config);
				cache.add(res);
			}
			
			return res;
		}
	}
	
	private Indexer(NumberGroupSet groups, TicketConfig config) {
		this.groups = groups;
		this.config = config;
		
		distributions = new ArrayList<NumberGroupDistribution>(createDistributions(groups, config));
		// Sorting once here means every caller of getAllCombinations sees the same ordered list.
		Collections.sort(distributions);
	}
	
	public static NumberGroupDistribution getDistribution(int[] combo) {
		// Joins the counts with dashes, so a combo of {2, 3, 1} gives the key "2-3-1".
		StringBuilder sb = new StringBuilder(combo.length * 3);
		for (int i = 0; i < combo.length; ++i) {
			sb.append(combo[i]);
			if (i < combo.length - 1) sb.append("-");
		}
		
		return Accessor.DEFAULT.createDistribution(sb.toString());
	}
	
	public List<? extends NumberGroupDistribution> getAllCombinations() {
		// The list is shared by every user of a cached indexer, so callers get a read-only view.
		return Collections.unmodifiableList(distributions);
	}

		
	private static List<NumberGroupDistribution> createDistributions(NumberGroupSet groupSet, TicketConfig config) {
		
		// The set drops pool numbers that appear in several groups, while the list keeps every
		// copy; their sizes are compared with the lottery's pool number count below.
		Set<PoolNumber> poolNumbers = new HashSet<PoolNumber>(config.getNumberRange());
		ArrayList<PoolNumber> poolNumbersWithOverlap = new ArrayList<PoolNumber>(config.getNumberRange());
		
		List<? extends NumberGroup> groups = groupSet.getGroups();
		int[][] pools = new int[groupSet.getSize()][];
		for (int i = 0; i < pools.length; ++i) {
			NumberGroup group = groups.get(i);
			// Possible counts of drawn numbers in this group, 0 to the group's maximum; a maximum
			// of 3 gives {0, 1, 2, 3}.
			int[] pool = new int[group.getMaxCount(config) + 1];
			for (int j = 0; j < pool.length; ++j) pool[j] = j;
			pools[i] = pool;
			
			// Every group must be an AbstractNumberGroup, or this cast throws.
			poolNumbers.addAll(Arrays.asList(((AbstractNumberGroup)group).getPoolNumbers()));
			poolNumbersWithOverlap.addAll(Arrays.asList(((AbstractNumberGroup)group).getPoolNumbers()));
		}
		
		// total count of pool numbers available in the lottery
		int poolNumberCount = config.getNumberRange();
		// With separate main pools each position has its own range, so 49 numbers and 6 positions
		// give 294 pool numbers.
		if (!config.isSingleMainPool()) poolNumberCount *= config.getMainNumberCount();

		// min count of numbers from groups
		int minNumberCountInGroups = config.getMainNumberCount();

		// max possible count of numbers from groups
		int maxNumberCountInGroups = config.getMainNumberCount() * pools.length;
		// For example, 49 pool numbers with the groups' lists together holding 49 entries forces
		// every combo to total exactly the main count, say 6.
		if (poolNumberCount == poolNumbersWithOverlap.size()) {
			// groups cover all pool numbers exactly once, so they hold exactly "mainCount" numbers
			minNumberCountInGroups = config.getMainNumberCount();
			maxNumberCountInGroups = config.getMainNumberCount();
		} else {
			// if some pool numbers are not covered, then distribution might not cover all groups
			if (poolNumberCount > poolNumbers.size()) {
				// Drawn numbers may fall outside every group: with 49 pool numbers, 40 of them in
				// groups and 6 main numbers, the minimum becomes max(0, 6 - 9) = 0.
				minNumberCountInGroups = Math.max(0, 
						minNumberCountInGroups - (poolNumberCount - poolNumbers.size()));
			}
		}
		
		ArrayList<NumberGroupDistribution> res = new ArrayList<NumberGroupDistribution>();
		int[] combo = new int[pools.length];
		WheelIterator iterator = new WheelIterator(pools);
		while (iterator.read(combo)) {

			// count numbers in groups and see if the combo is acceptable
			int sum = 0;
			for (int x : combo) sum += x;
			
			if (sum >= minNumberCountInGroups && sum <= maxNumberCountInGroups) {
				// combo is overwritten on the next read, so its values are copied into the key
				// string before that happens.
				NumberGroupDistribution ngd = getDistribution(combo);
				res.add(ngd);
			}
		}

		return res;
	}
	
}
