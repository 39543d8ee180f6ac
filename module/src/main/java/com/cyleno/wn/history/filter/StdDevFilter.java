package com.cyleno.wn.history.filter;

import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.StdDev;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;

/**
 * A {@link Ticket} filter based on the standard deviation
 * of the differences of each historic sum to the according draw sum
 */
class StdDevFilter extends AbstractTicketFilter {
	
	private DrawWnHistory history;
	private int[] baseSums;
	private double minDeviation;
	private double maxDeviation;
	private StdDev stdDev;
	
	/**
	 * Constructor
	 * @param history A {@link DrawWnHistory} instance
	 * @param minDeviation The minimum required standard deviation
	 * @param maxDeviation The maximum required standard deviation
	 */
	public StdDevFilter( DrawWnHistory history, double minDeviation, double maxDeviation ) {
		this.history = history.getCopy();
		this.baseSums = new int[ SummaryWnHistory.getHistoryCount() ];
		this.history.setUseSimulation( false );
		for ( int i = 0; i < SummaryWnHistory.getHistoryCount(); i++ ) {
			this.baseSums[i] = this.history.getSum( i );
		}
		this.history.setUseSimulation( true );
		this.minDeviation = minDeviation;
		this.maxDeviation = maxDeviation;
		this.stdDev = new StdDev();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.cyleno.filter.AbstractTicketFilter#doFilter(com.cyleno.ticket.Ticket, com.cyleno.WorkerController)
	 */
	protected boolean doFilter( Ticket ticket, WorkerController controller ) throws ApplicationException {
		this.history.setSimulationTicket( ticket );
		// Calculate sum diffs
		for ( int i = 0; i < SummaryWnHistory.getHistoryCount(); i++ ) {
			int sum = this.history.getSum( i );
			int diff = ( sum - this.baseSums[i] );
			this.stdDev.add( diff );
		}
		double result = this.stdDev.result();
		return ( ( result >= this.minDeviation ) &&
				( result <= this.maxDeviation ) );
	}
	
}
