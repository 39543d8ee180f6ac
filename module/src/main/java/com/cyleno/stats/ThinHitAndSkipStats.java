package com.cyleno.stats;

import ver4.com.cyleno.FeatureManager;
import com.cyleno.util.DoubleWrapper;
import com.cyleno.util.MedianCalc;
import com.cyleno.util.NumberWrapper;
import com.cyleno.util.UtilFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Statistics for Hit&Skip generator-module
 */
public class ThinHitAndSkipStats extends HitAndSkipStats
{
	static final long serialVersionUID = 1L;

	/**
	 * HitEntry for specific winning number
	 */
	private static class HitEntry implements Comparable
	{
		/**
		 * Index
		 */
		private int index;

		/**
		 * Total hits
		 */
		private long totalHits = 0;

		/**
		 * Hits for selected interval (filtered)
		 */
		private long filterHits = 0;
		
		/**
		 * Hits for past n draw
		 */
		private int hitCount = 0;

		/**
		 * Latest gap
		 */
		private int latest = 0;

		/**
		 * Min gap
		 */
		private int minGap = Integer.MAX_VALUE;

		/**
		 * Max gap
		 */
		private int maxGap = 0;

		/**
		 * Number of draws since last hit
		 */
		private int sinceLast = 0;

		/**
		 * Latest repeatings
		 */
		private int repeats = 0;
		
		/**
		 * Sum of past gaps (used for average or due calculation)
		 */
		private float gapSum = 0;

		/**
		 * Median
		 */
		private float medianGap = 0;

		/**
		 * Calculates all parts of median (for past n draw)
		 */
		private MedianCalc medianCalc = new MedianCalc();

		/**
		 * Constructs HitEntry for specific index
		 */
		public HitEntry(int index)
		{
			this.index = index;
		}

		/**
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		public int compareTo(Object o)
		{
			return index - ((HitEntry) o).index;
		}
	}

	/**
	 * do we have to work in "filter" mode
	 */
	private boolean filterMode = false;
	
	/**
	 * it is used for comulative statistics
	 */
	private Map entries = new HashMap();

	/**
	 * it is used after finishing to have index ordering
	 */
	private ArrayList sortedEntries = new ArrayList();

	private int strengthScale;
	
	/**
	 * Creates new statistics object
	 */
	public ThinHitAndSkipStats()
	{
		this(1);
	}
	
	/**
	 * Creates new statistics object
	 */
	public ThinHitAndSkipStats(int strengthScale)
	{
		super(0);
		this.strengthScale = strengthScale;
		clearAll();
	}

	/**
	 * Clears all data
	 */
	private void clearAll()
	{
		entries.clear();
		sortedEntries.clear();
		counter = 0;
		total = 0;
	}

	/**
	 * Gets HitEntry object for specified index.
	 * If no such entry, then creates new (cumulative mode)
	 *
	 * @param index
	 * @return HitEntry
	 */
	private HitEntry entryFor(int index)
	{
		try
		{
			HitEntry e = (HitEntry) entries.get(new Integer(index));
			if (e == null)
			{
				e = new HitEntry(index);
				e.sinceLast = counter; // initial value
				entries.put(new Integer(index), e);
			}
			return e;
		}
		catch (OutOfMemoryError err)
		{
			entries.clear();
			sortedEntries.clear();
			System.gc();
			throw err;
		}
	}

	/**
	 * Gets HitEntry object for specified index.
	 * Returns null if out of range.
	 *
	 * @param index
	 * @return HitEntry
	 */
	private HitEntry entryAt(int index)
	{
		if (index < 0)
			return null;

		if (index < sortedEntries.size())
			return (HitEntry) sortedEntries.get(index);
		else
			return null;
	}

	/**
	 * @see WnStatsEnvironment#hitWn(int)
	 */
	public void hitWn(int index)
	{
		HitEntry e = entryFor(index);

		// hits
		e.hitCount++;

		if (e.hitCount == 1) // first hit
		{
			e.latest = e.sinceLast+1;
			e.maxGap = e.sinceLast;
			e.gapSum += e.sinceLast;
			e.medianCalc.add(e.sinceLast);
		}
		if (e.latest == e.sinceLast)
		{
			e.repeats++;
		}

		if (e.sinceLast > 0)
		{
			if (e.hitCount > 1)
			{
				if (e.sinceLast < e.minGap)
					e.minGap = e.sinceLast;
				if (e.sinceLast > e.maxGap)
					e.maxGap = e.sinceLast;
				e.gapSum += e.sinceLast;
				e.medianCalc.add(e.sinceLast);
			}
		}
		e.sinceLast = 0;
	}

	/**
	 * Hit specified number total times (cumulative mode)
	 */
	public void hitTotal(int index)
	{
		hitTotal(index,1); // default
	}

	/**
	 * Hit specified number total times (cumulative mode)
	 */
	public void hitTotal(int index,int multi)
	{
		if (filterMode)
		{
			HitEntry e = (HitEntry)entries.get(new Integer(index));
			if (e == null)
				return;
			e.filterHits+=multi;
			return;
		}
		HitEntry e = entryFor(index);
		e.totalHits+=multi;
		total+=multi;
	}

	/**
	 * @see WnStatsEnvironment#stepWn()
	 */
	public void stepWn()
	{
		counter++;
		for (Iterator i=entries.values().iterator();i.hasNext();)
		{
			HitEntry e = (HitEntry)i.next();
			e.sinceLast++;
		}
	}

	/**
	 * @see WnStatsEnvironment#finishWn()
	 */
	public void finishWn()
	{
		for (Iterator i=entries.values().iterator();i.hasNext();)
		{
			HitEntry e = (HitEntry) i.next();

			if (e.hitCount > 0)
			{
				e.gapSum /= e.hitCount;
				e.medianGap = e.medianCalc.result();
			}
			else
			{
				e.medianGap =0;
				e.gapSum = 0;
			}
			if (e.hitCount == 0)
				e.latest = 0; // no one hit
			if (e.hitCount < 2)
				e.minGap = 0; // no min
		}
		sortedEntries = new ArrayList(entries.values());
		Collections.sort(sortedEntries);
	}

	/**
	 * @see WnStatsEnvironment#size()
	 */
	public int size()
	{
		return sortedEntries.size();
	}

	/**
	 * @see WnStatsEnvironment#getTotalHits(int)
	 */
	public long getTotalHits(int index)
	{
		return entryAt(index).totalHits;
	}

	/**
	 * Gets number of winning number hits for specified index
	 */
	int getWnHits(int index)
	{
		return entryAt(index).hitCount;
	}

	/**
	 * @see WnStatsEnvironment#getTotalHitsPercentage(int)
	 */
	public Comparable getTotalHitsPercentage(int index)
	{
		HitEntry e = entryAt(index);
		return UtilFactory.percentageFormat(FeatureManager.isPublicRelease() ? 1 : 3,
				(total == 0) ? 0 : (1. * e.totalHits / total));
	}

	/**
	 * @see WnStatsEnvironment#getLatest(int)
	 */
	public Comparable getLatest(int index)
	{
		HitEntry e = entryAt(index);
		return e.hitCount != 0 ? new NumberWrapper(new Integer(e.latest)) : NA;
	}

	/**
	 * @see WnStatsEnvironment#getLatestMin(int)
	 */
	public Comparable getLatestMin(int index)
	{
		HitEntry e = entryAt(index);
		return e.hitCount >= 2 ? new NumberWrapper(new Integer(e.minGap)) : NA;
	}

	/**
	 * @see WnStatsEnvironment#getLatestMax(int)
	 */
	public Comparable getLatestMax(int index)
	{
		HitEntry e = entryAt(index);
		return e.hitCount >= 1 ? new NumberWrapper(new Integer(e.maxGap)) : NA;
	}

	/**
	 * @see WnStatsEnvironment#getLatestAvg(int)
	 */
	public Comparable getLatestAvg(int index)
	{
		HitEntry e = entryAt(index);
		return e.hitCount >= 1 ? new NumberWrapper(new Integer((int) (e.gapSum + 0.5))) : NA; // rounding
	}

	/**
	 * @see com.cyleno.stats.WnStatsEnvironment#getLatestMedian(int)
	 */
	public Comparable getLatestMedian(int index)
	{
		HitEntry e = entryAt(index);
		return e.hitCount >= 1 ? new NumberWrapper(new Integer((int) (e.medianGap + 0.5))) : NA; // rounding
	}

	/**
	 * @see WnStatsEnvironment#getLatestRepeats(int)
	 */
	public Comparable getLatestRepeats(int index)
	{
		HitEntry e = entryAt(index);
		return new NumberWrapper(new Integer(e.repeats));
	}

	/**
	 * @see WnStatsEnvironment#getPeriod(int)
	 */
	public Comparable getPeriod(int index)
	{
		HitEntry e = entryAt(index);
		return e.hitCount != 0 ? new DoubleWrapper(1. * counter / e.hitCount) : NA;
	}

	/**
	 * @see WnStatsEnvironment#getDue(int)
	 */
	public Comparable getDue(int index)
	{
		HitEntry e = entryAt(index);
		return (e.hitCount >= 2 && e.gapSum > 0) ? new DoubleWrapper(1. * e.latest / e.gapSum) : NA;
	}

	/**
	 * @see WnStatsEnvironment#getRank(int)
	 */
	public Comparable getRank(int index)
	{
		HitEntry e = entryAt(index);
		if (e.hitCount >= 2 && e.gapSum > 0 && e.maxGap != e.minGap)
		{
			// latest gap limited to the min..max range
			int latest = e.latest < e.minGap ? e.minGap : e.latest;
			if (latest > e.maxGap)
				latest = e.maxGap;
			// 0.5 for rounding to the nearest
			return new NumberWrapper(new Integer((int) (100. * (latest - e.minGap) / (e.maxGap - e.minGap) + 0.5)));
		}
		return NA;
	}

	/**
	 * @see WnStatsEnvironment#getLatestValue(int)
	 */
	public int getLatestValue(int index)
	{
		return entryAt(index).latest;
	}

	/**
	 * @see WnStatsEnvironment#getLatestMinValue(int)
	 */
	public int getLatestMinValue(int index)
	{
		return entryAt(index).minGap;
	}

	/**
	 * @see WnStatsEnvironment#getLatestMaxValue(int)
	 */
	public int getLatestMaxValue(int index)
	{
		return entryAt(index).maxGap;
	}

	/**
	 * @see WnStatsEnvironment#getLatestRepeatsValue(int)
	 */
	public int getLatestRepeatsValue(int index)
	{
		return entryAt(index).repeats;
	}

	/**
	 * @see WnStatsEnvironment#getPeriodValue(int)
	 */
	public double getPeriodValue(int index)
	{
		HitEntry e = entryAt(index);
		return e.hitCount != 0 ? (1. * counter / e.hitCount) :0;
	}

	/**
	 * @see WnStatsEnvironment#getLatestAvgValue(int)
	 */
	public int getLatestAvgValue(int index)
	{
		HitEntry e = entryAt(index);
		return e.hitCount >= 1 ? (int) (e.gapSum + 0.5) : 0; // rounding
	}

	/**
	 * @see WnStatsEnvironment#getLatestMedianValue(int)
	 */
	public int getLatestMedianValue(int index)
	{
		HitEntry e = entryAt(index);
		return e.hitCount >= 1 ? (int) (e.medianGap + 0.5) : 0; // rounding
	}

	/**
	 * @see WnStatsEnvironment#getDueValue(int)
	 */
	public double getDueValue(int index)
	{
		HitEntry e = entryAt(index);
		return (e.hitCount >= 2 && e.gapSum > 0) ? (1. * e.latest / e.gapSum) : 0;
	}

	/**
	 * @see WnStatsEnvironment#getRankValue(int)
	 */
	public double getRankValue(int index)
	{
		HitEntry e = entryAt(index);
		if (e.hitCount >= 2 && e.gapSum > 0 && e.maxGap != e.minGap)
		{
			// latest gap limited to the min..max range
			int latest = e.latest < e.minGap ? e.minGap : e.latest;
			if (latest > e.maxGap)
				latest = e.maxGap;
			return 100. * (latest - e.minGap) / (e.maxGap - e.minGap);
		}
		return -1;
	}

	/**
	 * Gets strength for specified index
	 */
	public Comparable getStrength(int index)
	{
		HitEntry e = entryAt(index);
		return new DoubleWrapper(1. * e.hitCount / counter*strengthScale);
	}

	/**
	 * Gets strength for specified index
	 */
	public double getStrengthValue(int index)
	{
		return 1. * entryAt(index).hitCount / counter*strengthScale;
	}

	/**
	 * @see WnStatsEnvironment#resetFilter()
	 */
	public void resetFilter()
	{
		for (Iterator i=entries.values().iterator();i.hasNext();)
			((HitEntry)i.next()).filterHits=0;
	}

	/**
	 * count how many from the specified array appeared in filter 
	 */
	public int countFilterHits(int[] wns)
	{
		int result=0;
		for (int i=0;i<wns.length;i++)
		{
			HitEntry e = entryAt(wns[i]);
			if (e.filterHits>0)
				result++;
		}
		return result;
	}
	
	/**
	 * @return real index (e.g. 0001) for specified virtual one (e.g. 00x)
	 */
	public int getRealIndex(int virtualIndex)
	{
		HitEntry e = entryAt(virtualIndex);
		return (e != null)?e.index:-1;
	}
	
	/**
	 * Sets "filter" mode - only cumulative total, others statistics are not saved
	 * 
	 * @param isFilterMode
	 */
	public void setFilterMode(boolean isFilterMode)
	{
		filterMode = isFilterMode;
	}
	
}
