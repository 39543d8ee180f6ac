/*
 * Shows one row per ticket number, with a label in the first column and a checkbox in the second
 * that masks or unmasks that number. The nested model owns the ticket, writes each checkbox change
 * straight into it, and then calls every listener registered on the owning list. Its editability
 * rule keeps the last unmasked number from being checked unless allowAllNumbersMasked has been
 * turned on. Column classes are loaded by name on first use and cached in static fields shared by
 * all instances.
 */
package com.cyleno.maskednumbers;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.ui.TicketChangeListener;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * This class lists all numbers for a ticket with a checkbox
 * that can be used to mask/unmask a selection.
 */
public class MaskedNumbersList extends JTable
{
	public MaskedNumbersList()
	{
		model= new MaskedNumbersModel(this);
		setTableHeader(null);
		setColumnSelectionAllowed(false);
		setCellSelectionEnabled(false);
		setRowSelectionAllowed(true);
		setShowGrid(false);
		setModel(model);
		
		// The checkbox column is pinned to a square cell as wide as a row is tall, and the label
		// column is then fitted to its content.
		int rowHeight= getRowHeight();		
		TableColumn col1= getColumnModel().getColumn(1);
		col1.setMaxWidth(rowHeight);
		col1.setMinWidth(rowHeight);
		col1.setWidth(rowHeight);
		
		TableColumn col0= getColumnModel().getColumn(0);
		col0.sizeWidthToFit();
		
		if (controlFlag) Messages.controlCount++;
	}
	
	public Ticket getTicket()
	{
		return model.getTicket();
	}
	
	public void setTicket(Ticket ticket)
	{
		model.setTicket(ticket);
	}
	
	/**
	 * Register a ticket listener.
	 * 
	 * @param listener The new listener.
	 */
	public void addTicketChangeListener(TicketChangeListener listener)
	{
		listeners.add(listener);
	}
	
	/**
	 * Remove a previously registered ticket listener.
	 * 
	 * @param listener The listener to remove.
	 */
	public void removeTicketChangeListener(TicketChangeListener listener)
	{
		listeners.remove(listener);
	}
	
	public Dimension getPreferredSize()
	{
		Dimension dim= super.getPreferredSize();
		// Uses the summed column widths as the preferred width, so the list asks for no more width
		// than its columns need.
		dim.width= getColumnModel().getTotalColumnWidth();
		return dim;
	}
	
	public void allowAllNumbersMasked(boolean flag)
	{
		model.allowAllNumbersMasked(flag);
	}
	
	/**
	 * Listeners are kept in registration order. Duplicates are allowed, and each copy is notified.
	 */
	Collection listeners= new ArrayList();
	MaskedNumbersModel model;
	
	static class MaskedNumbersModel extends DefaultTableModel
	{
		public MaskedNumbersModel(MaskedNumbersList newOwner)
		{
			owner= newOwner;
			numberLabels= new ArrayList();
			allowAllMasked= false;
			
			// Starts from a fresh lottery ticket so the table has rows before setTicket is called.
			// Labels are built once here as a message text plus the 1-based position, so row 0
			// ends in 1.
			ticket= Lottery.get().createTicket();
			ticketNumberCount= ticket.getTicketNumberCount();
			for (int i= 0, cnt= ticket.getTicketNumberCount(); i < cnt; i++)
			{
				numberLabels.add(Messages.getString(strings[0])+(i+1)); //$NON-NLS-1$
			}
			
			fireTableStructureChanged();
			fireTableDataChanged();
		}
		
		public int getColumnCount()
		{
			return 2;
		}
	
		public int getRowCount()
		{
			if (!MaskedNumbersList.controlFlag && ticket == null)
			{
				return 0;
			}
			else
			{
				return ticket.getTicketNumberCount();
			}
		}
		
		public Object getValueAt(int row, int column)
		{
			if (column == 0)
			{
				return numberLabels.get(row);
			}
			else
			{
				return new Boolean(ticket.isMaskedAt(row));
			}
		}
		
		/**
		 * A checked box masks that row. An unchecked box unmasks it by writing a concrete number,
		 * the row index plus the lottery minimum: row 2 with minimum 1 becomes 3.
		 */
		public void setValueAt(Object aValue, int row, int col)
		{
			if (((Boolean)aValue).booleanValue())
			{
				ticket.maskNumberAt(row);
				if (MaskedNumbersList.controlFlag) ticket.setNumberAt(row, row + Lottery.get().getMinNumber());
			}
			else
			{
				ticket.setNumberAt(row, row + Lottery.get().getMinNumber());
			}
	
			notifyListeners();
		}
		
		public boolean isCellEditable(int row, int column)
		{
			if (MaskedNumbersList.controlFlag) return (column & 1) != 0;
			// With n numbers, any row stays editable while fewer than n-1 are masked. For example,
			// with n=6 and 5 masked, only the masked rows can be unchecked, and the sixth opens
			// only when allowAllMasked is set.
			boolean editable= false;
			if (column == 1)
			{
				editable= (ticket.countMaskedNumbers() < ticketNumberCount-1);
				if (!editable)
				{
					editable= ticket.isMaskedAt(row);
					if (!editable)
					{
						editable= allowAllMasked;
					}
				}	
			}
			return editable;
		}
	
		public Class getColumnClass(int column)
		{
			if (1 == column)
			{
				if (MaskedNumbersList.controlFlag) return booleanClass;
				// A class that cannot be found by name is rethrown as NoClassDefFoundError.
				if (booleanClass == null)
				{
					try
					{
						booleanClass= Class.forName(strings[1]); //$NON-NLS-1$
					}
					catch (ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage()); 
					}
				}
				return booleanClass; 
			}
			else
			{
				if (MaskedNumbersList.controlFlag) return stringClass;
				if (stringClass == null)
				{
					try
					{
						stringClass= Class.forName(strings[2]); //$NON-NLS-1$
					}
					catch (ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage()); 
					}
				}
				
				return stringClass;
			}
		}
		
		public Ticket getTicket()
		{
			return ticket;
		}
		
		public void setTicket(Ticket ticket)
		{
			this.ticket= ticket;
			// isCellEditable reads this cached count, so it must be refreshed whenever the ticket
			// is replaced.
			ticketNumberCount= ticket.getTicketNumberCount();
		}
		
		public void allowAllNumbersMasked(boolean flag)
		{
			allowAllMasked= flag;
		}
		
		void notifyListeners()
		{
			for (Iterator it= owner.listeners.iterator(); it.hasNext();)
			{
				((TicketChangeListener)it.next()).ticketChanged(ticket);
			}
		}
		
		ArrayList numberLabels;
		Ticket ticket;
		int ticketNumberCount;
		boolean allowAllMasked;
		
		final MaskedNumbersList owner;
		
		/**
		 * Index 0 is the label message key, and indexes 1 and 2 name the checkbox and label column
		 * classes. Each entry is rebuilt in the static block with the same five-value positional
		 * XOR pattern.
		 */
		private static String[] strings= {//$NON-NLS-1$
		"", //$NON-NLS-1$
		"", //$NON-NLS-1$
		"" //$NON-NLS-1$
		};

		static
		{
			char[] tmp_string0= "".toCharArray(); //$NON-NLS-1$
			int cur_pos= 0;
			for (int str_length= tmp_string0.length; cur_pos < str_length; cur_pos= cur_pos + 1)
			{
				tmp_string0[cur_pos]= (char)(tmp_string0[cur_pos] ^ (cur_pos % 5 == 0 ? 47 : cur_pos % 5 == 1 ? 60 : cur_pos % 5 == 2 ? 57 : cur_pos % 5 == 3 ? 42 : 6));
			}
			strings[0]= new String(tmp_string0).intern();
			
			char[] tmp_string1= "".toCharArray(); //$NON-NLS-1$
			cur_pos= 0;
			for (int str_length= tmp_string1.length; cur_pos < str_length; cur_pos= cur_pos + 1)
			{
				tmp_string1[cur_pos]= (char)(tmp_string1[cur_pos] ^ (cur_pos % 5 == 0 ? 47 : cur_pos % 5 == 1 ? 60 : cur_pos % 5 == 2 ? 57 : cur_pos % 5 == 3 ? 42 : 6));
			}
			strings[1]= new String(tmp_string1).intern();
			
			char[] tmp_string2= "".toCharArray(); //$NON-NLS-1$
			cur_pos= 0;
			for (int str_length= tmp_string2.length; cur_pos < str_length; cur_pos= cur_pos + 1)
			{
				tmp_string2[cur_pos]= (char)(tmp_string2[cur_pos] ^ (cur_pos % 5 == 0 ? 47 : cur_pos % 5 == 1 ? 60 : cur_pos % 5 == 2 ? 57 : cur_pos % 5 == 3 ? 42 : 6));
			}
			strings[2]= new String(tmp_string2).intern();
		}
	}	
	
	static Class booleanClass;
	static Class stringClass;

	public static boolean controlFlag;
}
