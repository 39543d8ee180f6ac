/*
 * Presents the package's tickets as a Swing table where column 0 holds each ticket's tagged flag
 * as a Boolean and the remaining columns hold its main numbers followed by its bonus numbers. One
 * reusable ticket is loaded per row and kept until another row is read, with currentIndex naming
 * the loaded row. A package content change clears that index and refreshes the table. Only the tag
 * column can be edited, and an edit reads the ticket, changes its flag and writes it back to the
 * package.
 */
package com.cyleno.pkg.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.pkg.PackageContentListener;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;

import javax.swing.table.AbstractTableModel;

class TicketTableModel extends AbstractTableModel implements PackageContentListener
{
/*************************************************************
	PROTECTED MEMBERS
*************************************************************/
	protected Ticket ticket;
	
	/**
	 * -1 means no row is loaded, so the next read fetches the ticket.
	 */
	protected long currentIndex = -1;
	
	protected TicketPackage thePackage;
	
/*************************************************************
	PRIVATE MEMBERS
*************************************************************/
	private int columnsPerTicket;
	
	// XOR-encoded string constants
	private static String[] strings;
	
	static
	{
		strings = new String[] { decode(""), decode(""), decode("") };
	}
	
	/**
	 * Each character is XORed with a key chosen by its position modulo 5, cycling through five
	 * fixed values, and the result is interned.
	 */
	private static String decode( String s )
	{
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 116;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 127;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
	
/*************************************************************
	PUBLIC METHODS
*************************************************************/
	public TicketTableModel( int columnsPerTicket )
	{
		this.thePackage = TicketPackage.get();
		this.thePackage.addPackageContentListener( this );
		
		this.ticket = Lottery.get().createTicket();
		
		this.columnsPerTicket = (columnsPerTicket>=0 ? 16:columnsPerTicket)+1;
	}

/*************************************************************
	TABLE MODEL IMPLEMENTATIONS
*************************************************************/
	public int getColumnCount()
	{
		// One tag column plus one per main number and one per bonus number; 6 main and 1 bonus
		// number give 8 columns.
		return Lottery.get().getTicketNumberCount() + Lottery.get().getBonusNumberCount() + 1;
	}

	public Object getValueAt( int row, int col )
	{
		if( row < 0 )
		{
			return null;
		}
		
		try
		{
			if( currentIndex != row )
			{
				thePackage.getTicketAt( row, ticket );
					
				currentIndex = row;
			}
			
			if( col == 0 )
			{
				return new Boolean( ticket.isTagged() );
			}
	
			// Columns past the main numbers map to bonus indexes: with 6 main numbers, column 7
			// reads bonus 0, while columns 1 to 6 read numbers 0 to 5.
			if( col > Lottery.get().getTicketNumberCount() )
			{
					
				return new Integer( ticket.getBonusAt( col - Lottery.get().getTicketNumberCount() - 1 ) );
			}
			else
			{
				return new Integer( ticket.getNumberAt( col - 1 ) );
			}
		}
		catch( Exception e )
		{
			ErrorLogger.log( e );
			
			// Any failure, including a bad row index, is logged and shown to the user, then null
			// is returned.
			MessageBox.error( Messages.getString(strings[0]) );
		}

		return null;
	}

	public void setValueAt( Object value, int row, int col )
	{
		try 
		{
			if (col == 0)
			{
				// The ticket is reloaded before its flag changes, so the write-back keeps the
				// row's other values.
				thePackage.getTicketAt( row, ticket );
				ticket.setTagged((Boolean)value);
				thePackage.setTicketAt( row, ticket );
			}
		}
		catch( ApplicationException ae )
		{
			ErrorLogger.log(ae);
			
			MessageBox.error( Messages.getString(strings[2]), ae );
		}
	}

	public int getRowCount()
	{
		long count = thePackage.getTicketCount();
		
		// The count is capped so that count times columnsPerTicket still fits in an int; with
		// columnsPerTicket 17 the cap is Integer.MAX_VALUE / 17.
		if (count*columnsPerTicket > Integer.MAX_VALUE)
			count = Integer.MAX_VALUE/columnsPerTicket;
		
		return (int)count;
	}

	public boolean isCellEditable( int row, int col )
	{
		return col==0;
	}
	
	public Class getColumnClass( int column )
	{
		if (column == 0)
		{
			// The column 0 class is looked up by name once and kept in the static field for later
			// calls; a failed lookup becomes a NoClassDefFoundError.
			if (columnClass != null)
				return columnClass;

			try
			{
				columnClass = Class.forName( strings[1] );
				return columnClass;
			}
			catch( ClassNotFoundException cnfe )
			{
				throw new NoClassDefFoundError( cnfe.getMessage() );
			}
		}
		
		return super.getColumnClass(column);
	}

	static Class columnClass;

/*************************************************************
	PACKAGECONTENTLISTENER IMPLEMENTATION
*************************************************************/
	public void packageContentChanged( long changeHint )
	{
		currentIndex = -1;
		
		fireTableDataChanged();
	}

}
