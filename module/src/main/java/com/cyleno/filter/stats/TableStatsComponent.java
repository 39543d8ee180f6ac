/*
 * Shows statistics in a scroll pane that holds a sortable table and a fixed-width row header, and
 * passes data and selection changes on to registered StatsListener objects such as the chart view.
 * initialize builds the model, both tables and the scroll pane, and puts up a placeholder label.
 * The first updateStats call swaps that label for the scroll pane. Every updateStats call then
 * gives the model its calculator and sends dataChanged to the listeners. When a table selection
 * settles, the view row is mapped to a model row and sent to the listeners as drawSelected.
 * initialize must run before updateStats, print or export.
 */
package com.cyleno.filter.stats;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.print.TablePrinter;
import com.cyleno.ui.util.SortableTable;
import com.cyleno.ui.util.SortableTableModel;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WinningNumbers;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class TableStatsComponent extends JComponent implements FilterStatsPage.FilterStatsComponent
{
	MatchStatsTableModel model;
	JTable table;
	JTable rowHeader;	
	int[] data;	
	JScrollPane scrollPane;	
	/**
	 * Stays false until the first updateStats; it decides the one-time swap from placeholder to
	 * table and gates printing and export.
	 */
	boolean ready = false;	
	/**
	 * Untyped list of StatsListener; the listeners are notified in the order they were added.
	 */
	ArrayList listeners = new ArrayList();
	public TableStatsComponent(int[]data)
	{
		this.data = data;
	}	public void addListener(StatsListener listener)
	{
		listeners.add(listener);
	}	public void removeListener(StatsListener listener)
	{
		listeners.remove(listener);
	}	void updateStats(StatsCalculator calculator)
	{
		// The placeholder added by initialize is removed only on the first call; later calls keep
		// the scroll pane and just refresh the data.
		if (!this.ready)
		{
			removeAll();
			add(scrollPane, strings[0].intern());
			this.ready = true;
		}
		// The model gets the new calculator before the listeners are told, and the component is
		// revalidated because its child may have just changed.
		this.model.setCalculator(calculator);
		this.fireDataChanged(calculator);
		this.revalidate();
		this.repaint();
	}	
public String getName()
{
		return Messages.getString(strings[3].intern());
	}
public String getDescription()
	{
		return null;
	}
public void activate()
	{
	}
public void deactivate()
	{
	}
public Component getComponent()
	{
		return this;
	}
public String getId()
	{
		return strings[2].intern();
	}
public boolean isApplicable()
	{
		return true;
	}
public void initialize() throws ApplicationException
	{
		this.setLayout(new BorderLayout());
		
		// Create table and table model
		this.model = new MatchStatsTableModel(this.data);
		this.table = new StatsTable(this.model);
		
		this.scrollPane = new JScrollPane(this.table);
		// The row header is a second table over the model's row table model. Placed in the scroll
		// pane's row-header viewport, it scrolls vertically with the main table but stays put
		// horizontally.
		this.rowHeader = new NumbersRowHeader(this.model.getRowTableModel());
		this.rowHeader.setOpaque(false);
		
		JViewport jv = new JViewport();
		jv.setView(rowHeader);
		// The viewport is sized from the header's own preferred size, which NumbersRowHeader
		// computes as the sum of its column widths.
		jv.setViewSize(rowHeader.getPreferredScrollableViewportSize());
		jv.setPreferredSize(rowHeader.getPreferredScrollableViewportSize());
		this.scrollPane.setRowHeader(jv);
		
		// This replaces the viewport size the table would otherwise ask for.
		this.scrollPane.getViewport().setPreferredSize(new Dimension(100, 100));
		this.scrollPane.getViewport().setOpaque(false);
		this.scrollPane.setOpaque(false);
		this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		// Add selection listener
		this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e)
				{
					boolean b = e.getValueIsAdjusting();
					
					// Only update the chart after the selection process ends
					if (b) return;
					
					int rv = TableStatsComponent.this.table.getSelectedRow();
					
					// The selected row is a view index, and sorting can reorder rows, so it is
					// mapped back to the model; for example, if sorting moved model row 7 to the
					// top, selecting view row 0 sends 7. A value of -1 is passed on unchanged.
					if (rv >= 0)
						rv = TableStatsComponent.this.model.getRealRowIndex(rv);
					
					TableStatsComponent.this.fireDrawSelected(rv);
				}
			});
            
		// This label remains as the only child until updateStats replaces it.
		JLabel jl = new JLabel(Messages.getString(strings[1].intern()));
		jl.setHorizontalAlignment(SwingConstants.CENTER);
		jl.setVerticalAlignment(SwingConstants.CENTER);
		this.add(jl, strings[0].intern());
	}	void fireDataChanged(StatsCalculator calculator)
	{
		Iterator i = this.listeners.iterator();
		while(i.hasNext())
		{
			StatsListener l = (StatsListener) i.next();
			l.dataChanged(calculator);
		}
	}	void fireDrawSelected(int rowIndex)
	{
		Iterator i = this.listeners.iterator();
		while(i.hasNext())
		{
			StatsListener l = (StatsListener) i.next();
			l.drawSelected(rowIndex);
		}
	}
	public boolean isPrintable()
	{
		return true;
	}
	public boolean isExportable()
	{
		return true;
	}
	public boolean canPrint()
	{
		return this.ready;
	}
	public boolean canExport()
	{
		return this.ready;
	}
	public void print()
	{
		TablePrinter.getDefault().print(this.getName(), this.table, this.rowHeader, false);
	}
	public void export()
	{
		UtilFactory.exportTable(this.table, this.rowHeader);
	}	private static class StatsTable extends SortableTable
	{
		public StatsTable(SortableTableModel model)
		{
			super(model);
			
			this.setShowGrid(true);
			this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}		
public void resetHeader()
		{            
			// colSize is reallocated to the current column count and filled with -1 before the
			// superclass rebuilds the header, so old sizes never carry over when the column count
			// changes.
			TableStatsComponent.StatsTable.this.colSize = new int[TableStatsComponent.StatsTable.this.getColumnCount()];
			Arrays.fill(TableStatsComponent.StatsTable.this.colSize, -1);            
			super.resetHeader();
            
			JTableHeader header = this.getTableHeader();
			if (header != null)
				header.setOpaque(false);
		}    
/**
 * Centres every label cell and sets its tooltip from the model, passing the view row and column
 * through unchanged.
 */
public Component prepareRenderer(TableCellRenderer tableCellRenderer, int rowIndex, int vColIndex)
		{
			Component c = super.prepareRenderer(tableCellRenderer, rowIndex, vColIndex);
                        
			if (c instanceof JLabel)
			{
				JLabel jl = (JLabel) c;
				jl.setHorizontalAlignment(SwingConstants.CENTER);
                
				if (this.getModel() instanceof MatchStatsTableModel)
				{
					MatchStatsTableModel model = (MatchStatsTableModel) this.getModel();
					jl.setToolTipText(model.getTooltipAt(rowIndex, vColIndex));
				}
			}
			return c;		}	}	
/**
 * A read-only table with no header and no selection, used only as the fixed left part of the
 * scroll pane.
 */
private static class NumbersRowHeader extends JTable
	{
		public NumbersRowHeader(TableModel tableModel)
		{
			super(tableModel);
			this.setShowVerticalLines(true);
			this.setShowHorizontalLines(true);
            
			this.setColumnSelectionAllowed(false);
			this.setCellSelectionEnabled(false);
			this.setRowSelectionAllowed(false);
                        
			this.setAutoCreateColumnsFromModel(true);
                        
			this.setTableHeader(null);
		}
                
		private static String colorKey = "".intern();                
/**
 * Both columns get fixed, non-resizable widths, so the model must have at least two columns. The
 * first is 100 px wide, and the second is sized to fit one ticket's numbers.
 */
public void createDefaultColumnsFromModel()
		{
			super.createDefaultColumnsFromModel();
                        
			// First column
			this.getColumnModel().getColumn(0).setWidth(100);
			this.getColumnModel().getColumn(0).setMinWidth(100);
			this.getColumnModel().getColumn(0).setMaxWidth(100);
			this.getColumnModel().getColumn(0).setPreferredWidth(100);
			this.getColumnModel().getColumn(0).setResizable(false);
                        
			// Each number gets 18 px, plus 10 px of padding; for example, 6 ticket numbers and 1
			// bonus number give 18*7+10 = 136 px.
			WinningNumbers wn = Lottery.get().getWinningNumbers();
                        
			// Second column
			int width = 18 * (wn.getTicketNumberCount() + wn.getBonusNumberCount()) + 10;
			this.getColumnModel().getColumn(1).setWidth(width);
			this.getColumnModel().getColumn(1).setMinWidth(width);
			this.getColumnModel().getColumn(1).setMaxWidth(width);
			this.getColumnModel().getColumn(1).setPreferredWidth(width);
			this.getColumnModel().getColumn(1).setResizable(false);
		}
		/**
		 * The alignment is set again on every call because the returned renderer object may be
		 * shared across columns. Column 1 is centred and the others are left-aligned, with the
		 * background taken from the UIManager colour key.
		 */
		public TableCellRenderer getCellRenderer(int row, int column)
		{
			TableCellRenderer r = super.getCellRenderer(row, column);
                        
			if (r instanceof JLabel)
			{
				if (column == 1)
				{
					((JLabel) r).setHorizontalAlignment(SwingConstants.CENTER);
				}
				else
				{
					((JLabel) r).setHorizontalAlignment(SwingConstants.LEFT);
				}
                
				((JLabel) r).setBackground(UIManager.getColor(colorKey));
			}
			return r;
		}
		/**
		 * The width is the sum of the column widths, for example 100+136 = 236 px, while the
		 * height stays as the superclass computed it.
		 */
		public Dimension getPreferredScrollableViewportSize()
		{
			Dimension d = super.getPreferredScrollableViewportSize();
			d.width = 0;
			for(int i = 0; i < this.getColumnModel().getColumnCount(); i++)
				d.width += this.getColumnModel().getColumn(i).getWidth();
			return d;
		}	}	interface StatsListener
	{
		/**
		 * dataChanged carries the calculator given to updateStats, and drawSelected carries a
		 * model row index or -1 when the selection is cleared.
		 */
		void dataChanged(StatsCalculator calculator);		void drawSelected(int rowIndex);
	}	
	/**
	 * textos
	 */
	private static String[] strings = new String[4];

	static
	{
		strings[0] = "".intern();
		strings[1] = "".intern();
		strings[2] = "".intern();
		strings[3] = "".intern();

	}

}
