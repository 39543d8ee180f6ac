/*
 * Builds a vertical XY bar chart with no legend and with tooltips over an IntervalXYDataset, then
 * sets up its renderer and axes. Series 0 takes the default color from the inherited settings, and
 * onRefresh applies it again so a changed color appears after a refresh. A private renderer draws
 * a bar brighter when its Y value lies inside the chart's min and max range. drawItem passes the
 * dataset to getItemPaint through a field. createExtraRenderer produces narrower, half-transparent
 * bars for extra series and reuses the main tooltip generator.
 */
package com.cyleno.chart.support;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * JFree chart Bar Chart.
 */
public class BarChart extends Chart {

    public final IntervalXYDataset primarySet;
    public final TickUnitSource domainTicks;
    public final TickUnitSource rangeTicks;
    public final XYToolTipGenerator tooltips;

    BarChart (IntervalXYDataset primarySet, TickUnitSource domainTicks, TickUnitSource rangeTicks, XYToolTipGenerator tooltips) {
        super (ChartFactory.createXYBarChart(
                                    null, null, false, null, primarySet,
                                    PlotOrientation.VERTICAL, false, true, false
                                    // (String title, String xAxisLabel, boolean dateAxis, String yAxisLabel, XYDataset dataset,
                                    // PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls)
                                   ), domainTicks, rangeTicks
        );
        this.primarySet = primarySet;
        this.domainTicks = domainTicks;
        this.rangeTicks = rangeTicks;
        this.tooltips = tooltips;
        // The renderer is swapped before the cast below, so the renderer set up next is the
        // highlighting MyBarRenderer.
        chart.getXYPlot().setRenderer(new MyBarRenderer());
        XYBarRenderer defaultRenderer = (XYBarRenderer) chart.getXYPlot().getRenderer();
        defaultRenderer.setBarPainter(new StandardXYBarPainter());
        defaultRenderer.setShadowVisible(false);
        defaultRenderer.setBaseToolTipGenerator(tooltips);
        // With auto-population off, the plot's drawing supplier does not assign its own colors, so
        // series 0 takes the configured default color set below.
        defaultRenderer.setBasePaint(null);
        defaultRenderer.setAutoPopulateSeriesPaint(false);
        defaultRenderer.setSeriesPaint(0, settings.getDefaultColor());
        if (getChart().getXYPlot().getRangeAxis(0) instanceof NumberAxis) {
            NumberAxis rangeAxis = (NumberAxis) getChart().getXYPlot().getRangeAxis(0);
            rangeAxis.setAutoRangeIncludesZero(false);
            // The margin is a fraction of the axis range, so 1/upperBound adds roughly one data
            // unit of headroom; for example an upper bound of 50 gives 0.02. A zero or negative
            // bound is skipped because it would give an infinite or negative margin.
            double upperBound = rangeAxis.getUpperBound();
            if (upperBound > 0) {
                rangeAxis.setUpperMargin(1 / upperBound);
            }
            // When every value is positive, sticky zero is turned off so the auto range does not
            // stretch down to zero.
            if (rangeAxis.getLowerBound() > 0) {
                rangeAxis.setAutoRangeStickyZero(false);
            }
        }
        ValueAxis domainAxis = getChart().getXYPlot().getDomainAxis();
        int itemCount = primarySet.getItemCount(0);
        // Each side gets a tenth of one item's share of the domain; for example 20 items give a
        // margin of 0.005. The check avoids dividing by zero when the series is empty.
        if (itemCount > 0) {
            domainAxis.setLowerMargin(0.1 / (double) primarySet.getItemCount(0));
            domainAxis.setUpperMargin(0.1 / (double) primarySet.getItemCount(0));
        }
    }
    public XYBarRenderer createExtraRenderer (final Color c) {
        XYBarRenderer ren = new XYBarRenderer ();
        ren.setBarPainter(new StandardXYBarPainter());
        ren.setShadowVisible(false);
        // Centering the bar on its x value and using a margin of 0.5 makes the extra bars half
        // width, so the main bars stay visible around them; alpha 127 makes them about half
        // transparent.
        ren.setBarAlignmentFactor(0.5);
        ren.setMargin(0.5);
        ren.setAutoPopulateSeriesFillPaint(false);
        ren.setAutoPopulateSeriesPaint(false);
        ren.setSeriesPaint(0, new Color(c.getRed(), c.getGreen(), c.getBlue(), 127));
        ren.setBaseToolTipGenerator(chart.getXYPlot().getRenderer().getBaseToolTipGenerator());
        return ren;
    }
    /**
     * Settings may have changed since construction, so the series 0 color is read again on every
     * refresh.
     */
    @Override
    void onRefresh() {
        super.onRefresh();
        XYBarRenderer defaultRenderer = (XYBarRenderer) chart.getXYPlot().getRenderer();
        defaultRenderer.setSeriesPaint(0, settings.getDefaultColor());
    }

    private class MyBarRenderer extends XYBarRenderer {
       
        /**
         * Set only for the length of one drawItem call; getItemPaint clears it, so calls made
         * outside drawing return the plain paint.
         */
        private IntervalXYDataset intervalDataset;
        
        @Override
        public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info, XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item, CrosshairState crosshairState, int pass) {
            // Stores the dataset so the bar painter, when it asks getItemPaint for this item
            // during super.drawItem, can look up the item's Y value.
            intervalDataset = (IntervalXYDataset) dataset;
            super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item, crosshairState, pass);
        }
        
        /**
         * If either range bound is null, no highlighting is applied. Both bounds are inclusive:
         * with min 5 and max 10, a value of 10 is drawn brighter.
         */
        public @Override Paint getItemPaint (int row, int column) {
            Paint res = super.getItemPaint(row, column);
            if (res instanceof Color && null != intervalDataset) {
                Double minValue = getMinRange();
                if (null == minValue) {
                    return res;
                }
                Double maxValue = getMaxRange();
                if (null == maxValue) {
                    return res;
                }
                double min = minValue;
                double max = maxValue;
                double value = intervalDataset.getYValue(row, column);
                if ((min <= value) && (max >= value)) {
                    res = ((Color) res).brighter();
                }
            }
            // Clearing the field here means only the first paint lookup after each drawItem can be
            // highlighted.
            intervalDataset = null;
            return res;
        }
    }
}
