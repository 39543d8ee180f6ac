/*
 * Counts how many times each MatchResult is added, skipping nulls, and reports zero for results
 * never added.
 */
package com.cyleno.ui.ticketpackage;

import com.cyleno.core.api.MatchResult;

import java.util.HashMap;
import java.util.Map;

class WinResult
{
	private final Map<MatchResult, Integer> counters;
	
	public WinResult()
	{
		counters = new HashMap<MatchResult, Integer>(30);
	}
	
	public void add(MatchResult mr)
	{
		if(null == mr)
		{
			return;
		}
		Integer count = counters.get(mr);
		// The first add of a result stores 1, and each later add increments it.
		if(null == count)
		{
			counters.put(mr, 1);
		}
		else
		{
			counters.put(mr, count+1);
		}		
	}
	
	public int getCount(MatchResult mr)
	{
		Integer count = counters.get(mr);
		return null == count ? 0 : count;
	}
	
}
