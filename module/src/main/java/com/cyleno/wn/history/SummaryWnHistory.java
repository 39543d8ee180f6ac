package com.cyleno.wn.history;

import com.cyleno.Lottery;
import com.cyleno.util.StdDev;
import com.cyleno.wn.WnTicket;
import ver4.com.cyleno.wn.calendar.WnDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The history of a list of draws (winning tickets or their dates): walks the draws from the
 * earliest to the latest, moving a {@link DrawWnHistory} on by each, and keeps per draw position
 * the sum of every history level, its difference to the previous draw's sum and the standard
 * deviation of those differences.
 */
public class SummaryWnHistory
{
	/** History levels kept per number; with 6 and 12 the default segment ends of {@link DrawWnHistory}. */
	private static final int HISTORY_COUNT = 11;

	private static SummaryWnHistory cached;

	/** The draws in the order they are walked. */
	protected List calendar;

	private DrawWnHistory latestDrawHistory;
	private int[][] sums;
	private double[] differenceStdDevs;
	private int position;

	public SummaryWnHistory(List calendar)
	{
		this(calendar, false, false);
	}

	/**
	 * @param minToMaxLoop walk the list as it stands from its first to its last element; otherwise
	 *        the draws are walked in date order
	 * @param useCache reuse the results of the last history built with the cache from the same draws
	 */
	public SummaryWnHistory(List calendar, boolean minToMaxLoop, boolean useCache)
	{
		this.calendar = new ArrayList(calendar);

		if (!minToMaxLoop)
		{
			final Comparator dates = Lottery.get().getCalendar().getDateReverseOrderComparator();
			Collections.sort(this.calendar, new Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					return dates.compare(dateOf(o1), dateOf(o2));
				}
			});
		}

		if (useCache && cached != null && cached.calendar.size() == this.calendar.size()
			&& sameDraws(cached.calendar, this.calendar))
		{
			this.sums = cached.sums;
			this.differenceStdDevs = cached.differenceStdDevs;
			this.position = cached.position;
			this.latestDrawHistory = cached.latestDrawHistory.getCopy();
			return;
		}

		init(this.calendar);

		if (useCache)
		{
			cached = this;
		}
	}

	public static int getHistoryCount()
	{
		return HISTORY_COUNT;
	}

	protected void init(List calendar)
	{
		this.sums = new int[calendar.size()][HISTORY_COUNT];
		this.differenceStdDevs = new double[calendar.size()];
		this.position = 0;
		this.latestDrawHistory = new DrawWnHistory(new ArrayList(0));

		for (int index = 0; index < calendar.size(); index++)
		{
			this.latestDrawHistory.increment(ticketOf(calendar.get(index)));
			increment(this.latestDrawHistory);
		}
	}

	/** Records the sums of the history that the next draw has moved on. */
	protected void increment(DrawWnHistory drawWnHistory)
	{
		StdDev stdDev = new StdDev();

		for (int index = 0; index < HISTORY_COUNT; index++)
		{
			this.sums[this.position][index] = drawWnHistory.getSum(index);
			stdDev.add(getDifference(this.position, index));
		}

		this.differenceStdDevs[this.position++] = stdDev.result();
	}

	/** The number of draws walked. */
	public int getDateCount()
	{
		return this.calendar.size();
	}

	/** The history after the last draw. */
	public DrawWnHistory getLatestDrawHistory()
	{
		return this.latestDrawHistory;
	}

	/** The sum of history level index after the draw at position (0 = the earliest). */
	public int getSum(int position, int index)
	{
		return this.sums[position][index];
	}

	/** How far the sum of history level index moved from the previous draw to the draw at position. */
	public int getDifference(int position, int index)
	{
		return position == 0 ? 0 : this.sums[position][index] - this.sums[position - 1][index];
	}

	/** The standard deviation of the differences of all history levels at position. */
	public double getDifferenceStdDev(int position)
	{
		return this.differenceStdDevs[position];
	}

	private static WnTicket ticketOf(Object draw)
	{
		return draw instanceof WnDate ? Lottery.get().getWinningNumbers().getTicket((WnDate) draw) : (WnTicket) draw;
	}

	private static WnDate dateOf(Object draw)
	{
		return draw instanceof WnDate ? (WnDate) draw : ((WnTicket) draw).getWnDate();
	}

	private static boolean sameDraws(List some, List others)
	{
		for (int index = 0; index < some.size(); index++)
		{
			if (some.get(index) != others.get(index))
			{
				return false;
			}
		}
		return true;
	}
}
