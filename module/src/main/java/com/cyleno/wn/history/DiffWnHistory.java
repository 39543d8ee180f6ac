/*
 * Groups the lottery numbers by a per-number key read from one column of a history table. The key
 * is the step from the previous column or, for column 0, the column value itself. The constructor
 * does all the work, and the getters then read one row of numbers for each key from 1 up to the
 * largest key seen. Keys of zero or below get no row.
 */
package com.cyleno.wn.history;

import com.cyleno.Lottery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiffWnHistory 
{	
	/**
	 * Row k-1 holds, in ascending order, the numbers whose key equals k; a key that no number has
	 * gets an empty row.
	 */
	int[][] values;
	int[] differences;
	int maxValueCount = 0;
	
	public DiffWnHistory(int[][] historyTable, int column)
	{		
		Map valuesMap = new HashMap();
		
		int maxValue = 0;
		
		int minNumber = Lottery.get().getMinNumber();
		int maxNumber = Lottery.get().getMaxNumber();
		
		for (int index = minNumber; index <= maxNumber; index++)
		{			
			Integer key;
			
			if (column > 0)
			{
				// historyTable is indexed directly by number, so it needs rows up to maxNumber.
				key = new Integer(historyTable[index][column] - historyTable[index][column - 1]);				
			}
			else 
			{
				key = new Integer(historyTable[index][column]);
			}
			
			List list = (List) valuesMap.get(key);
			
			if (list == null)
			{
				list = new ArrayList();
				valuesMap.put(key, list);
			}
								
			list.add(new Integer(index));
			
			if (key.intValue() > maxValue)
			{
				maxValue = key.intValue();				
			}
		}
		
		for (int index = 1; index <= maxValue; index++)
		{
			List list = (List) valuesMap.get(new Integer(index));
			
			if (list != null && list.size() > maxValueCount)
			{
				maxValueCount = list.size();				
			}			
		}
		
		// Example: keys 2,1,2,0 for numbers 1 to 4 give maxValue 2, rows {2} and {1,3}, and
		// maxValueCount 2, while number 4 is left out.
		values = new int[maxValue][maxValueCount];
		
		for (int index = 0; index < maxValue; index++)
		{
			List list = (List) valuesMap.get(new Integer(index + 1));
			
			if (list == null)
			{
				this.values[index] = new int[0];
			}
			else
			{
				if (list.size() > maxValueCount)
				{
					maxValueCount = list.size();
				}
				Collections.sort(list);
				this.values[index] = new int[list.size()];
				for (int subIndex = 0; subIndex < list.size(); subIndex++)
				{
					Integer i = (Integer) list.get(subIndex);
					
					this.values[index][subIndex] = i.intValue();
				}
			}			
		}
		
		this.differences = new int[maxValue];
		
		for (int index = 0; index < differences.length; index++)
		{
			// Holds 1 to maxValue, giving the key that each row of values belongs to.
			differences[index] = index + 1;
		}
							
	}
		
	public int getDiffCount()
	{
		return this.differences.length;
	}
	
	public int getMaxValueCount()
	{
		return this.maxValueCount;
	}
	
	
	public int getValueCount(int position)
	{
		return this.values[position].length;
	}
	
	//position is an 0 based index
	public int getDifference(int position)
	{					
		return this.differences[position];
	}
	
	//position is an 0 based index
	public int getValue(int position, int index)
	{				
		// A position past the end of a shorter row returns 0 instead of throwing.
		if (index >= this.values[position].length)
		{
			return 0;	//Erroneous
		}
		else
		{			
			return this.values[position][index];
		}
	}
}
