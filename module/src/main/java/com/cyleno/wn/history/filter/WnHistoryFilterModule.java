package com.cyleno.wn.history.filter;

import com.cyleno.filter.AbstractFilterModule;

/**
 * What the winning-number history filters share: the switch that turns them off, the range
 * tracking ids of the history sums and differences, and their nature.
 */
public class WnHistoryFilterModule
{
	/** When set, the history filters build no ticket filter. */
	public static boolean disabled = false;

	/**
	 * @param diff the id of the differences of the history sums, else of the sums
	 * @param drawIndex the history level
	 */
	public static String getRangeTrackingId(boolean diff, int drawIndex)
	{
		return WnHistoryFilterModule.class.getName() + (diff ? ".diff" : ".sum") + drawIndex;
	}

	/** The history filters depend on the winning numbers. */
	public static class Nature extends AbstractFilterModule.DefaultNature
	{
		public boolean dependsOnWinningNumbers()
		{
			return true;
		}
	}
}
