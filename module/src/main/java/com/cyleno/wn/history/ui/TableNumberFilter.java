/*
 * Accepts a ticket when the count of its unmasked numbers found in a chosen range of grid rows
 * lies between two bounds. The constructor marks every number in those rows in a 0/1 table indexed
 * by number, so matches only sums the table entries for the ticket's numbers. Both filter entry
 * points share that test.
 */
package com.cyleno.wn.history.ui;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.grid.GridTableModel;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.WnTicket;

import java.util.Arrays;

class TableNumberFilter extends AbstractTicketFilter implements WnFilter
{
	private int[] selectedNumbers;
	private int minSum;
	private int maxSum;
	
	private boolean empty=true;
	
	public TableNumberFilter( int min, int max, int s,int e, GridTableModel t )
	{
		super( );
		
		this.minSum=min;
		this.maxSum=max;
		
		// One slot for each number from 0 to the lottery's maximum, so a cell value above that
		// maximum throws. A number that appears twice in the rows is still marked only once.
		this.selectedNumbers = new int[Lottery.get( ).getMaxNumber( )+1];
		
		Arrays.fill( this.selectedNumbers, 0 );
		
		// rows s..e are 1-based; stop at the end of the table
		for( int i = s; i <= e; i++ )
		{
			// The constructor returns at the first row past the table end, so empty stays true if
			// no row was read.
			if( i > t.getRowCount( ) ) return;
			
			for( int j = 0; j < t.getColumnCount( ); j++ )
			{
				Integer in = (Integer) t.getValueAt( i-1, j );
				
				if( in != null )
				{
					selectedNumbers[in.intValue( )] = 1;
					this.empty=false;
				}
			}
		}
	}
	
	protected boolean doFilter( Ticket t, WorkerController c ) throws ApplicationException
	{
		return this.matches( t );
	}
	
	public boolean filter( WnTicket t )
	{
		return this.matches( t );
	}
	
	private boolean matches( Ticket t )
	{
		// With no number selected, every ticket passes whatever the bounds.
		if( empty )
		{
			return true;
		}
		
		// count the unmasked ticket numbers that occur in the selected rows
		int s=0;
		int tc=t.getTicketNumberCount( );
		
		for( int i = 0; i < tc; i++ )
		{
			if( !t.isMaskedAt( i ) )
			{
				s += selectedNumbers[t.getNumberAt( i )];
			}
		}
		
		// Example: rows holding 3, 7 and 12 and a ticket of 3, 7 and 20 give s = 2, which is
		// accepted when minSum is 1 and maxSum is 2.
		return((s >= minSum) && (s <= maxSum));
	}
	
	public boolean isReverseFilter( )
	{
		return false;
	}
	
	public boolean isEmpty( )
	{
		return empty;
	}
	
	public WnFilter copy( )
	{
		throw new IllegalStateException( );
	}

	public void init( )
	{
	}

	public WnFilter invert( )
	{
		return null;
	}
}
