/*
 * Parameters for the single-numbers filter: each number prints as its plain decimal value, and
 * doGetFilter passes the stored list and flag to a new SingleNumbersTicketFilter. The customizer
 * panel is the empty subclass nested in SingleNumbersFilterModule.
 */
package com.cyleno.filter.numbers;

import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;

public class SingleNumbersFilterParameters extends NumbersFilterParameters
{

	protected String formatNumber(int number)
	{
		return String.valueOf(number);
	}

	protected TicketFilter doGetFilter()
	{
		return new SingleNumbersTicketFilter(numbers, allMustBePresent);
	}

	public AbstractFilterPanel createCustomizerPanel()
	{
		return new SingleNumbersFilterModule.SingleNumbersFilterPanel();
	}

	public FilterParameters copy()
	{
		return new SingleNumbersFilterParameters(this);
	}

	SingleNumbersFilterParameters(SingleNumbersFilterParameters original)
	{
		super(original);
	}

	public SingleNumbersFilterParameters()
	{
		super();
	}
}
