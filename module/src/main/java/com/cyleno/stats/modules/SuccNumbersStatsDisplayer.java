/*
 * Shows one statistics module's successive-number counts as a table. `construct` must run before
 * `doRefresh`, print or export, since all of them use the table it creates. Each refresh builds a
 * new model from the module's three per-ticket count arrays and its totals, then swaps that model
 * into the table.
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
 * How many tickets hold each count of successive pairs, triplets and foursomes, with the totals.
 */
public class SuccNumbersStatsDisplayer extends AbstractStatsDisplayer {

	private final SuccNumbersStatsModule module;
	private JTable table;

	public SuccNumbersStatsDisplayer(SuccNumbersStatsModule module) {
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
		long[][] counts = { module.getTwosomesInTicket(), module.getThreesomesInTicket(), module.getFoursomesInTicket() };
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Count", "Pairs", "Triplets", "Foursomes" }, 0);
		// Row count follows the pairs array, and the triplet and foursome arrays are read at the
		// same index, so they must be at least as long. For example, a pairs array of length 4
		// gives rows 0–3 plus the Total row.
		for (int i = 0; i < counts[0].length; i++)
			model.addRow(new Object[] { Integer.valueOf(i), Long.valueOf(counts[0][i]), Long.valueOf(counts[1][i]),
					Long.valueOf(counts[2][i]) });
		model.addRow(new Object[] { "Total", Long.valueOf(module.getTwosomesTotal()),
				Long.valueOf(module.getThreesomesTotal()), Long.valueOf(module.getFoursomesTotal()) });
		// Setting a whole new model drops the previous refresh's rows.
		table.setModel(model);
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
