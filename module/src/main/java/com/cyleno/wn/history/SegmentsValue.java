/*
 * Wraps the segment counts of one split, read by position, and renders them joined by dashes.
 * NULL_VALUE has no counts and renders as a localized message instead.
 */
package com.cyleno.wn.history;

import com.cyleno.Messages;

public class SegmentsValue
{		
	public static final SegmentsValue NULL_VALUE = new NullValue();
	
	private byte[] segmentNumbers; 
			
	/**
	 * This constructor is package-private, so only this package creates values; it keeps the array
	 * it is given.
	 */
	SegmentsValue(byte[] segmentNumbers)
	{
		this.segmentNumbers = segmentNumbers;
	}
	
	public int getSegmentNumbersCount(int segmentIndex)
	{
		return this.segmentNumbers[segmentIndex];	
	}
	
	/**
	 * Passes null to the parent, so its toString override avoids the array; reading a count from
	 * it throws NullPointerException.
	 */
	private static class NullValue extends SegmentsValue
	{
		private static String messageKey;
		
		static
		{
			char[] keyChars = "".toCharArray();
			
			for (int index = 0, size = keyChars.length; index < size; index++)
			{
				keyChars[index] = (char) (keyChars[index] ^ (index % 5 == 0 ? 52 : (index % 5 == 1 ? 66 : 
					(index % 5 == 2 ? 65 : (index % 5 == 3 ? 32 : 9)))));			
			}
			
			messageKey = new String(keyChars).intern();
		}
		
		public NullValue()
		{
			super(null);			
		}
		
		public String toString()
		{
			return Messages.getString(messageKey);
		}
	}
	
	public String toString()
	{
		// Capacity 2n-1 fits single-digit counts and their dashes; for example {1,1,0} renders as
		// "1-1-0".
		StringBuffer buffer = new StringBuffer(2 * this.segmentNumbers.length - 1);
		
		for (int index = 0; index < this.segmentNumbers.length; index++)
		{
			buffer.append(segmentNumbers[index]);
			
			if (index < segmentNumbers.length - 1)
			{
				buffer.append('-');
			}
		}
		
		return buffer.toString();		
	}
}
