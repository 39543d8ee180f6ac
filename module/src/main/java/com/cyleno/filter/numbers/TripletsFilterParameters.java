/*
 * Parameters for the triplet filter: each listed number n is shown as "n-(n+1)-(n+2)", and
 * doGetFilter passes the stored list and flag directly to a new TripletsTicketFilter. copy relies
 * on the superclass copy constructor.
 */
package com.cyleno.filter.numbers;

import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;

public class TripletsFilterParameters extends NumbersFilterParameters
{

	protected String formatNumber(int number)
	{
		// For example, 10 is shown as "10-11-12".
		return new StringBuffer(String.valueOf(number))
				.append('-')
				.append(String.valueOf(number+1))
				.append('-')
				.append(String.valueOf(number+2))
				.toString();
	}

	protected TicketFilter doGetFilter()
	{
		return new TripletsTicketFilter(numbers, allMustBePresent);
	}

	public AbstractFilterPanel createCustomizerPanel()
	{
		return new TripletsFilterPanel();
	}

	public FilterParameters copy()
	{
		return new TripletsFilterParameters(this);
	}

	TripletsFilterParameters(TripletsFilterParameters original)
	{
		super(original);
	}

	public TripletsFilterParameters()
	{
		super();
	}
}
