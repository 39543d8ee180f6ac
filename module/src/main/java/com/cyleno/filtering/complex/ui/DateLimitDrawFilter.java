package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFilter;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.Parameters;

/**
 * A filter that accepts only draws happened before the limiting date.
 * 
 * @see #create(com.cyleno.core.api.wn.DrawDate) 
 */
public class DateLimitDrawFilter extends DrawFilter
{

	private final DrawDate dateLimit;

	private DateLimitDrawFilter(DrawDate dateLimit)
	{
		this.dateLimit = dateLimit;
	}

	/**
	 * Create filter that accepts all draws happened before an absolute date specified.
	 */
	public static DrawFilter create(DrawDate dateLimit)
	{
		Parameters.notNull("date limit", dateLimit);
		return new DateLimitDrawFilter(dateLimit);
	}

	/**
	 * Stops at the first draw on or after the limit, so it relies on ascending date order; a later
	 * draw with an earlier date is dropped. The limit date itself is excluded. A cancel returns
	 * the draws collected so far.
	 */
	@Override
	public List<Draw> filter(List<? extends Draw> draws, TaskController controller)
	{
		ArrayList<Draw> res = new ArrayList<Draw>(draws.size());
		for (Draw d : draws)
		{
			// check global cancellation request
			if (controller.isCancelRequested()) {
				break;
			}

			DrawDate date = d.getDate();
			if (date.compareTo(dateLimit) >= 0)
			{
				break;
			}
			res.add(d);
		}
		return res;
	}

}
