/*
 * Refreshes every history component of a WnHistoryPage as a Worker task: it copies the simulation
 * checkbox state to the latest draw history, sets a wait cursor on the main window, and, when
 * simulating, fills the page ticket from the editor before any component is updated.
 */
package com.cyleno.wn.history.ui;

import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ui.MainWindow;

import java.awt.Cursor;

class WnHistoryPageUpdateWorker extends Worker
{
	final WnHistoryPage page;
	
	WnHistoryPageUpdateWorker( WnHistoryPage r )
	{
		this.page = r;
	}
	
	protected void execute( ) throws ApplicationException
	{
		page.history.getLatestDrawHistory( ).setUseSimulation( page.simulateCheckBox.isSelected( ) );

		MainWindow.get( ).setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

		if( page.simulateCheckBox.isSelected( ) )
		{
			page.ticketEditor.fillTicket( page.ticket );
			page.history.getLatestDrawHistory( ).setSimulationTicket( page.ticket );
		}
	
		for( int i = 0; i < page.components.size( ); i++ )
		{
			HistoryComponent c = (HistoryComponent) page.components.get( i );
			
			c.update( page.history, page.parameters );

			// One step per component, which matches the total that getStepCount reports.
			step( );
		}
	}
	
	public boolean canBeCancelled( )
	{
		return false;
	}
	
	public long getStepCount( )
	{
		return page.components.size( );
	}
}
