/*
 * Shows hit-and-skip statistics from a WNHSegmentsStatsModule in a sortable table, with a combo
 * box choosing which entry of the module's stats array is shown. doRefresh rebuilds the combo
 * entries from the module's current stats, restores the previous selection where it still fits and
 * calls updateTable. updateTable pairs the stats entry with the format at the same index and
 * installs a fresh table model; combo selections also run through updateTable. Each table row
 * selection change fires a change event, isFilterReady reports whether any row is selected, and
 * filter opens a dialog built from the selected rows. For some indexes the model adds two columns
 * holding min and max differences.
 */
package com.cyleno.stats.modules;

import ver4.com.cyleno.FeatureManager;
import com.cyleno.Messages;
import com.cyleno.filter.DefaultFilterDlg;
import com.cyleno.filter.TicketFilter;
import com.cyleno.stats.AbstractStatsDisplayer;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.StatsFilterPanel;
import com.cyleno.stats.StatsFilterProvider;
import com.cyleno.stats.StatsTableModel;
import com.cyleno.stats.StatsTicketFilter;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.SortableTable;
import com.cyleno.ui.util.SortableTableModel;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.history.SummaryWnHistory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class WNHSegmentsStatsDisplayer extends AbstractStatsDisplayer
{
	private WNHSegmentsStatsModule segmentsModule;
	private SortableTable table;
	private SortableTableModel model;
	private JScrollPane scrollPane;
	private JComboBox comboBox;
	/**
	 * Shared by all MinMaxDiffTableModel instances: set on the first lookup of the class for the
	 * two difference columns and returned from then on.
	 */
	static Class cachedColumnClass;
	/**
	 * Filled by the static block below; index 5 becomes the id, 4 the display-name message key, 2
	 * the help id, and 0, 1 and 3 are message keys for the label, the initial combo item and the
	 * last combo item.
	 */
	private static String[] strings_WNHSegmentsStatsDisplayer;
	
	// string table, decoded at class load
	static
	{
		// Each entry is built by XOR-ing every character with a key that cycles through five
		// values by position (i%5), then interned; the order of the entries fixes the indexes used
		// elsewhere in the class.
		String temp[] = new String[6];
		int index = 0;
		char tKey0[]="".toCharArray();
		for(int i=0,len=tKey0.length;len>i;i++)
		{
			tKey0[i]=(char)(tKey0[i]^(i%5==0?114:(i%5==1?107:(i%5==2?114:(i%5==3?98:77)))));
		}
		temp[index++]=new String(tKey0).intern();


		char tKey1[]="".toCharArray();
		for(int i=0,len=tKey1.length;len>i;i++)
		{
			tKey1[i]=(char)(tKey1[i]^(i%5==0?114:(i%5==1?107:(i%5==2?114:(i%5==3?98:77)))));
		}
		temp[index++]=new String(tKey1).intern();


		char tKey2[]="".toCharArray();
		for(int i=0,len=tKey2.length;len>i;i++)
		{
			tKey2[i]=(char)(tKey2[i]^(i%5==0?114:(i%5==1?107:(i%5==2?114:(i%5==3?98:77)))));
		}
		temp[index++]=new String(tKey2).intern();


		char tKey3[]="".toCharArray();
		for(int i=0,len=tKey3.length;len>i;i++)
		{
			tKey3[i]=(char)(tKey3[i]^(i%5==0?114:(i%5==1?107:(i%5==2?114:(i%5==3?98:77)))));
		}
		temp[index++]=new String(tKey3).intern();


		char tKey4[]="".toCharArray();
		for(int i=0,len=tKey4.length;len>i;i++)
		{
			tKey4[i]=(char)(tKey4[i]^(i%5==0?114:(i%5==1?107:(i%5==2?114:(i%5==3?98:77)))));
		}
		temp[index++]=new String(tKey4).intern();


		char tKey5[]="".toCharArray();
		for(int i=0,len=tKey5.length;len>i;i++)
		{
			tKey5[i]=(char)(tKey5[i]^(i%5==0?114:(i%5==1?107:(i%5==2?114:(i%5==3?98:77)))));
		}
		temp[index++]=new String(tKey5).intern();


		strings_WNHSegmentsStatsDisplayer = temp;
	}
	
	/**
	 * Hands the filter dialog the stats entry being shown and the table whose selected rows pick
	 * the entries to filter on.
	 */
	private class TableFilterProvider implements StatsFilterProvider
	{
		private SortableTable table;
		private HitAndSkipStats stats;
		
		public TableFilterProvider(HitAndSkipStats stats,SortableTable table)
		{
			this.stats = stats;
			this.table = table;
		}

		public String getTitle()
		{
			return getDisplayName();
		}
		
		public int getMaxPossibleFilterHits()
		{
			return 1;
		}
				
		/**
		 * The table's selected indexes are read when the filter is built, not when the provider is
		 * created, so the current selection always applies.
		 */
		public TicketFilter getFilter(int filterMin,int filterMax)
		{
			return new StatsTicketFilter(segmentsModule,stats,
										 DefaultTableDisplayer.getSelectedIndexes(table),
										 filterMin,filterMax);
			
		}
	}		
	
	public WNHSegmentsStatsDisplayer(WNHSegmentsStatsModule module)
	{
		segmentsModule = module;
		id = strings_WNHSegmentsStatsDisplayer[5];
		displayName = Messages.getString(strings_WNHSegmentsStatsDisplayer[4]);
	}
	
	protected String getHelpId()
	{
		return strings_WNHSegmentsStatsDisplayer[2];
	}
	
	protected void construct(JComponent panel)
	{
		panel.setLayout(new GridBagLayout());
			
		// combo box building
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel(new Object[]{Messages.getString(strings_WNHSegmentsStatsDisplayer[1])});
		comboBox = new JComboBox(comboModel);
		comboBox.setSelectedIndex(0);
	
		// table
		table = new DefaultStatsTable();
		scrollPane = new JScrollPane(table);
		UtilFactory.setScrollPreferredSize(scrollPane,table,false);
		// Pinning the minimum to the preferred size stops GridBagLayout from shrinking the combo
		// below its content when space is tight.
		comboBox.setMinimumSize(comboBox.getPreferredSize());
		panel.add(new JLabel(Messages.getString(strings_WNHSegmentsStatsDisplayer[0])),
				  new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,InsetsFactory.get(1,1,1,1),0,0));
		panel.add(comboBox,new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,InsetsFactory.get(1,1,1,1),0,0));
		// This empty label has weightx 1 and takes all extra width, keeping the label and combo at
		// the left.
		panel.add(new JLabel(),new GridBagConstraints(2,0,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,InsetsFactory.emptyInsets(),0,0));
		// The scroll pane spans the row below with weighty 1, so it gets all extra height but
		// fills only vertically.
		panel.add(scrollPane,new GridBagConstraints(0,1,4,1,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.VERTICAL,
													InsetsFactory.get(1,0,0,0),0,0));
	
		// listeners
		comboBox.addItemListener(new ItemListener()
								 {
									 public void itemStateChanged(ItemEvent e)
									 {
										 // A selection change fires one DESELECTED event for the
										 // old item and one SELECTED for the new, so returning
										 // here rebuilds the table once per change.
										 if(e.getStateChange()==ItemEvent.DESELECTED)
											 return;
										 
										 updateTable();
									 }
								 });
		
		table.getSelectionModel().addListSelectionListener(
															  new ListSelectionListener()
															  {
																  public void valueChanged(ListSelectionEvent e)
																  {
																	  // Lets listeners re-check isFilterReady whenever
																	  // rows are selected or cleared.
																	  fireChangeEvent();
																  }
															  });
	}
	

	protected void doRefresh()
	{
		int prevIndex = comboBox.getSelectedIndex();
		
		HitAndSkipStats[] stats = segmentsModule.getStats();
		
		Object[] items = new Object[stats.length];
		
		// Every entry but the last is labelled with its negated index: for four stats entries the
		// labels are "0", "-1", "-2", then the message for the last.
		for(int i=0; i < items.length-1;i++)
			items[i] = String.valueOf(-i);
			
		items[items.length-1] = Messages.getString(strings_WNHSegmentsStatsDisplayer[3]);
			
		comboBox.setModel(new DefaultComboBoxModel(items));
			
		// Clamps a selection past the new end: a previous index of 5 with three items becomes 2.
		if(prevIndex>=items.length)
			prevIndex=items.length-1;
			
		comboBox.setSelectedIndex(prevIndex);
		comboBox.setMaximumRowCount(Math.min(items.length,20));
		
		// Called directly because setSelectedIndex may fire no item event when the selected item
		// is unchanged.
		updateTable();
	}
	
	private void updateTable()
	{
		// The combo index also indexes the stats and format arrays, since doRefresh makes one
		// combo item per stats entry.
		int index = comboBox.getSelectedIndex();
		
		HitAndSkipStats stats = segmentsModule.getStats()[index];
		WNHSegmentsStatsModule.SegmentStatsFormat format = (WNHSegmentsStatsModule.SegmentStatsFormat)segmentsModule.getFormat()[index];
		
		if(index<SummaryWnHistory.getHistoryCount() && !FeatureManager.isPublicRelease())
			model = new MinMaxDiffTableModel(stats,format);
		else
			model = new StatsTableModel(stats,format);
			
		table.setModel(model);
		// The column set may differ between the two models, so the scroll pane is re-sized and the
		// panel laid out again.
		UtilFactory.setScrollPreferredSize(scrollPane,table,false);
		doLayout();
	}
	

	public boolean isPrintable()
	{
		return true;
	}
	
	public void print(Component owner)
	{
		printTable(table,false,null);
	}
		
	public boolean isExportable()
	{
		return true;
	}
	  
	public void export(Component owner)
	{
		exportTable(table);
	}
	
	public boolean canFilter()
	{
		return true;
	}
	
	public void filter(Component owner)
	{
		// The filter works on the stats entry currently chosen in the combo, together with the
		// table's current row selection.
		int index = comboBox.getSelectedIndex();
		StatsFilterPanel panel = new StatsFilterPanel(
													  new TableFilterProvider(segmentsModule.getStats()[index],table),
													  DefaultTableDisplayer.tableSelection2Table(table));
			
		new DefaultFilterDlg(panel).create();
	}
	
	public boolean isFilterReady()
	{
		int rows = table.getSelectedRowCount();
		
		return rows>0;
	}
			
	/**
	 * Adds min and max difference columns at view positions 1 and 2, taking their values from the
	 * format by real row index; other columns come from the base model.
	 */
	private static class MinMaxDiffTableModel extends StatsTableModel
	{
		private WNHSegmentsStatsModule.SegmentStatsFormat format;
		private static String[] strings;
		
		/**
		 * Same scheme with a different key; index 0 names the class used for the two difference
		 * columns, 1 and 2 are message keys for the max and min headers.
		 */
		static
		{
			String temp[] = new String[3];
			int index = 0;
			char tKey0[]="".toCharArray();
			for(int i=0,len=tKey0.length;len>i;i++)
			{
				tKey0[i]=(char)(tKey0[i]^(i%5==0?110:(i%5==1?86:(i%5==2?119:(i%5==3?11:79)))));
			}
			temp[index++]=new String(tKey0).intern();


			char tKey1[]="".toCharArray();
			for(int i=0,len=tKey1.length;len>i;i++)
			{
				tKey1[i]=(char)(tKey1[i]^(i%5==0?110:(i%5==1?86:(i%5==2?119:(i%5==3?11:79)))));
			}
			temp[index++]=new String(tKey1).intern();


			char tKey2[]="".toCharArray();
			for(int i=0,len=tKey2.length;len>i;i++)
			{
				tKey2[i]=(char)(tKey2[i]^(i%5==0?110:(i%5==1?86:(i%5==2?119:(i%5==3?11:79)))));
			}
			temp[index++]=new String(tKey2).intern();


			strings = temp;
		}
		
		
		public MinMaxDiffTableModel(HitAndSkipStats stats,WNHSegmentsStatsModule.SegmentStatsFormat format)
		{
			super(stats,format);
			this.format = format;
			
			// two extra columns for the min and max differences
			int columnCount = (columnMap==null) ? super.getColumnCount() : columnMap.length;
			
			int[] translation = new int[columnCount+2];
			
			translation[0] = 0;
			translation[1] = 1;
			translation[2] = 2;
			
			// Entries from index 2 on receive the base columns in order: with no map and three
			// base columns the result is {0,1,0,1,2}, and with a map of {4,6} it is {0,1,4,6}.
			for(int i=2;i<translation.length;i++)
				if(columnMap==null)
					translation[i] = i-2;
				else
					translation[i] = columnMap[i-2];
							
			this.columnMap = translation;
		}
		
		protected int translateColumn(int index)
		{
			return super.translateColumn(index);
		}
		
		public int getColumnCount()
		{
			return super.getColumnCount();
		}

		public String getColumnName(int index)
		{
			// Column 0 and columns past 2 keep the base names; column 1 is the min header and
			// column 2 the max header.
			if(index>2)
				return super.getColumnName(index);
			
			if(index==0)
				return super.getColumnName(index);
				
			if(index==1)
				return Messages.getString(strings[2]);
			
			return Messages.getString(strings[1]);			
		}

		public int[] getNaturalOrderIndexes()
		{
			return super.getNaturalOrderIndexes();
		}

		public Class getColumnClass(int index)
		{
			if(index==1 || index==2)
			{
				if(WNHSegmentsStatsDisplayer.cachedColumnClass!=null)
					return WNHSegmentsStatsDisplayer.cachedColumnClass;
				
				try
				{
					return (WNHSegmentsStatsDisplayer.cachedColumnClass = Class.forName(strings[0]));
				}
				catch(ClassNotFoundException e)
				{
					// A missing class is rethrown as an unchecked error, so callers of
					// getColumnClass need no checked handling.
					throw new NoClassDefFoundError(e.getMessage());
				}				
			}
			
			return super.getColumnClass(index);
		}
	
		public Object getValueAt(int row,int column)
		{
			if(column>2)
				return super.getValueAt(row,column);
			
			if(column==0)
				return super.getValueAt(row,column);
			
			// The view row is mapped to the real row so the difference values stay with their row
			// after sorting.
			row = getRealRowIndex(row);
			
			if(column==1)
				return format.getMinDiff(row);
			
			return format.getMaxDiff(row);
		}

		public int getRealRowIndex(int row)
		{
			return super.getRealRowIndex(row);
		}
		
		protected Comparator getComparator(int column,boolean ascending)
		{
			if(column>2)
				return super.getComparator(column,ascending);
			
			if(column==0)
				return super.getComparator(column,ascending);
			
			// Columns 1 and 2 sort by the difference values from the format rather than by any
			// base-model comparator.
			return new DiffComparator(column,ascending);
		}

		private class DiffComparator implements Comparator
		{
			private int column;
			private boolean ascending;
			
			public DiffComparator(int column,boolean ascending)
			{
				this.column = column;
				this.ascending = ascending;
			}
			
			/**
			 * The compared objects are Integer row indexes, not cell values; each is looked up in
			 * the format for the chosen column.
			 */
			public int compare(Object o1,Object o2)
			{
				int combo1 = ((Integer)o1).intValue();
				int combo2 = ((Integer)o2).intValue();
				int[] values = new int[2];
				
				if(column==1)
				{
					values[0] = ((Integer)format.getMinDiff(combo1)).intValue();
					values[1] = ((Integer)format.getMinDiff(combo2)).intValue(); 
				}
				else
				{
					values[0] = ((Integer)format.getMaxDiff(combo1)).intValue();
					values[1] = ((Integer)format.getMaxDiff(combo2)).intValue(); 
				}
								
				// With min diffs 3 and 7, ascending gives -4 and the first row sorts ahead;
				// descending swaps the operands and gives 4.
				if(ascending)
					return values[0]-values[1];
				
				return values[1]-values[0]; 
			}
		}
	}
}
