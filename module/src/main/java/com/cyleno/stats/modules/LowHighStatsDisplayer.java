/*
 * Shows the low/high statistics of a LowHighStatsModule as a sortable table with two count labels
 * underneath, and lets the user print, export or filter on selected table rows. construct must run
 * before doRefresh, since refresh replaces the table model and fills the labels that construct
 * creates. Row selection changes are passed on as change events, and the filter methods turn the
 * current selection into a StatsTicketFilter through the dialog built in filter.
 */
package com.cyleno.stats.modules;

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
import com.cyleno.util.UtilFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class LowHighStatsDisplayer extends AbstractStatsDisplayer implements
		StatsFilterProvider
{
	private LowHighStatsModule module;
	private SortableTable table;
	private JScrollPane scrollPane;
	private JLabel hitLabel;
	private JLabel skipLabel;

	private static String strings[] = { "", "", "", "", "" };

	public LowHighStatsDisplayer(LowHighStatsModule module)
	{
		this.module = module;
		id = strings[2];
		displayName = Messages.getString(strings[1]);
	}

	protected void construct(JComponent container)
	{
		container.setLayout(new GridBagLayout());
		table = new DefaultStatsTable();
		scrollPane = new JScrollPane(table);
		UtilFactory.setScrollPreferredSize(scrollPane, table, false);
		// The table spans both label columns in row 0 and keeps its preferred size, because fill
		// is NONE and it has no weight.
		container.add(scrollPane, new GridBagConstraints(0, 0, 2, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				InsetsFactory.emptyInsets(), 0, 0));
		container.add(new JLabel(Messages.getString(strings[3])),
				new GridBagConstraints(0, 1, 1, 1, 0, 0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						InsetsFactory.get(5, 0, 5, 1), 0, 0));
		container.add(new JLabel(Messages.getString(strings[4])),
				new GridBagConstraints(0, 2, 1, 1, 0, 0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						InsetsFactory.get(5, 0, 0, 1), 0, 0));
		skipLabel = new JLabel();
		hitLabel = new JLabel();
		// Column 1 holds the values: row 1 shows the module's low count and row 2 its high count,
		// each beside the text label in column 0.
		container.add(hitLabel, new GridBagConstraints(1, 1, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				InsetsFactory.get(5, 1, 0, 0), 0, 0));
		container.add(skipLabel, new GridBagConstraints(1, 2, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				InsetsFactory.get(5, 1, 0, 0), 0, 0));
		// This empty label in column 2, row 3, has weight 1 on both axes, so it takes up all spare
		// space and keeps the content pinned to the top left.
		container.add(new JLabel(), new GridBagConstraints(2, 3, 1, 1, 1, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				InsetsFactory.emptyInsets(), 0, 0));
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e)
					{
						// Only the final event of a selection change fires, so a drag over several
						// rows notifies listeners once.
						if (!e.getValueIsAdjusting())
						{
							fireChangeEvent();
						}
					}
				});
	}

	protected void doRefresh()
	{
		// A fresh model is built from the module on each refresh, so the preferred scroll size is
		// computed again to fit the new row count.
		table.setModel(new StatsTableModel(module.getLowHighStats(), module
				.getLowHighFormat()));
		UtilFactory.setScrollPreferredSize(scrollPane, table, false);
		skipLabel.setText(String.valueOf(module.getHighCount()));
		hitLabel.setText(String.valueOf(module.getLowCount()));
		doLayout();
	}

	public boolean isPrintable()
	{
		return true;
	}

	public void print(Component invoker)
	{
		printTable(table, false, null);
	}

	public boolean isExportable()
	{
		return true;
	}

	public void export(Component invoker)
	{
		exportTable(table);
	}

	protected String getHelpId()
	{
		return strings[0];
	}

	// //////////////////////////
	// Zeugs für die Filter
	// //////////////////////////

	public boolean canFilter()
	{
		return true;
	}

	public void filter(Component invoker)
	{
		StatsFilterPanel filterPanel = new StatsFilterPanel(this,
				getFilterContentTable());
		DefaultFilterDlg fDlg = new DefaultFilterDlg(filterPanel);
        fDlg.create();
	}

	public boolean isFilterReady()
	{
		// In mode 0, any selection makes the filter ready; otherwise the count must be odd, e.g. 3
		// rows gives true and 2 gives false.
		int selectionCount = table.getSelectedRowCount();
		if (DefaultTableDisplayer.selectionMode == 0)
		{
			return selectionCount > 0;
		}
		return (selectionCount & 1) != 0;
	}

	protected HitAndSkipStats getStatsForFilter()
	{
		return module.getLowHighStats();
	}

	protected SortableTable getTableForFilter()
	{
		return table;
	}

	protected JTable getFilterContentTable()
	{
		// The filter dialog gets a table built from the selected rows of the displayed table.
		return DefaultTableDisplayer.tableSelection2Table(getTableForFilter());
	}

	public int getMaxPossibleFilterHits()
	{
		// At most one hit is reported as possible for this filter.
		return 1;
	}

	public String getTitle()
	{
		return getDisplayName();
	}

	public TicketFilter getFilter(int lowHits, int highHits)
	{
		// The filter gets the row indexes selected at call time, so later selection changes do not
		// alter a filter already built.
		return new StatsTicketFilter(module, getStatsForFilter(), DefaultTableDisplayer
				.getSelectedIndexes(table), lowHits, highHits);
	}

	// //////////////////////////
	// F I L T E R - E N D E
	// //////////////////////////
}
