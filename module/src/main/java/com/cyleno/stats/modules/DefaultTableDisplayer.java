/*
 * Shows the first statistics set of a HitAndSkipStatsProvider in a sortable table and lets the
 * user build a ticket filter from the selected rows. construct lays the table out and doRefresh
 * fills it with a new StatsTableModel. Each finished selection change fires a change event, so
 * listeners can re-check isFilterReady. filter opens a dialog on a copy of the selected rows, and
 * getFilter turns those rows into a StatsTicketFilter. construct must therefore run, and rows must
 * be selected, before filtering is possible.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.filter.DefaultFilterDlg;
import com.cyleno.filter.TicketFilter;
import com.cyleno.stats.AbstractStatsDisplayer;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsProvider;
import com.cyleno.stats.StatsFilterPanel;
import com.cyleno.stats.StatsFilterProvider;
import com.cyleno.stats.StatsTableModel;
import com.cyleno.stats.StatsTicketFilter;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.SortableTable;
import com.cyleno.ui.util.SortableTableModel;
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
import javax.swing.table.DefaultTableModel;

public class DefaultTableDisplayer extends AbstractStatsDisplayer implements StatsFilterProvider {

	protected HitAndSkipStatsProvider provider;
	protected SortableTable table;
	protected JScrollPane scroll;
	protected String helpId;
	private int maxFilterHits;
	private boolean filterable;
	
	public DefaultTableDisplayer(HitAndSkipStatsProvider provider, String displayName, String helpId) {
		// The short form is always filterable and caps filter hits at the lottery's ticket number
		// count.
		this(provider, displayName, helpId, true, Lottery.get().getTicketNumberCount());
	}

	public DefaultTableDisplayer(HitAndSkipStatsProvider provider, String displayName, String helpId, boolean filterable, int maxFilterHits) {
		this.provider = provider;
		// idSuffix is set in the static initializer, which has run before any constructor
		// executes.
		id = provider.getId() + idSuffix;
		this.displayName = displayName;
		this.helpId = helpId;
		this.filterable = filterable;
		this.maxFilterHits = maxFilterHits;
	}

	protected void construct(JComponent comp) {	
		comp.setLayout(new GridBagLayout());
		table = createTable();
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Waiting until getValueIsAdjusting is false means a drag selection fires one
				// change event instead of one per row.
				if (!e.getValueIsAdjusting()) fireChangeEvent();
			}
		});
		scroll = new JScrollPane(table);
		// The scroll pane's cell has no horizontal weight and no fill, while the empty label in
		// column 1 takes weight 1 and absorbs the extra width. This keeps the table at its own
		// size in the top-left corner.
		comp.add(scroll, new GridBagConstraints(0, 0, 1, 1, 0., 1., GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0));
		comp.add(new JLabel(), new GridBagConstraints(1, 0, 1, 1, 1., 0., GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0));
	}

	protected SortableTable createTable() {
		return new DefaultStatsTable();
	}
	
	protected void doRefresh() {
		// Only index 0 of the provider's stats and format arrays is displayed, and each refresh
		// installs a new model.
		table.setModel(new StatsTableModel(provider.getStats()[0], provider.getFormat()[0]));
		// The scroll pane is resized for the new model before doLayout lays the component out
		// again.
		UtilFactory.setScrollPreferredSize(scroll, table, false);
		doLayout();
	}

	public boolean isPrintable() { return true; }
	public void print(Component parent) {
		printTable(table, false, null);
	}

	public boolean isExportable() { return true; }
	public void export(Component parent) {
		exportTable(table);
	}

	protected String getHelpId() {
		return helpId;
	}
	
	public boolean canFilter() {
		return filterable;
	}
	public void filter(Component parent) {
		StatsFilterPanel panel = new StatsFilterPanel(this, getFilterContentTable());
		new DefaultFilterDlg(panel).create();
	}
	
	public boolean isFilterReady() {
		// table stays null until construct has run, so a displayer that was never built reports
		// that it is not ready.
		if (table == null) return false;
		return table.getSelectedRowCount() > 0;
	}

	/**
	 * These two hooks let subclasses filter on other stats or another table than the ones
	 * displayed.
	 */
	protected HitAndSkipStats getStatsForFilter() {
		return provider.getStats()[0];
	}
	protected SortableTable getTableForFilter() {
		return table;
	}

	protected JTable getFilterContentTable() {
		return tableSelection2Table(getTableForFilter());
	}
	
	public int getMaxPossibleFilterHits() {
		return maxFilterHits;
	}
	
	public String getTitle() {
		return getDisplayName();
	}

	/**
	 * Copies only the selected rows, in selection order, into a plain DefaultTableModel with the
	 * same column names. Selecting two rows gives a two-row table. Values are read from the
	 * table's model at the indexes getSelectedRows returns. Auto-resize is off so columns keep
	 * their natural widths.
	 */
	public static JTable tableSelection2Table(SortableTable table) {
		SortableTableModel model = (SortableTableModel)table.getModel();
		int[] sel = table.getSelectedRows();
		DefaultTableModel dtm = new DefaultTableModel(sel.length, model.getColumnCount());
		for (int i = 0; i < sel.length; i++) {
			int rowIndex = sel[i];
			for (int j = 0; j < dtm.getColumnCount(); j++) dtm.setValueAt(model.getValueAt(rowIndex, j), i, j);
		}
		Object[] columns = new Object[model.getColumnCount()];
		for (int j = 0; j < model.getColumnCount(); j++) columns[j] = model.getColumnName(j);
		dtm.setColumnIdentifiers(columns);
		JTable result = new JTable(dtm);
		result.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		return result;
	}

	public TicketFilter getFilter(int min, int max) {
		// The filter receives model row indexes from getSelectedIndexes rather than the raw
		// selection positions.
		return new StatsTicketFilter(provider.getModule(), getStatsForFilter(), getSelectedIndexes(getTableForFilter()), min, max);
	}
	public static int[] getSelectedIndexes(SortableTable table) {
		int[] result = table.getSelectedRows();
		SortableTableModel model = (SortableTableModel)table.getModel();
		// getRealRowIndex maps each selected position through the sortable model, and the result
		// overwrites the array in place.
		for (int i = 0; i < result.length; i++) result[i] = model.getRealRowIndex(result[i]);
		return result;
	}
	
	public static int mode = 0;
	public static int selectionMode = 0;
	private static String idSuffix;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 48; break;
			case 1: key = 52; break;
			case 2: key = 1; break;
			case 3: key = 102; break;
			default: key = 59; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		idSuffix = new String(chars).intern();
	}
}
