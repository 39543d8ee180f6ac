/*
 * Shows four counts from the module as a two-column table of label and value. construct must run
 * first to create the table. Each doRefresh replaces the model with fresh counts read from the
 * module. print and export use that table.
 */
package com.cyleno.stats.modules;

import com.cyleno.stats.AbstractStatsDisplayer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The general counts of the statistics: tickets, winning numbers, tickets with masked numbers and tickets
 * with bonus numbers.
 */
public class GeneralTableDisplayer extends AbstractStatsDisplayer {

	private final GeneralStatsModule module;
	private JTable table;

	public GeneralTableDisplayer(GeneralStatsModule module) {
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
		// Each row pairs a label with a count boxed as Long, and the two column names are left
		// blank. The model is replaced whole rather than updated, so each refresh reads every
		// count anew.
		table.setModel(new DefaultTableModel(new Object[][] {
				{ "Tickets", Long.valueOf(module.getTotalTicketCount()) },
				{ "Winning numbers", Long.valueOf(module.getWnTicketCount()) },
				{ "Tickets with masked numbers", Long.valueOf(module.getMaskedTicketCount()) },
				{ "Tickets with bonus numbers", Long.valueOf(module.getBonusTicketCount()) } },
				new Object[] { "", "" }));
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
}
