package com.cyleno.wn.history.filter;

import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;

/**
 * A {@link Ticket} filter which counts the number hits within
 * a specific difference towards the according last historic sum values,
 * and returns whether this number matches to a minimum and maximum range
 * value 
 */
class DiffCountFilter extends AbstractTicketFilter {
	
	private DrawWnHistory history;
	private boolean[] included;
	private int lowDiff;
	private int highDiff;
	private int minSum;
	private int maxSum;
	private int minHits;
	private int maxHits;
	private int minRange;
	private int maxRange;
	
	/**
	 * Constructor
	 * @param history A {@link DrawWnHistory} instance
	 * @param minHits The lowest total number of hits to match
	 * @param maxHits The highest total number of hits to match
	 * @param lowDiff The lowest difference value to count as a hit
	 * @param highDiff The highest difference value to count as a hit
	 * @param minSum The lowest number of hits within a single historic draw
	 * @param maxSum The highest number of hits within a single historic draw
	 * @param included Masks the last historic hit indexes to be taken into account
	 * in the filtering (<code>null</code> takes all of them into account)
	 * @param minRange The minimum number of hits within even numbers to match.
	 * If negative or greater than <code>maxRange</code>, this filter condition is ignored 
	 * @param maxRange The maximum number of hits within even numbers to match
	 */
	public DiffCountFilter(DrawWnHistory history,
			int minHits, int maxHits, int lowDiff, int highDiff,
			int minSum, int maxSum, boolean[] included, int minRange, int maxRange ) {
		this.history = history.getCopy();
		this.history.setUseSimulation( false );
		this.minHits = minHits;
		this.maxHits = maxHits;
		this.lowDiff = lowDiff;
		this.highDiff = highDiff;
		this.minSum = minSum;
		this.maxSum = maxSum;
		this.included = included;
		this.minRange = minRange;
		this.maxRange = maxRange;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.cyleno.filter.AbstractTicketFilter#doFilter(com.cyleno.ticket.Ticket, com.cyleno.WorkerController)
	 */
	protected boolean doFilter(Ticket ticket, WorkerController controller) throws ApplicationException {
		int sum = 0;
		int count = 0;
		for ( int i = 0; i < SummaryWnHistory.getHistoryCount(); i++ ) {
			if ( ( this.included != null ) && !this.included[i] )
				continue;
			int drawHits = 0;
			for ( int z = 0; z < ticket.getTicketNumberCount(); z++ ) {
				if (ticket.isMaskedAt(z))
					continue;
				int diffValue = this.history.getDiffValue( ticket.getNumberAt( z ), i );
				if ( (diffValue < this.lowDiff ) || (diffValue > this.highDiff ) )
					continue;
				if ( ++sum > this.maxHits )
					return false;
				++drawHits;
				if ((ticket.getNumberAt(z) % 2) == 0)
					count++;
			}
			if ( ( drawHits < this.minSum ) || ( drawHits > this.maxSum ) )
				return false;
		}
		if ( ( this.minRange >= 0 ) && ( this.maxRange >= this.minRange ) ) {
			if ((count < this.minRange) || (count > this.maxRange))
				return false;
		}
		return ( ( sum >= this.minHits ) &&
				( sum <= this.maxHits ) );
	}
	
}
