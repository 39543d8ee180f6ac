/*
 * Supplies a read-only Swing table in which each row is a ticket of the package and each column is
 * the value that one statistics module computes for it. The constructor registers the model with
 * the package, the ticket module list and the winning numbers, and each of these notifications
 * resets or clears the row cache. A single reusable ticket and its number and bonus arrays are
 * filled for each row. The whole row of module values is computed at once and cached until another
 * row is requested.
 */
package com.cyleno.pkg.ui;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.pkg.PackageContentListener;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stats.StatsManager;
import com.cyleno.stats.TicketStatsModuleList;
import com.cyleno.stats.WnStatsModule;
import com.cyleno.ticket.Ticket;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.wn.WinningNumbersListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class TicketStatsTableModel extends AbstractTableModel implements PackageContentListener, PropertyChangeListener, WinningNumbersListener
{
	/*************************************************************
		MEMBERS
	*************************************************************/
		private TicketStatsModuleList moduleList;
		/**
		 * Replaced on each reset; its length sets the column count and the size of values.
		 */
		WnStatsModule[] modules;
		
		/**
		 * -1 means no row is cached, so the next getValueAt recomputes.
		 */
		private long cachedRow = -1;
		private Object[] values;
		
		private  Ticket ticket;
		private int[] numbers, bonuses;
		private List wnTickets;
	
	/*************************************************************
		PUBLIC METHODS
	*************************************************************/
		public TicketStatsTableModel()
		{
			TicketPackage.get().addPackageContentListener(this);

			// One ticket instance is reused for every row, and the arrays are sized from its
			// number and bonus counts so getNumbers and getBonuses can fill them.
			ticket = Lottery.get().createTicket();
			numbers = new int[ticket.getTicketNumberCount()];
			bonuses = new int[ticket.getBonusNumberCount()];
			
			moduleList = StatsManager.get().getTicketModulesList();
			moduleList.addPropertyChangeListener( this );
			
			Lottery.get().getWinningNumbers().addListener( this );
			
			reset();
		}
	
		public void reset()
		{
			modules = moduleList.getModules();
			values = new Object[modules.length];
			wnTickets = moduleList.getWnTickets();
			// The reusable ticket is placed at index 0 of the list that each module's start
			// receives.
			wnTickets.add( 0, ticket );
			
			cachedRow = -1;
					
			// A structure change is fired because the module set, and so the columns, may differ.
			fireTableStructureChanged();
		}
		
		public void winningNumbersUpdated( long id )
		{
			reset();
			
			fireTableDataChanged();
		}
	
		public String getColumnName( int column )
		{
			return modules[column].getHeaderValue();
		}
		
		public int getColumnCount()
		{
			if(modules== null)
				return 0;
					
			return modules.length;
		}
	
		public int getRowCount()
		{
			long count = TicketPackage.get().getTicketCount();
			
			// Ticket counts beyond the int range are clamped so the row count stays positive.
			if (count > Integer.MAX_VALUE)
				count = Integer.MAX_VALUE;
			
			return (int)count;
		}
	
		public Object getValueAt( int row, int column )
		{
			// The module work runs once per row, and further columns of that row come from the
			// cache.
			if (cachedRow != row)
			{
				cachedRow = row;
				
				try
				{
					TicketPackage.get().getTicketAt(row, ticket);
				}
				catch( ApplicationException ae )
				{
					ErrorLogger.log(ae);
					
					return null;
				}
				
				ticket.getNumbers( numbers );
				ticket.getBonuses( bonuses );
				
				// Each module gets start, then update with the ticket's numbers and bonuses, then
				// getValue(0), in that order, and its result fills the column with the same index.
				for( int i = 0; i < modules.length; i++ )
				{
					modules[i].start( wnTickets, 1 );
					modules[i].update( numbers, bonuses, 0 );
					values[i] = modules[i].getValue(0);
				}
				
				cachedRow = row;
			}
			
			return values[column];
		}
	
		public void refresh()
		{
			fireTableDataChanged();
		}
	/*************************************************************
		PACKAGE CONTENT LISTENER
	*************************************************************/
		public void packageContentChanged( long changeHint )
		{
			cachedRow = -1;
			
			fireTableDataChanged();
		}
	
		public boolean isCellEditable( int row, int col )
		{
			return false;
		}

		public void propertyChange(PropertyChangeEvent e)
		{
			reset();
		}
	
}
