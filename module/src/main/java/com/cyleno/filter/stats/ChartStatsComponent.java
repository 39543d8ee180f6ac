/*
 * Shows a chart of per-number occurrence counts for the statistics row picked in the table, or a
 * centred message label when there is no calculator or no selected row. The table component drives
 * it through StatsListener: dataChanged stores a new calculator and drawSelected records a row,
 * and both only mark the chart stale. The chart is rebuilt later, in refreshChart, which activate
 * reaches once both a calculator and a row exist. chartShown records whether the label or the
 * chart panel fills the layout, so the two are swapped only when that changes. initialize must run
 * first, since it creates the label and the chart panel.
 */
package com.cyleno.filter.stats;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.print.ChartPrinter;
import com.cyleno.ui.chart.ChartPanel;
import com.cyleno.ui.chart.LongDataSet;
import com.cyleno.wn.WnTicket;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

class ChartStatsComponent extends JComponent implements FilterStatsPage.FilterStatsComponent, TableStatsComponent.StatsListener
{
	JLabel label;
	private StatsCalculator calculator;
	/**
	 * A value of -1 means no row is chosen, and activate then shows a prompt instead of the chart.
	 */
	private int selectedRow = -1;
	private boolean chartShown = false;
	/**
	 * Cleared only after a rebuild completes, so if the rebuild throws, the next activate tries
	 * again.
	 */
	private boolean refreshNeeded = false;
	ChartPanel chartPanel;
	LongDataSet dataSet;
	public String getName()
	{
		return Messages.getString(strings[0].intern());
	}

	public String getDescription()
	{
		return null;
	}

	public void activate()
	{
		if (this.calculator == null)
		{
			this.showMessage(Messages.getString(strings[5].intern()));
			return;
		}
		if (this.selectedRow < 0)
		{
			this.showMessage(Messages.getString(strings[6].intern()));
			return;
		}
		this.refreshChart();
	}
	/**
	 * The label text is always updated, but the label is put back into the layout only when the
	 * chart is currently showing.
	 */
	void showMessage(String text)
	{
		this.label.setText(text);
		if (!this.chartShown)
			return;
		this.removeAll();
		this.add(this.label, strings[2].intern());
		this.chartShown = false;
	}
	/**
	 * When nothing is stale, this only makes sure the chart panel is the displayed child; the wait
	 * cursor is reset in finally even if the rebuild fails.
	 */
	void refreshChart()
	{
		if (this.refreshNeeded)
		{
			try
			{
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Created once and reused; later refreshes only rename it and replace its values.
				if (this.dataSet == null)
				{
					this.dataSet = new LongDataSet("");
					this.dataSet.useDefaultAnnotations(Lottery.get().getMinNumber());
					this.dataSet.setTooltipType(4);
				}
				WnTicket ticket = this.calculator.getWnTicket(this.selectedRow);                    
				// Multi-pass calculators name the series after the draw date of the selected
				// ticket, and other calculators use a fixed title.
				if (this.calculator.isMultiPassCalculator())
				{
					this.dataSet.setName(Messages.format(strings[3].intern(), ticket.getWnDate().getShortDescription()));
				}
				else
				{
					this.dataSet.setName(Messages.getString(strings[1].intern()));
				}
				long[] values = this.calculator.getNumberOcurrencies(ticket);
                
				// Skip the entries below the lowest lottery number
				long[] copyValues = new long[values.length - Lottery.get().getMinNumber()];
				// The count array is indexed by number, so the first minNumber slots are dropped;
				// for example, with minNumber 1 and 50 entries, copyValues holds 49 counts and
				// copyValues[0] belongs to number 1.
				System.arraycopy(values, Lottery.get().getMinNumber(), copyValues, 0, copyValues.length);
				long total = this.calculator.getPassCount(ticket);
                
				// Put values and draw
				this.dataSet.setValues(copyValues, total);
				// Only the current selection's series stays on the chart.
				this.chartPanel.getChart().removeAllDataSets();
				this.chartPanel.getChart().addDataSet(this.dataSet);
				this.refreshNeeded = false;
			}
			finally
			{
				this.setCursor(Cursor.getDefaultCursor());
			}
		}
		if (this.chartShown)
			return;
		this.removeAll();
		this.add(this.chartPanel, strings[2].intern());
		this.chartShown = true;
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
		return strings[4].intern();
	}
	public boolean isApplicable()
	{
		return true;
	}
	public void initialize() throws ApplicationException
	{
		this.setLayout(new BorderLayout());
		this.label = new JLabel(Messages.getString(strings[5].intern()));
		this.label.setHorizontalAlignment(SwingConstants.CENTER);
		this.label.setVerticalAlignment(SwingConstants.CENTER);
		this.add(this.label, strings[2].intern());
        
		this.chartPanel = new ChartPanel(this.getId(), false);
	}
	public void drawSelected(int rowIndex)
	{
		this.selectedRow = rowIndex;
		this.refreshNeeded = true;
	}
	public void dataChanged(StatsCalculator calc)
	{
		this.calculator = calc;
		this.selectedRow = -1;
		this.refreshNeeded = true;

		// A single-pass calculator gets row 0 selected at once, so its chart can be drawn without
		// a table click.
		if (!calc.isMultiPassCalculator())
		{
			this.drawSelected(0);
		}
		// While hidden, the rebuild waits for the next activate call, since refreshNeeded stays
		// set.
		if (!this.isShowing())
			return;

		this.activate();

		this.revalidate();
		this.repaint();
	}
	public boolean isPrintable()
	{
		return true;
	}
	public boolean isExportable()
	{
		return false;
	}
	public boolean canPrint()
	{
		// Requires the same two conditions that activate checks before it draws.
		return this.calculator != null & this.selectedRow >= 0;
	}
	public boolean canExport()
	{
		return false;
	}
	public void print()
	{
		ChartPrinter.getDefault().print(this.chartPanel.getChart(), this.getName());
	}
	public void export()
	{
	}
	/**
	 * textos
	 */
	private static String[] strings = new String[7];
	static
	{
		strings[0] = "".intern();
		strings[1] = "".intern();
		strings[2] = "".intern();
		strings[3] = "".intern();
		strings[4] = "".intern();
		strings[5] = "".intern();
		strings[6] = "".intern();
	}

}
