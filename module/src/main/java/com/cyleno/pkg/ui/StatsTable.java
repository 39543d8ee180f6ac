/*
 * Swing table of package tickets laid out as a blank column 0, one column per main and bonus
 * number, then one checkbox column per win result. Its header draws the number columns under one
 * joined caption. Clicking a win-result header toggles that column's check and passes the new
 * state to the PackageTicketTableModel. Cell backgrounds come from NumberColorer for number
 * columns while number colors are on, and from a bonus color for win-result cells above zero.
 * NumberColorListener callbacks just repaint.
 */
package com.cyleno.pkg.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ui.NumberColorListener;
import com.cyleno.ui.NumberColorer;
import com.cyleno.ui.util.CheckButtonRenderer;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.ui.util.TableTransferHandler;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.wn.WinResults;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class StatsTable extends JTable implements MouseListener, NumberColorListener
{
/*************************************************************
	MEMBERS
*************************************************************/
	boolean showNumberColors = false;
	
	PackageTicketTableModel model;
	
	private Color bonusColor;
	
	/**
	 * Assigned in createDefaultTableHeader, which the JTable constructor calls before this class's
	 * field initializers run; it must stay without an initializer, or that value would be
	 * overwritten with null.
	 */
	CheckButtonRenderer headerRenderer;
	
	/**
	 * Created on first use by getWinResults, because the header code needs it during construction.
	 */
	private WinResults winResults;
	
	// XOR-encoded string constants
	private static String[] strings;
	
	static
	{
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
	}
	
	/**
	 * Each character is XORed with one of five keys chosen by its index modulo 5, and the result
	 * is interned.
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
					key = 106;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 45;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
	
/*************************************************************
	PUBLIC METHODS
*************************************************************/
	public StatsTable(PackageTicketTableModel model)
	{
		super(model);
	
		this.model = model;
		
		setShowVerticalLines(false);
		
		bonusColor = Lottery.get().getColor(strings[4], Color.white );
		
		setTransferHandler( TableTransferHandler.getDefault() );
	}
	
	/**
	 * Runs inside the JTable constructor, so the model field is still null here; only the column
	 * model is used.
	 */
	protected JTableHeader createDefaultTableHeader() 
	{
		headerRenderer = new CheckButtonRenderer();
		
		JTableHeader th = new GroupableHeader(this, getColumnModel());

		GroupableTableHeaderUI tableHeaderUI = new GroupableTableHeaderUI();
		int firstCheckboxIndex = 1;
		// Exclusive end of the joined number columns: with 6 main and 1 bonus number it is 8,
		// joining columns 1 to 7.
		int lastCheckboxIndex = firstCheckboxIndex + Lottery.get().getTicketNumberCount() + Lottery.get().getBonusNumberCount();
		tableHeaderUI.joinColumns(firstCheckboxIndex, lastCheckboxIndex);
		th.setUI(tableHeaderUI);
		
		th.setReorderingAllowed( false );
		th.setResizingAllowed( false );
		
	    TableColumnModel columnModel = th.getColumnModel();
	    
	    columnModel.getColumn(0).setHeaderValue(" ");
	    columnModel.getColumn(1).setHeaderValue( Messages.getString(strings[3]) );
	    
		for (int i=0; i < getWinResults().size(); i++)
	    {
	    	// Win-result columns follow the number columns: with 6 main and 1 bonus number, result
	    	// 0 sits in column 8.
	    	TableColumn tc = columnModel.getColumn(1+Lottery.get().getTicketNumberCount()+Lottery.get().getBonusNumberCount()+i);
	    	tc.setHeaderValue( getWinResults().getShortLabel(i) );
	    	
	    	tc.setHeaderRenderer(headerRenderer);
	    	
	    	int w = Lottery.get().getInt( strings[2], 45 );
	    	// Setting the minimum and maximum to the same width fixes the column, matching the
	    	// disabled resizing.
	    	tc.setWidth( w );
	    	tc.setMinWidth( w );
	    	tc.setMaxWidth( w );
	    }
	    
	    // Covers column 0 and every number column, which is N+B+1 columns.
	    for (int i=0; i < (Lottery.get().getTicketNumberCount()+Lottery.get().getBonusNumberCount()+1); i++)
	    {
	    	TableColumn tc = columnModel.getColumn( i );
	    	int w = Lottery.get().getInt( i+1, strings[1] );
	    	tc.setWidth( w );
	    	tc.setMinWidth( w );
	    	tc.setMaxWidth( w );
	    }
	    
	    th.addMouseListener( this );
	    
	    headerRenderer.setColumnCount( columnModel.getColumnCount() );
		
	    return th;
	}
	
	public void mouseClicked (MouseEvent e) 
	{
	     JTableHeader th = getTableHeader ();

	     // columnAtPoint gives -1 outside any column, and the check below then ignores the click
	     // along with clicks on column 0 and the number columns.
	     int col = th.columnAtPoint (e.getPoint ());
	     
	     if (col <= Lottery.get().getTicketNumberCount()+Lottery.get().getBonusNumberCount())
	     {
	     	return;
	     }
	
	    // The renderer is toggled first, and the model then receives the renderer's new checked
	    // state.
	    headerRenderer.switchCol( col );
	    th.repaint();
	    
	    try
	    {
	    	model.setColumnCheck( col, headerRenderer.isChecked( col ) );
	    }
	    catch( ApplicationException ae )
	    {
	    	ErrorLogger.log(ae);
	    	
	    	MessageBox.error( Messages.getString(strings[0]), ae );
	    }
	}
	
	public void mouseEntered (MouseEvent e) 
	{

	}
	
	public void mouseExited (MouseEvent e) 
	{
	
	}
	
	public void mousePressed( MouseEvent e )
	{
		
	}
	
	public void mouseReleased( MouseEvent e )
	{
		
	}
	
	public TableCellRenderer getCellRenderer( int row, int col )
	{
		// The renderer component may be shared across cells, so its background is set on every
		// call.
		TableCellRenderer r = super.getCellRenderer( row, col );
		
		Color bg = getBackground();
		
		boolean colored = r instanceof JComponent;
		
		if (colored && col > 0 && col <= (Lottery.get().getTicketNumberCount()+Lottery.get().getBonusNumberCount()))
		{
			if (showNumberColors)
			{
				Object o = getModel().getValueAt(row, col);
				
				try
				{
					// Values that do not parse as integers keep the table background.
					int n = Integer.parseInt( o.toString() );
					
					bg = NumberColorer.get().getColorForNumber(n);
				}
				catch( NumberFormatException nfe )
				{
					
				}
			}
		}
		
		if (colored && col > (Lottery.get().getTicketNumberCount()+Lottery.get().getBonusNumberCount()))
		{
			Object o = getModel().getValueAt(row, col);
				
			try
			{
				int n = Integer.parseInt( o.toString() );
					
				// Win-result cells are highlighted only for counts above zero.
				if (n > 0)						
				{
					bg = bonusColor;
				}
			}
			catch( NumberFormatException nfe )
			{
					
			}
		}
		
		// Always setting the background resets any color left over from the previous cell.
		if (colored)
			((JComponent)r).setBackground(bg);
		
		return r;
	}

	public void setShowNumberColors(boolean showNumberColors) 
	{
		// Registration changes only on a real transition, so repeated calls with the same value
		// never add the listener twice.
		if (this.showNumberColors && !showNumberColors)
		{
			NumberColorer.get().removeListener(this);
			// repaint is queued, so the paint happens after the flag below is updated.
			colorsChanged();
		}
		else if (!this.showNumberColors && showNumberColors)
		{
			NumberColorer.get().addListener(this);
			colorsChanged();
		}
		
		this.showNumberColors = showNumberColors;
	}
	
	public void colorsChanged() 
	{
		this.repaint();
	}
	
	public void coloredNumbersChanged() 
	{
		this.repaint();
	}

	protected WinResults getWinResults()
	{
		if (winResults == null)
		{
			winResults = Lottery.get().getWinningNumbers().createWinResults();
		}
		
		return winResults;
	}

/*************************************************************
	INNER CLASSES
*************************************************************/
	static class GroupableHeader extends JTableHeader
	{
		final StatsTable owner;
		
        public GroupableHeader(StatsTable owner, TableColumnModel cm) 
        {
            super(cm);
            
            this.owner = owner;
        }

        /**
         * JTableHeader calls updateUI from its constructor and on look-and-feel changes;
         * overriding it reinstalls the joined-column UI each time instead of the default header
         * UI.
         */
        public void updateUI() 
        {
            GroupableTableHeaderUI tableHeaderUI = new GroupableTableHeaderUI();
            int firstCheckboxIndex = 1;
            int lastCheckboxIndex = firstCheckboxIndex + Lottery.get().getTicketNumberCount() + Lottery.get().getBonusNumberCount();
            tableHeaderUI.joinColumns(firstCheckboxIndex, lastCheckboxIndex);
            setUI(tableHeaderUI);
            resizeAndRepaint();
            invalidate();
        }
    }
}
