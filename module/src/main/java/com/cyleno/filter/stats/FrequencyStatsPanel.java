/*
 * Shows, as a three-column table, how often each number occurred in the passing tickets of one
 * chosen draw, and what percentage of that draw's pass count each figure is. initialize must run
 * first to build the empty table. dataChanged and drawSelected then store the calculator and the
 * row, and they rebuild the table through activate only while the panel is on screen. print and
 * export work on whatever table activate built last.
 */
package com.cyleno.filter.stats;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.print.TablePrinter;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WnTicket;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * How often each number occurs in the tickets that passed the filter, for the selected draw: the
 * occurrences and their share of the passes; the table counterpart of <code>ChartStatsComponent</code>.
 */
class FrequencyStatsPanel extends JComponent implements FilterStatsPage.FilterStatsComponent, TableStatsComponent.StatsListener {

	private StatsCalculator calculator;
	/**
	 * -1 means no draw is chosen; activate then shows an empty table, and canPrint and canExport
	 * return false.
	 */
	private int selectedRow = -1;
	private JTable table;

	public String getName() {
		return "Frequency";
	}

	public String getDescription() {
		return null;
	}

	public void activate() {
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Number", "Occurrences", "%" }, 0);
		if (calculator != null && selectedRow >= 0) {
			WnTicket ticket = calculator.getWnTicket(selectedRow);
			// The array is indexed by the number itself, so the loop starts at the lottery's
			// lowest number and skips the slots below it; with a minimum of 1, slot 0 is never
			// shown.
			long[] values = calculator.getNumberOcurrencies(ticket);
			long total = calculator.getPassCount(ticket);
			for (int n = Lottery.get().getMinNumber(); n < values.length; n++)
				model.addRow(new Object[] { Integer.valueOf(n), Long.valueOf(values[n]),
						UtilFactory.decimalFormat(total > 0 ? values[n] * 100. / total : 0) });
		}
		table.setModel(model);
	}

	public void deactivate() {
	}

	public Component getComponent() {
		return this;
	}

	public String getId() {
		return "FrequencyStats";
	}

	public boolean isApplicable() {
		return true;
	}

	public void initialize() throws ApplicationException {
		setLayout(new BorderLayout());
		table = new JTable();
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public void drawSelected(int rowIndex) {
		selectedRow = rowIndex;
		if (isShowing())
			activate();
	}

	public void dataChanged(StatsCalculator calc) {
		calculator = calc;
		// A multi-pass calculator starts with no draw chosen until drawSelected is called; any
		// other calculator takes the first row at once.
		selectedRow = calc.isMultiPassCalculator() ? -1 : 0;
		if (isShowing())
			activate();
	}

	public boolean isPrintable() {
		return true;
	}

	public boolean isExportable() {
		return true;
	}

	public boolean canPrint() {
		return calculator != null && selectedRow >= 0;
	}

	public boolean canExport() {
		return canPrint();
	}

	public void print() {
		TablePrinter.getDefault().print(getName(), table);
	}

	public void export() {
		UtilFactory.exportTable(table);
	}
}
