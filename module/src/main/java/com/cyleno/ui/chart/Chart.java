/*
 * Draws the values of one or more data sets on a Swing canvas placed in a scroll pane by its
 * owner. Values are added as DataSet objects, and refresh asks Swing to lay out and paint the
 * canvas again. Painting scales every set against the largest value of all sets, hidden sets
 * included. Tooltips are built per mouse position from the value slot under the cursor in each
 * visible set.
 */
package com.cyleno.ui.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * A chart of data sets: one bar (chart type 0) or one line point (other types) per value, in the value's
 * color, with a divider line at the sets' divider indexes, the average as a line and each value's tooltip.
 */
public class Chart {

	/**
	 * Width in pixels of each value's slot: bars fill 10 of the 12 pixels, and line points sit at
	 * the slot's centre.
	 */
	private static final int BAR_WIDTH = 12;

	private final String id;
	private final List dataSets = new ArrayList();
	/**
	 * Registered with the shared ToolTipManager in the constructor; without that, Swing never asks
	 * the canvas for tooltip text.
	 */
	private final Canvas canvas = new Canvas();
	private boolean showAvgLine = true;
	private boolean showRangeTool = true;
	private boolean showDataSetListTooltip = true;
	private boolean ignoreRefreshEvents = false;
	private int chartType = 0;
	private Insets chartInsets = new Insets(10, 10, 10, 10);

	public Chart(String id) {
		this.id = id;
		ToolTipManager.sharedInstance().registerComponent(canvas);
	}

	public String getId() {
		return id;
	}

	public JComponent getCanvas() {
		return canvas;
	}

	public void addDataSet(DataSet dataSet) {
		dataSets.add(dataSet);
	}

	public void addDataSets(DataSet[] sets) {
		for (int i = 0; sets != null && i < sets.length; i++)
			addDataSet(sets[i]);
	}

	public void removeAllDataSets() {
		dataSets.clear();
	}

	public void refresh() {
		if (ignoreRefreshEvents)
			return;
		// Revalidation matters because the preferred width grows with the value count, so the
		// scroll pane must read it again after sets change.
		canvas.revalidate();
		canvas.repaint();
	}

	/** While set, refreshes are held back; clearing it refreshes once. */
	public void setIgnoreRefreshEvents(boolean ignore) {
		ignoreRefreshEvents = ignore;
		if (!ignore)
			refresh();
	}

	public void setShowAvgLine(boolean show) {
		showAvgLine = show;
	}

	public void setShowRangeTool(boolean show) {
		showRangeTool = show;
	}

	public boolean getShowRangeTool() {
		return showRangeTool;
	}

	public void setShowDataSetListTooltip(boolean show) {
		showDataSetListTooltip = show;
	}

	public void setChartType(int type) {
		chartType = type;
	}

	public void setChartInsets(Insets insets) {
		chartInsets = insets;
	}

	/**
	 * Uses the longest set, hidden or not, so the canvas width stays the same when sets are
	 * hidden.
	 */
	private int getValueCount() {
		int count = 0;
		for (int i = 0; i < dataSets.size(); i++)
			count = Math.max(count, ((DataSet) dataSets.get(i)).getValueCount());
		return count;
	}

	/**
	 * Starts at 0, so when all values are zero or negative the result is 0 and paintComponent
	 * draws nothing but the background.
	 */
	private double getMaxValue() {
		double max = 0;
		for (int i = 0; i < dataSets.size(); i++)
			max = Math.max(max, ((DataSet) dataSets.get(i)).getMaxValue());
		return max;
	}

	private class Canvas extends JComponent {

		public Dimension getPreferredSize() {
			// The width holds one slot per value between the insets, e.g. 30 values with 10-pixel
			// insets gives 20 + 360 = 380. The height is a fixed 200-pixel plot area plus the top
			// and bottom insets.
			return new Dimension(chartInsets.left + chartInsets.right + getValueCount() * BAR_WIDTH,
					chartInsets.top + chartInsets.bottom + 200);
		}

		protected void paintComponent(Graphics g) {
			g.setColor(UIManager.getColor("Panel.background"));
			g.fillRect(0, 0, getWidth(), getHeight());
			int height = getHeight() - chartInsets.top - chartInsets.bottom;
			int base = chartInsets.top + height;
			double max = getMaxValue();
			if (max <= 0)
				return;
			for (int s = 0; s < dataSets.size(); s++) {
				DataSet set = (DataSet) dataSets.get(s);
				if (set.isHidden())
					continue;
				int prevX = -1, prevY = -1;
				for (int i = 0; i < set.getValueCount(); i++) {
					int x = chartInsets.left + i * BAR_WIDTH;
					// The value is scaled to the plot height and truncated: value 5, max 20,
					// height 200 gives h = 50, so the bar spans from base - 50 down to base.
					int h = (int) (set.getValueAt(i) / max * height);
					Color color = set.getValueColorAt(i);
					g.setColor(color != null ? color : set.getDefaultColor());
					if (chartType == 0) {
						g.fillRect(x + 1, base - h, BAR_WIDTH - 2, h);
					} else {
						// The first visible point is only remembered; each later point is joined
						// to the one before it.
						if (prevX >= 0)
							g.drawLine(prevX, prevY, x + BAR_WIDTH / 2, base - h);
						prevX = x + BAR_WIDTH / 2;
						prevY = base - h;
					}
					if (set.isDividerIndex(i) && set.getDividerColor() != null) {
						g.setColor(set.getDividerColor());
						g.drawLine(x, chartInsets.top, x, base);
					}
				}
				if (showAvgLine) {
					// The average is scaled the same way as the values, so with max 20 and average
					// 10 the red line sits halfway up the plot.
					int y = base - (int) (set.getAvgValue() / max * height);
					g.setColor(Color.RED);
					g.drawLine(chartInsets.left, y, chartInsets.left + set.getValueCount() * BAR_WIDTH, y);
				}
			}
		}

		public String getToolTipText(MouseEvent event) {
			// Maps the mouse x to a slot index, e.g. with a left inset of 10 an x of 40 gives (40
			// - 10) / 12 = 2.
			int index = (event.getX() - chartInsets.left) / BAR_WIDTH;
			StringBuffer text = new StringBuffer();
			for (int s = 0; s < dataSets.size(); s++) {
				DataSet set = (DataSet) dataSets.get(s);
				if (set.isHidden() || index < 0 || index >= set.getValueCount())
					continue;
				if (text.length() > 0)
					text.append(' ');
				if (showDataSetListTooltip && set.getName() != null)
					text.append(set.getName()).append(": ");
				text.append(set.getTooltipTextAt(index));
			}
			// Returning null when no set has a value at that slot makes Swing show no tooltip.
			return text.length() > 0 ? text.toString() : null;
		}
	}
}
