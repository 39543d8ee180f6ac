/*
 * Accepts or rejects tickets by how they shift the per-entry sums of a draw history. The
 * constructor takes a copy of the history, records each entry's sum with simulation off as a
 * baseline, and then turns simulation back on. doFilter installs the ticket as the simulated one
 * and compares each new sum with the baseline and with that entry's own bounds.
 */
package com.cyleno.wn.history.ui;

import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;

class SumRangeFilter extends AbstractTicketFilter
{
	private DrawWnHistory history;
	private int[] baseSums;
	/**
	 * Number of entries flagged in excluded. doFilter compares dateHits with it. When it is zero
	 * and the third check is off, every ticket that passes the first check is accepted.
	 */
	private int matchCount;
	private boolean useFirstCheck;
	private boolean useSecondCheck;
	private int minCount;
	private int maxCount;
	private int minDelta;
	private int maxDelta;
	int[] lowerBounds;
	int[] upperBounds;
	boolean[] excluded;
	private boolean useThirdCheck;
	private int minHits;
	private int maxHits;
	
	/**
	 * The parameter order is useSecondCheck before useFirstCheck. The three arrays are kept by
	 * reference and must hold at least SummaryWnHistory.getHistoryCount() elements.
	 */
	public SumRangeFilter( 	DrawWnHistory o,
			int[] lowerBounds,
			int[] upperBounds, 
			boolean[] excluded,
			boolean useSecondCheck,
			boolean useFirstCheck,
			int minCount,
			int maxCount,
			int minDelta,
			int maxDelta,
			boolean useThirdCheck,
			int minHits,
			int maxHits)
	{
		super( );
		
		this.history=o.getCopy( );
		this.baseSums=new int[SummaryWnHistory.getHistoryCount( )];
		
		// sums without the simulated ticket
		this.history.setUseSimulation( false );
		
		for( int i = 0; i < SummaryWnHistory.getHistoryCount( ); i++ )
		{
			baseSums[i] = history.getSum( i );
			
			if( excluded[i] )
				matchCount++;
		}
		
		// Simulation must be back on so that getSum in doFilter includes the ticket.
		history.setUseSimulation( true );
		
		this.useFirstCheck = useFirstCheck;
		
		this.useSecondCheck = useSecondCheck;
		this.minCount = minCount;
		this.maxCount = maxCount;
		
		this.minDelta = minDelta;
		this.maxDelta = maxDelta;
		
		this.excluded = excluded;
		this.lowerBounds = lowerBounds;
		this.upperBounds = upperBounds;
		this.useThirdCheck = useThirdCheck;
		this.minHits = minHits;
		this.maxHits = maxHits;
	}
	
	protected boolean doFilter( Ticket ticket, WorkerController controller )
			throws ApplicationException
	{
		history.setSimulationTicket( ticket );
		int deltaHits=0;
		int dateHits=0;
		
		for( int i = 0; i < SummaryWnHistory.getHistoryCount( ); i++ )
		{		
			int sum = history.getSum( i );
			
			// change of the sum caused by the simulated ticket
			int d=(sum - baseSums[i]);
		
			// Example: a baseline of 10 and a simulated sum of 13 give d = 3, which counts when
			// minDelta is 1 and maxDelta is 5.
			if( d >= minDelta && d <= maxDelta )
				deltaHits++;
			
			// Only flagged entries are tested, each against its own bounds.
			if( excluded[i] && sum >= lowerBounds[i] && sum <= upperBounds[i] )
				dateHits++;
		}
		
		// The checks run in a fixed order. The delta count can reject first, then the third check
		// decides alone, then an unflagged set accepts. After that, the second check needs every
		// flagged entry in range; otherwise one such entry is enough.
		if( useFirstCheck && ( deltaHits < minCount || deltaHits > maxCount ) )
			return false;
		
		if( useThirdCheck )
			return minHits <= dateHits && maxHits >= dateHits;
		
		if( matchCount == 0 )
			return true;
		
		if( useSecondCheck )
			return dateHits == matchCount;
		
		return dateHits > 0;
	}
}
