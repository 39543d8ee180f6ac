/*
 * Parameters for the pair filter: each listed number n is shown as "n-(n+1)", and doGetFilter
 * hands the stored list and flag straight to a new PairsTicketFilter. copy goes through the
 * superclass copy constructor, so the numbers pass through UtilFactory.copyArray.
 */
package com.cyleno.filter.numbers;

import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;

public class PairsFilterParameters extends NumbersFilterParameters
{

	protected String formatNumber(int number)
	{
		// For example, 7 is shown as "7-8".
		return new StringBuffer(String.valueOf(number))
				.append('-')
				.append(String.valueOf(number+1))
				.toString();
	}

	protected TicketFilter doGetFilter()
	{
		return new PairsTicketFilter(numbers, allMustBePresent);
	}

	public AbstractFilterPanel createCustomizerPanel()
	{
		return new PairsFilterPanel();
	}

	public FilterParameters copy()
	{
		return new PairsFilterParameters(this);
	}

	PairsFilterParameters(PairsFilterParameters original)
	{
		super(original);
	}

	public PairsFilterParameters()
	{
		super();
	}
}
