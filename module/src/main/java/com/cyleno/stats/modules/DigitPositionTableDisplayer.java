/*
 * Shows each of the module's statistics as a table in its own tab. construct must run before
 * doRefresh, because it creates the tab pane. doRefresh rebuilds every tab from the module's stats
 * and formats. print and export act on the table in the tab that is currently selected.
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
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * The first and last digit statistics of each ticket position, one table per position and digit in tabs.
 */
public class DigitPositionTableDisplayer extends AbstractStatsDisplayer {

	private final FirstLastDigitPositionsStatsModule module;
	private JTabbedPane tabs;

	public DigitPositionTableDisplayer(FirstLastDigitPositionsStatsModule module) {
		this.module = module;
		id = module.getId() + "Table";
		displayName = module.getDisplayName();
	}

	protected void construct(JComponent parent) {
		parent.setLayout(new BorderLayout());
		tabs = new JTabbedPane();
		parent.add(tabs);
	}

	protected void doRefresh() {
		HitAndSkipStats[] stats = module.getStats();
		HitAndSkipStatsFormat[] formats = module.getFormat();
		// The selected tab is remembered before removeAll so the user's view survives the rebuild.
		// It is restored only if that index still exists; for example, a selected tab 4 is dropped
		// when only 3 tabs remain.
		int selected = tabs.getSelectedIndex();
		tabs.removeAll();
		for (int i = 0; i < stats.length; i++)
			tabs.addTab(formats[i].getComboName(), new JScrollPane(new JTable(new StatsTableModel(stats[i], formats[i]))));
		if (selected >= 0 && selected < tabs.getTabCount())
			tabs.setSelectedIndex(selected);
	}

	protected String getHelpId() {
		return null;
	}

	public boolean isPrintable() {
		return true;
	}

	public void print(Component owner) {
		printTable(tabs.getTitleAt(tabs.getSelectedIndex()), getSelectedTable(), false, null);
	}

	public boolean isExportable() {
		return true;
	}

	public void export(Component owner) {
		exportTable(getSelectedTable());
	}

	private JTable getSelectedTable() {
		// Each tab's component is a JScrollPane whose viewport view is the JTable, as doRefresh
		// builds it.
		return (JTable) ((JScrollPane) tabs.getSelectedComponent()).getViewport().getView();
	}
}
