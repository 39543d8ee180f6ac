/*
 * Shows the module's hit-and-skip statistics in one table whose combination column is labelled
 * "Filter" and whose rows are named from the default filter list. construct creates the table
 * once. doRefresh replaces its model with one built from the module's current stats. print and
 * export use that same table.
 */
package com.cyleno.stats.modules;

import com.cyleno.stats.AbstractStatsDisplayer;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.StatsTableModel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The hit-and-skip statistics of the filters of the filter list, one row per filter, named by it.
 */
public class FiltersStatsDisplayer extends AbstractStatsDisplayer {

	private final FiltersStatsModule module;
	private JTable table;

	public FiltersStatsDisplayer(FiltersStatsModule module) {
		this.module = module;
		id = module.getId() + "Table";
		displayName = module.getDisplayName();
	}

	protected void construct(JComponent parent) {
		parent.setLayout(new BorderLayout());
		table = new JTable();
		parent.add(new JScrollPane(table));
	}

	protected void doRefresh() {
		// A new model is set on each refresh, so the table shows the stats as they are at refresh
		// time.
		table.setModel(new StatsTableModel(module.getStats(), new FilterNameFormat()));
	}

	protected String getHelpId() {
		return null;
	}

	public boolean isPrintable() {
		return true;
	}

	public void print(Component owner) {
		printTable(table, false, null);
	}

	public boolean isExportable() {
		return true;
	}

	public void export(Component owner) {
		exportTable(table);
	}

	private static class FilterNameFormat extends HitAndSkipStatsFormat {
		public String getComboName() {
			return "Filter";
		}

		/**
		 * Row index is looked up by position in the default filter list, so the order of the stats
		 * rows must match the order of that list.
		 */
		public Object formatCombo(int index, HitAndSkipStats stats) {
			return FilterList.getDefault().getName(index);
		}
	}
}
