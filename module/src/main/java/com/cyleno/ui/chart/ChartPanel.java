package com.cyleno.ui.chart;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A panel showing a chart, scrolled when the chart is wider than the panel.
 */
public class ChartPanel extends JPanel {

	private final Chart chart;

	public ChartPanel(String id, boolean showRangeTool) {
		super(new BorderLayout());
		chart = new Chart(id);
		chart.setShowRangeTool(showRangeTool);
		add(new JScrollPane(chart.getCanvas()), BorderLayout.CENTER);
	}

	public Chart getChart() {
		return chart;
	}

	public void update() {
		chart.refresh();
	}
}
