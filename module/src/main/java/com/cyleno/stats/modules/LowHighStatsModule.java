/*
 * Classifies each drawn number as low (at or below half the lottery's maximum number) or high, and
 * records how many low numbers each draw holds. doStart must run first, since it creates the
 * hit-and-skip stats and the format and resets the counters. The doUpdate and doFilter overloads
 * count the low numbers per draw and pass that count to the stats, and doFinish closes the
 * winning-number series. lowCount and highCount add up individual numbers from the start of a run,
 * not draws. getDisplayers shows the results as a table page and a chart page, the chart reading
 * the stats through the inner provider.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.HitAndSkipStatsProvider;
import com.cyleno.stats.StatsDisplayer;
import com.cyleno.stats.StatsModule;

import java.util.List;

public class LowHighStatsModule extends AbstractStatsModule
{
	private static String[] strings;

	static
	{
		String[] table = new String[5];
		table[0] = decode("");
		table[1] = decode("");
		table[2] = decode("");
		table[3] = decode("");
		table[4] = decode("");
		strings = table;
	}

	// reverses the XOR scrambling applied to the string table
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 68;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public LowHighStatsModule()
	{
		super(600);
	}

	private HitAndSkipStats hitAndSkipStats;
	private HitAndSkipStatsFormat format;
	private int threshold;
	private long lowCount;
	private long highCount;

	protected void doStart(List frequency)
	{
		// The stats need one slot for every possible low count from zero up to the larger number
		// count, so 6 numbers give 7 slots, indices 0 to 6.
		int tnc = ticketNumberCount;
		if (wnTicketNumberCount > tnc)
			tnc = wnTicketNumberCount;
		format = new LowHighStatsFormat();
		hitAndSkipStats = new HitAndSkipStats(tnc + 1);
		// Integer division: with a maximum of 49 the threshold is 24, so 24 and below count as low
		// and 25 and above as high.
		threshold = Lottery.get().getMaxNumber() / 2;
		lowCount = 0;
		highCount = 0;
	}

	protected void doUpdate(int[] wn, int[] previousState, boolean[] mask, long drawNumber)
	{
		// The tallies grow entry by entry, so when a masked entry appears partway through, the
		// entries before it stay counted in lowCount and highCount even though hitTotal is not
		// called.
		int tnc = 0;
		for (int i = 0; i < wn.length; ++i)
		{
			// a flagged entry ends the update without recording a hit
			if (mask[i])
				return;
			if (wn[i] <= threshold)
			{
				tnc++;
				lowCount++;
			}
			else
			{
				highCount++;
			}
		}
		hitAndSkipStats.hitTotal(tnc);
	}

	/**
	 * Counts low numbers the same way as the masked doUpdate but leaves lowCount and highCount
	 * unchanged.
	 */
	protected void doFilter(int[] wn, int[] previousState, boolean[] mask, long drawNumber)
	{
		int tnc = 0;
		for (int i = 0; i < wn.length; ++i)
		{
			if (mask[i])
				return;
			if (wn[i] <= threshold)
			{
				tnc++;
			}
		}
		hitAndSkipStats.hitTotal(tnc);
	}

	protected void doUpdate(int[] wn, int[] previousState, int drawNumber)
	{
		// The winning-number hit and the step happen on every call, while the total hit and the
		// low/high tallies happen only when wnStats is set.
		int tnc = 0;
		for (int i = 0; i < wn.length; ++i)
		{
			if (wn[i] <= threshold)
			{
				tnc++;
				if (wnStats)
				{
					lowCount++;
				}
			}
			else
			{
				if (wnStats)
				{
					highCount++;
				}
			}
		}
		if (wnStats)
		{
			hitAndSkipStats.hitTotal(tnc);
		}
		hitAndSkipStats.hitWn(tnc);
		hitAndSkipStats.stepWn();
	}

	protected void doFinish()
	{
		hitAndSkipStats.finishWn();
	}

	HitAndSkipStats getLowHighStats()
	{
		return hitAndSkipStats;
	}

	HitAndSkipStatsFormat getLowHighFormat()
	{
		return format;
	}

	long getLowCount()
	{
		return lowCount;
	}

	long getHighCount()
	{
		return highCount;
	}

	public String getDisplayName()
	{
		return Messages.getString(strings[3]);
	}

	public HitAndSkipStats[] getHitAndSkipStats()
	{
		return new HitAndSkipStats[]{getLowHighStats()};
	}

	/**
	 * Each call builds a new one-element array around the current field, so the chart sees
	 * whatever stats and format the latest doStart created.
	 */
	private class LowHighStatsProvider implements HitAndSkipStatsProvider
	{
		public String getId()
		{
			return LowHighStatsModule.this.getId();
		}

		public HitAndSkipStats[] getStats()
		{
			return new HitAndSkipStats[]{LowHighStatsModule.this.getLowHighStats()};
		}

		public HitAndSkipStatsFormat[] getFormat()
		{
			return new HitAndSkipStatsFormat[]{LowHighStatsModule.this.getLowHighFormat()};
		}

		public StatsModule getModule()
		{
			return LowHighStatsModule.this;
		}
	}

	public String getId()
	{
		return strings[4];
	}

	public StatsDisplayer[] getDisplayers()
	{
		StatsDisplayer[] children = new StatsDisplayer[2];
		children[0] = new LowHighStatsDisplayer(this);
		children[1] = new DefaultChartDisplayer(
				new LowHighStatsProvider(),
				Messages.getString(strings[2]),
				strings[0]
		);
		return new StatsDisplayer[]{new MultipageStatsDisplayer(getId(), Messages.getString(strings[1]), children)};
	}

	private static class LowHighStatsFormat extends HitAndSkipStatsFormat
	{
		private static String comboNameKey;

		static
		{
			comboNameKey = decode("");
		}

		// reverses the XOR scrambling applied to the combo name key
		private static String decode(String encoded)
		{
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 20;
						break;
					case 1:
						key = 88;
						break;
					case 2:
						key = 125;
						break;
					case 3:
						key = 64;
						break;
					default:
						key = 87;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		public Object formatCombo(int index, HitAndSkipStats stats)
		{
			// The index is the low count and the pair's second value is the rest of the slots, so
			// with 7 slots index 2 becomes (2, 4).
			return new PairWrapper(index, stats.size() - index - 1);
		}

		public String getComboName()
		{
			return Messages.getString(comboNameKey);
		}

		public boolean isDividerIndex(int index, HitAndSkipStats stats)
		{
			return false;
		}
	}
}
