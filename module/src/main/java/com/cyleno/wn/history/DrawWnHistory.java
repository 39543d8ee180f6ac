package com.cyleno.wn.history;

import com.cyleno.Lottery;
import com.cyleno.ticket.Ticket;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.util.ReadonlyProperties;
import com.cyleno.util.UserProperties;
import com.cyleno.wn.WnTicket;

import java.util.Arrays;
import java.util.List;

/**
 * This class listens to new tickets and keeps track of how many since each
 * ticket. Use getValue to get how many tickets since that draw for that number.
 */
public final class DrawWnHistory
{
	private static final String[] strings;
	
	public static final int getSegmentCount()
	{
		return 3;
	}
	
	public void setCalculateSimulationSegments(boolean calc)
	{
		calculateSimulationSegments = calc;
	}
	
	public static final int getSegmentEnd(
		int segment)
	{
		ReadonlyProperties properties = UserProperties.get();
		// default, just in case an error occurs
		int lastTwoSegmentsSize = Lottery.get().getMaxNumber() >= 65 ? 3 : 6;
		switch(segment)
		{
			case 0:
				return properties.getInt(strings[1], lastTwoSegmentsSize); 
			case 1:
				return properties.getInt(strings[0], 2 * lastTwoSegmentsSize);
			default:
				return Integer.MAX_VALUE;
		}
	}
	
	public static final void _setSegmentEnd(
		int segment, int diff)
	{
		ReadWriteProperties properties = UserProperties.get();
		switch(segment)
		{
			case 0:
				properties.set(strings[1], diff);
				break;
			case 1:
				properties.set(strings[0], diff);
				break;
		}
	}
	
	
	private static boolean segmentErrorLogged = false;
	/**
	 * Sets nothing, only logs an error the first time it is called.
	 * Segment ends are set with _setSegmentEnd.
	 */
	public static final void setSegmentEnd(int segment, int diff)
	{
		if( segmentErrorLogged )
			return;
		
		ErrorLogger.log(strings[2]);
		segmentErrorLogged = true;
	}

	/** Creates the history from the given tickets. */
	public DrawWnHistory(List tickets)
	{
		this();
		values = counts;
		
		for( int i = 0; i < counts.length; i++ )
		{
			Arrays.fill(counts[i], 1);
			Arrays.fill(simulationCounts[i], 1);
		}
		
		for( int i = 0; i < tickets.size(); i++ )
			increment((WnTicket) tickets.get(i));
	}

	/**
	 * initialize counts for all numbers
	 */
	private DrawWnHistory()
	{
		simulationSegments = new SegmentsValue[SummaryWnHistory.getHistoryCount()];
		counts = new int[Lottery.get().getMaxNumber() + 1][SummaryWnHistory.getHistoryCount()];
		simulationCounts = new int[Lottery.get().getMaxNumber() + 1][SummaryWnHistory.getHistoryCount()];
	}

	public int getValue(int number, int diff)
	{

		return values[number][diff];

	}
	
	public DrawWnHistory getCopy()
	{
		DrawWnHistory copy = new DrawWnHistory();
		copy.useSimulation = useSimulation;
		
		for( int i = 0; i < counts.length; i++ )
			for( int j = 0; j < counts[i].length; j++ )
			{
				copy.counts[i][j] = counts[i][j];
				copy.simulationCounts[i][j] = simulationCounts[i][j];
			}

		for(int i = 0; i < simulationSegments.length; ++i)
			copy.simulationSegments[i] = simulationSegments[i];
		
		if(copy.useSimulation)
			copy.values = copy.simulationCounts;
		else
			copy.values = copy.counts;
			
		return copy;
	}

	/**
	 * sums up the values of all numbers at the given index
	 */
	public int getSum(int number)
	{
		int sum = 0;
		for( int i = Lottery.get().getMinNumber(); i <= Lottery.get().getMaxNumber(); i++ )
		{
			sum += values[i][number];
		}
		return sum;
	}

	public int getDiffValue(int number, int diff)
	{
		return diff == 0 ? values[number][diff] : values[number][diff] - values[number][diff - 1];
	}
	
	public DiffWnHistory getDiffHistory(int number)
	{
		return new DiffWnHistory(values, number);
	}
	
	public int getMinPossibleDiffForSegment(int diff, SegmentsValue segment)
	{
		DiffWnHistory diffHist = getDiffHistory(diff);
		int sum = 0;
		int picks = 0;
		int pickCount = Lottery.get().getWinningNumbers().getTicketNumberCount();

		// first pass: from the last segment down, take the numbers needed
		// in each segment starting at its largest diffs
		for(int i = getSegmentCount() - 1; i >= 0; --i)
		{	
			int start = 1;
			if(i > 0)
				start = getSegmentEnd(i - 1) + 1;

			int segmentFound = 0;
			int segmentEnd = getSegmentEnd(i);
			int segmentNeeded = segment.getSegmentNumbersCount(i);

			if(segmentFound >= segmentNeeded)
				continue;

			int checkDiff = Math.min(segmentEnd, diffHist.getDiffCount()) - 1;
			while(checkDiff >= start && segmentFound < segmentNeeded)
			{
				int numInDiff = diffHist.getValueCount(checkDiff);
				for(int j = 0; j < numInDiff; ++j)
				{
					if(diffHist.getValue(checkDiff, j) == 0)
						continue;
					sum += checkDiff + 1; 
					++picks;
					++segmentFound;
					
					if(segmentFound >= segmentNeeded || picks >= segmentNeeded || picks >= pickCount)
						break;
				}
				
				if(picks >= pickCount)
					break;
				
				--checkDiff;
			}
			
			if(picks >= pickCount)
				break;
		}
		
		// second pass: where a segment holds more numbers than needed,
		// add the diff at which the surplus starts
		for(int i = getSegmentCount() - 1; i >= 0; --i)
		{
			int start = 1;
			if(i > 0)
				start = getSegmentEnd(i - 1) + 1;

			int segmentFound = 0;
			int segmentEnd = getSegmentEnd(i);
			int segmentNeeded = segment.getSegmentNumbersCount(i);

			int checkDiff = Math.min(segmentEnd, diffHist.getDiffCount()) - 1;
			while(checkDiff >= start && segmentFound < segmentNeeded && picks < pickCount)
			{
				int numInDiff = diffHist.getValueCount(checkDiff);
				
				for(int j = 0; j < numInDiff; ++j)
				{
					if(diffHist.getValue(checkDiff, j) == 0)
						continue;
					
					++segmentFound;
					
					if(segmentFound > segmentNeeded)
					{
						sum += checkDiff + 1;
						++picks;
						break;
					}
				}
				
				--checkDiff;
			}

			if(picks >= pickCount)
				break;
		}

		return Lottery.get().getNumberRange() - sum;
	}
	
	public int getMaxPossibleDiffForSegment(int diff, SegmentsValue segment)
	{
		DiffWnHistory diffHist = getDiffHistory(diff);
		int sum = 0;
		int picks = 0;
		int pickCount = Lottery.get().getWinningNumbers().getTicketNumberCount();

		// first pass: from the first segment up, take the numbers needed
		// in each segment starting at its smallest diffs
		for(int i = 0; i < getSegmentCount(); ++i)
		{	
			int start = 1;
			if(i > 0)
				start = getSegmentEnd(i - 1) + 1;

			int segmentFound = 0;
			int segmentEnd = getSegmentEnd(i);
			int segmentNeeded = segment.getSegmentNumbersCount(i);

			if(segmentFound >= segmentNeeded)
				continue;

			int checkDiff = start - 1;
			while(checkDiff <= segmentEnd - 1 && checkDiff < diffHist.getDiffCount() - 1
					&& segmentFound < segmentNeeded)
			{
				int numInDiff = diffHist.getValueCount(checkDiff);
	
				for(int j = 0; j < numInDiff; ++j)
				{
					if(diffHist.getValue(checkDiff, j) == 0)
						continue;
					
					sum += checkDiff + 1;
					++picks;
					++segmentFound;
					
					if(segmentFound >= segmentNeeded || picks >= segmentNeeded || picks >= pickCount)
						break;
				}

				if(picks >= pickCount)
					break;
				
				++checkDiff;
			}

			if(picks >= pickCount)
				break;
		}
		
		// second pass: where a segment holds more numbers than needed,
		// add the diff at which the surplus starts
		for(int i = 0; i < getSegmentCount(); ++i)
		{
			int start = 1;
			if(i > 0)
				start = getSegmentEnd(i - 1) + 1;

			int segmentFound = 0;
			int segmentEnd = getSegmentEnd(i);
			int segmentNeeded = segment.getSegmentNumbersCount(i);

			int checkDiff = start - 1;
			while(checkDiff <= segmentEnd - 1 && checkDiff < diffHist.getDiffCount() - 1
					&& segmentFound < segmentNeeded && picks < pickCount)
			{
				int numInDiff = diffHist.getValueCount(checkDiff);
				
				for(int j = 0; j < numInDiff; ++j)
				{
					if(diffHist.getValue(checkDiff, j) == 0)
						continue;
					
					++segmentFound;
					
					if(segmentFound > segmentNeeded)
					{
						sum += checkDiff + 1;
						++picks;
						break;
					}
				}
				
				++checkDiff;
			}

			if(picks >= pickCount)
				break;
		}

		return Lottery.get().getNumberRange() - sum;
	}


	/**
	 * Moves every number's counters on by one draw: for a number in the
	 * ticket each counter restarts from the previous one, otherwise it grows
	 * by one.
	 * 
	 * @param ticket the drawn ticket
	 */
	public void increment(WnTicket ticket)
	{
		int last;
		for( int i = Lottery.get().getMinNumber(); i < counts.length; i++ )
		{
			last = counts[i].length - 1;
			for( int j = last; j > 0; j-- )
			{
				if( ticket.hasNumber(i) )
				{
					counts[i][j] = counts[i][j - 1] + 1;
				}
				else
				{
					counts[i][j]++;
				}
			}
			if( ticket.hasNumber(i) )
			{
				counts[i][0] = 1;
			}
			else
			{
				counts[i][0]++;
			}
		}
	}
	
	public void setSimulationTicket(Ticket ticket)
	{
		for( int i = Lottery.get().getMinNumber(); i < simulationCounts.length; i++ )
		{
			for( int j = 0; j < simulationCounts[i].length; ++j)
			{
				if( ! ticket.hasNumber(i))
					simulationCounts[i][j] = counts[i][j] + 1;
				else if( j == 0)
					simulationCounts[i][0] = 1;
				else
					simulationCounts[i][j] = counts[i][j - 1] + 1;
			}
		}
		
		if(calculateSimulationSegments)
		{
			boolean prevUseSim = getUseSimulation();
			setUseSimulation(false); 

			for(int i = 0; i < simulationSegments.length; ++i)
				simulationSegments[i] = getSegments(i, ticket);
			
			setUseSimulation(prevUseSim);
		}
	}
	
	/**
	 * 
	 * @param draw simulation draw
	 */
	public void setSimulation(boolean[] draw)
	{
		for( int i = Lottery.get().getMinNumber(); i < simulationCounts.length; i++ )
		{
			for( int j = 0; j < simulationCounts[i].length; ++j)
			{
				if( ! draw[i])
					simulationCounts[i][j] = counts[i][j] + 1;
				else if( j == 0)
					simulationCounts[i][0] = 1;
				else
					simulationCounts[i][j] = counts[i][j - 1] + 1;
			}
		}
	}
	
	public void setUseSimulation(boolean useSimulation)
	{
		this.useSimulation = useSimulation;
		if(useSimulation)
			values = simulationCounts;
		else
			values = counts;
	}
	
	public boolean getUseSimulation()
	{
		return useSimulation;
	}
	
	// decodes the XOR-encoded strings
	static
	{
		String[] decoded = new String[3];
		
		StringBuffer sb;
		
		sb = new StringBuffer("");
		for(int i = 0; i < sb.length(); ++i)
			sb.setCharAt(i, (char)( ((int)sb.charAt(i)) ^ (int)"\u001bV\u0002o6".charAt(i % 5)));

		decoded[0] = sb.toString().intern();

		sb = new StringBuffer("");
		for(int i = 0; i < sb.length(); ++i)
			sb.setCharAt(i, (char)( ((int)sb.charAt(i)) ^ (int)"\u001bV\u0002o6".charAt(i % 5)));

		decoded[1] = sb.toString().intern(); 

		sb = new StringBuffer("");
		for(int i = 0; i < sb.length(); ++i)
			sb.setCharAt(i, (char)( ((int)sb.charAt(i)) ^ (int)"\u001bV\u0002o6".charAt(i % 5)));

		decoded[2] = sb.toString().intern(); 

		strings = decoded;
	}

	private int[][] counts;
	private int[][] simulationCounts;

	private int[][] values;
	
	private boolean useSimulation = false;
	
	private boolean calculateSimulationSegments = true;
	
	private SegmentsValue[] simulationSegments;
	
	public SegmentsValue getSegments(int diffNum, Ticket ticket)
	{
		return getSegments(diffNum, ticket, getSegmentEnd(0), getSegmentEnd(1));
	}
	
	public SegmentsValue getSegments(int diffNum, Ticket ticket, int segmentEnd1, int segmentEnd2)
	{
		byte[] segments = new byte[getSegmentCount()];
			
		for(int i = 0; i < ticket.getTicketNumberCount(); ++i)
		{
			if(ticket.isMaskedAt(i))
				continue;
			
			int num = ticket.getNumberAt(i);
			int diff = getDiffValue(num, diffNum);
			
			if( diff <= segmentEnd1 )
				++segments[0];
			else if( diff <= segmentEnd2 )
				++segments[1];
			else
				++segments[2];
		}
		
		return new SegmentsValue(segments);
	}
	
	public SegmentsValue getSimulationSegments(int diffNum)
	{
		return simulationSegments[diffNum];
	}
	
	public int getSegmentForNumber(int num, int diffNum)
	{
		int diff = getDiffValue(num, diffNum);
		
		int seg;
		for(seg = 0;
			seg < getSegmentCount() 
			&& diff > getSegmentEnd(seg);
			++seg);
		
		if(seg >= getSegmentCount())
			return -1;
		
		return seg;
	}
	
	public int countNumbersInSegment(int segment, int diffNum)
	{
		int minNumber = Lottery.get().getMinNumber();
		int maxNumber = Lottery.get().getMaxNumber();

		byte[] segments = new byte[getSegmentCount()];
		
		int segmentEnd0 = getSegmentEnd(0);
		int segmentEnd1 = getSegmentEnd(1);
		
		for(int num = minNumber; num <= maxNumber; ++num)
		{
			int diff = getDiffValue(num, diffNum);
	
			if( diff <= segmentEnd0 )
				++segments[0];
			else if( diff <= segmentEnd1 )
				++segments[1];
			else
				++segments[2];
		}
		
		return segments[segment];
	}
}
