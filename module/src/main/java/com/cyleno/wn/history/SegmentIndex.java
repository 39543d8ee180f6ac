/*
 * Numbers every way of splitting a ticket's count of numbers into inner, middle and outer segment
 * counts, and maps between a split and its serial number. getDefault builds one shared instance
 * lazily and registers it with Main as a shutdown hook. Shutdown drops it, so the next getDefault
 * rebuilds it for the current lottery. Lookups by index scan the whole table.
 */
package com.cyleno.wn.history;

import com.cyleno.Lottery;
import com.cyleno.Main;
import com.cyleno.Messages;
import com.cyleno.ShutdownHook;
import com.cyleno.exception.ApplicationException;

public class SegmentIndex implements ShutdownHook
{	
	private static String messageKey;
	
	static
	{
		char[] keyChars = "".toCharArray();
		
		for (int index = 0, size = keyChars.length; index < size; index++)
		{
			keyChars[index] = (char) (keyChars[index] ^ (index % 5 == 0 ? 25 : (index % 5 == 1 ? 122 : 
				(index % 5 == 2 ? 126 : (index % 5 == 3 ? 101 : 27)))));			
		}
		
		messageKey = new String(keyChars).intern();
	}
	
	private static SegmentIndex defaultInstance;
	
	/**
	 * Cell [i][m][o] holds the serial number of split i-m-o, or -1 when i+m+o differs from the
	 * ticket count.
	 */
	private int[][][] indexTable;
	private int count;
		
	private SegmentIndex() 
	{
		Main.get().register(this);
		
		this.buildIndex();
	}

	private void buildIndex()
	{
		int lotteryCount = Lottery.get().getWinningNumbers().getTicketNumberCount();
		
		this.indexTable = new int[lotteryCount + 1][lotteryCount + 1][lotteryCount + 1];
		this.count = 0;
		
		// The loops run downward, so splits with more inner numbers get lower indices. For a count
		// of 2: 2-0-0 is 0, 1-1-0 is 1, 1-0-1 is 2, 0-2-0 is 3, 0-1-1 is 4 and 0-0-2 is 5. That
		// leaves count at 6, which is (n+1)(n+2)/2.
		for (int innerIndex = lotteryCount; innerIndex >= 0; innerIndex--)
		{
			for (int middleIndex = lotteryCount; middleIndex >= 0; middleIndex--)
			{
				for (int outerIndex = lotteryCount; outerIndex >= 0; outerIndex--)
				{
					this.indexTable[innerIndex][middleIndex][outerIndex] = -1;
					
					if (innerIndex + middleIndex + outerIndex == lotteryCount)
					{
						this.indexTable[innerIndex][middleIndex][outerIndex] = this.count++;
					}
				}
			}
		}
	}
	
	public static SegmentIndex getDefault()
	{
		if (SegmentIndex.defaultInstance == null)
		{
			SegmentIndex.defaultInstance = new SegmentIndex();
		}
		
		return SegmentIndex.defaultInstance;
	}
	
	public int getIndex(SegmentsValue segmentsValue)
	{
		int innerSegmentNumbers = segmentsValue.getSegmentNumbersCount(0);
		int middleSegmentNumbers = segmentsValue.getSegmentNumbersCount(1);
		int outerSegmentNumbers = segmentsValue.getSegmentNumbersCount(2);
		
		// Counts outside the table give -1 instead of an exception. Counts inside it whose sum is
		// wrong also give -1, because that is what the table holds for them.
		if (innerSegmentNumbers < 0 || innerSegmentNumbers >= this.indexTable.length ||
			middleSegmentNumbers < 0 || middleSegmentNumbers >= this.indexTable[innerSegmentNumbers].length ||
			outerSegmentNumbers < 0 || outerSegmentNumbers >= this.indexTable[innerSegmentNumbers][middleSegmentNumbers].length)
		{
			return -1;
		}
		else
		{
			return this.indexTable[innerSegmentNumbers][middleSegmentNumbers][outerSegmentNumbers];
		}
	}
	
	public String getSegment(int index)
	{
		// Returns the split as inner-middle-outer, for example "1-1-0" for index 1 with a count of
		// 2. An index that matches no cell falls back to a localized message.
		for (int innerIndex = 0; innerIndex < this.indexTable.length; innerIndex++)
		{
			for (int middleIndex = 0; middleIndex < this.indexTable[innerIndex].length; middleIndex++)
			{
				for (int outerIndex = 0; outerIndex < this.indexTable[innerIndex][middleIndex].length; outerIndex++)
				{
					if (index == this.indexTable[innerIndex][middleIndex][outerIndex])
					{
						return new StringBuffer(String.valueOf(innerIndex)).append("-").append(
							middleIndex).append("-").append(outerIndex).toString();
					}
				}
			}
		}
		
		return Messages.getString(messageKey);
	}	
	
	public SegmentsValue getSegmentValue(int index)
	{
		for (int innerIndex = 0; innerIndex < this.indexTable.length; innerIndex++)
		{
			for (int middleIndex = 0; middleIndex < this.indexTable[innerIndex].length; middleIndex++)
			{
				for (int outerIndex = 0; outerIndex < this.indexTable[innerIndex][middleIndex].length; outerIndex++)
				{
					if (index == this.indexTable[innerIndex][middleIndex][outerIndex])
					{
						// The counts fit in a byte as long as the ticket count does.
						byte[] segmentNumbers = new byte[3];
						segmentNumbers[0] = (byte) innerIndex;
						segmentNumbers[1] = (byte) middleIndex;
						segmentNumbers[2] = (byte) outerIndex;
						
						return new SegmentsValue(segmentNumbers);
					}
				}
			}
		}
		
		return SegmentsValue.NULL_VALUE;
	}
	
	public int size()
	{
		return this.count;
	}
		
	public void reset()
	{		
	}
		
	public void shutdown() throws ApplicationException
	{
		// Clearing the singleton makes getDefault rebuild the table next time, using the ticket
		// count in effect then.
		SegmentIndex.defaultInstance = null;		
	}
}
