/*
 * Extends the summary history to record, for each draw after the first, how many distinct diff
 * values the draw's numbers have in the previous draw's history. The count is taken once per
 * history index. increment compares the incoming draw's ticket against the stored prior state,
 * then keeps the current state for the next call.
 */
package com.cyleno.wn.history;

import com.cyleno.Lottery;
import com.cyleno.wn.WnTicket;
import ver4.com.cyleno.wn.calendar.WnDate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SummaryWnHistoryEx extends SummaryWnHistory
{
	/**
	 * One row per calendar draw and one column per history index. Row 0 stays zero because the
	 * first draw has nothing before it.
	 */
	private byte[][] distinctDiffsCounts;
	private DrawWnHistory lastDraw;
	private Map diffValues = new HashMap();
	
	private int drawIndex = 0;
	
	public SummaryWnHistoryEx(List calendar)
	{
		this(calendar, false, false);
	}
		
	public SummaryWnHistoryEx(List calendar, boolean minToMaxLoop)
	{
		this(calendar, minToMaxLoop, false);
	}
	
	public SummaryWnHistoryEx(List calendar, boolean minToMaxLoop, boolean useCache)
	{
		super(calendar, minToMaxLoop, useCache);
	}
	
	protected void init(List calendar)
	{
		this.diffValues = new HashMap();
		this.distinctDiffsCounts = new byte[calendar.size()][this.getHistoryCount()];
		// Starting at -1 means the first increment moves it to 0 and skips the comparison.
		this.drawIndex = -1;
		
		super.init(calendar);
	}
	
	protected void increment(DrawWnHistory drawWnHistory)
	{
		super.increment(drawWnHistory);
			
		if (++this.drawIndex != 0)
		{
			WnTicket nextTicket = Lottery.get().getWinningNumbers().getTicket((WnDate) this.calendar.get(this.drawIndex));
						
			for (int diffIndex = 0; diffIndex < this.getHistoryCount(); diffIndex++)
			{
				// diffValues is used as a set: equal diffs collapse, so its size is the distinct
				// count. For example, diffs 3,3,7,0,7 give 3.
				this.diffValues.clear();
				
				for (int numberIndex = 0; numberIndex < nextTicket.getTicketNumberCount(); numberIndex++)
				{					
					Integer diffValue = new Integer(this.lastDraw.getDiffValue(nextTicket.getNumberAt(numberIndex), diffIndex)) ;					
					this.diffValues.put(diffValue, diffValue);
				}
				
				this.distinctDiffsCounts[this.drawIndex][diffIndex] = (byte) this.diffValues.size();				
			}			
		}
		
		// Stored after the comparison, so the next call compares against this draw.
		this.lastDraw = drawWnHistory.getCopy();
	}

	public int getDistinctDiffsCount(int position, int diffIndex)
	{
		// Returns -1 before init or for out-of-range arguments.
		return (this.distinctDiffsCounts == null || position < 0 || position >= this.distinctDiffsCounts.length || 
				diffIndex < 0 || diffIndex >= this.getHistoryCount()) ? -1 : this.distinctDiffsCounts[position][diffIndex];
	}
}
