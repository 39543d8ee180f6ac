/*
 * Holds three ints that print as "first-second-third" and order lexicographically. The
 * one-argument constructor builds three consecutive values. Only getters are shown; there are no
 * setters.
 */
package com.cyleno.stats.modules;

public class TripletWrapper implements Comparable
{
	private int first;
	private int second;
	private int third;
	
	public TripletWrapper(int first)
	{
		this(first,first+1,first+2);
	}
	
	public TripletWrapper(int first, int second, int third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}
	
	public String toString()
	{
		return new StringBuffer()
			.append(first).append('-')
			.append(second).append('-')
			.append(third).toString();
	}

	/**
	 * Compares first, then second, then third, e.g. 3-4-5 before 3-5-6 because 4 - 5 is negative.
	 */
	public int compareTo(Object o)
	{
		TripletWrapper that = (TripletWrapper)o;
		
		int delta = this.first - that.first;
		
		if (delta == 0)
		{
			delta = this.second - that.second;
		}
		
		if (delta == 0)
		{
			delta = this.third - that.third;
		}
		
		return delta;	
	}

	int getFirst()
	{
		return first;
	}

	int getSecond()
	{
		return second;
	}

	int getThird()
	{
		return third;
	}

}
