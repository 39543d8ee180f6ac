package com.cyleno.chart.support;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Static helpers that build a chart and set its title.
 */
public class Factory {
  
  /**
   * Creates a bar plot chart with integer range tick units.
   *
   * @param domainTicks The ticks for the primary series.
   * @param primarySet The primary data set.
   * @return the chart
   */
  public static BarChart createStandardBarChart(String title, IntervalXYDataset primarySet, TickUnitSource domainTicks, XYToolTipGenerator tooltips) {
    // The range axis defaults to integer tick units.
    return createStandardBarChart(title, primarySet, domainTicks, NumberAxis.createIntegerTickUnits(), tooltips);
  }


  /**
   * Creates a bar plot chart.
   *
   * @param domainTicks The ticks for the primary series.
   * @param primarySet The primary data set.
   * @param rangeTicks The range axis tick units
   * @return the chart
   */
  public static BarChart createStandardBarChart(String title, IntervalXYDataset primarySet, TickUnitSource domainTicks, TickUnitSource rangeTicks, XYToolTipGenerator tooltips) {
    // The title is set after construction, so the chart is built with no title.
    BarChart chart = new BarChart(primarySet, domainTicks, rangeTicks, tooltips);
    chart.setTitle(title);
    return chart;
  }


  /**
   * Creates a line chart.
   *
   * @param domainTicks The ticks for the primary series.
   * @param primarySet The primary data set.
   * @param rangeTicks The range axis tick units
   * @return the chart
   */
  public static LineChart createLineChart(String title, XYDataset primarySet, TickUnitSource domainTicks, TickUnitSource rangeTicks, XYToolTipGenerator tooltips) {
    LineChart chart = new LineChart(primarySet, domainTicks, rangeTicks, tooltips);
    chart.setTitle(title);
    return chart;
  }
}
