/*
 * Wraps a JFreeChart XY line chart with optional overlay series and toolbar toggles that show or
 * hide them. Plot dataset slots follow a fixed layout: slot 0 holds the primary series, slot 1 the
 * linear fit, slot 2 the moving average, and slots from firstExtraSetIndex up hold extra series.
 * Each of those slots has a renderer at the same index and may have a range axis there too.
 * setLinearFit and setMovingAverage build the overlay datasets and reveal their toggles, and the
 * toggles' listeners attach or detach them. setExtraSets replaces all extra series, toggleOneRange
 * moves them between their own axes and axis 0, and onRefresh reapplies colors from ChartSettings.
 */
package com.cyleno.chart.support;

import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JToggleButton;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.SeriesRenderingOrder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

public class LineChart extends Chart {

    private JToggleButton toggleMovingAvg;
    private JToggleButton toggleLinearFit;
    private JToggleButton toggleOneRange;
    /**
     * Built by setMovingAverage and placed into slot 2 only while toggleMovingAvg is selected;
     * linearFitDataSet works the same way for slot 1.
     */
    private XYDataset movingAvgDataSet;
    private XYDataset linearFitDataSet;
    /**
     * First plot slot open to extra series; slots 1 and 2 are reserved for the overlays, so a
     * lower value would let setExtraSets overwrite them.
     */
    private final int firstExtraSetIndex = 3;

    LineChart(XYDataset primarySet, TickUnitSource domainTicks, TickUnitSource rangeTicks, XYToolTipGenerator tooltips) {
        super(ChartFactory.createXYLineChart(null, null, null, primarySet, PlotOrientation.VERTICAL, true, true, false), domainTicks, rangeTicks);
        XYPlot plot = chart.getXYPlot();
        XYLineAndShapeRenderer ren = (XYLineAndShapeRenderer) chart.getXYPlot().getRenderer();
        // FORWARD order draws lower-index datasets first, so overlays and extra series paint over
        // the primary line.
        plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);
        ren.setBaseToolTipGenerator(tooltips);
        // Clearing the base paint lets the per-series paint set next take effect; the same pair is
        // repeated for both overlay renderers.
        ren.setBasePaint(null);
        ren.setSeriesPaint(0, settings.getDefaultColor());
        ren.setAutoPopulateSeriesFillPaint(false);
        ren.setBaseShapesVisible(settings.isShowDataPoints());
        //setup renderer for linear fit values set
        ren = new XYLineAndShapeRenderer(true, false);
        ren.setBasePaint(null);
        ren.setSeriesPaint(0, settings.getLinearFitColor());
        ren.setAutoPopulateSeriesFillPaint(false);
        plot.setRenderer(1, ren);

        ren = new XYLineAndShapeRenderer(true, false);
        ren.setBasePaint(null);
        ren.setSeriesPaint(0, settings.getMovingAverageColor());
        ren.setAutoPopulateSeriesFillPaint(false);
        plot.setRenderer(2, ren);
        ren.setBaseToolTipGenerator(tooltips);
        chart.getLegend().setVisible(false);
        // Only a NumberAxis gets these margin changes. Auto range no longer forces zero into view,
        // so a series from 90 to 110 fills the axis instead of starting at 0.
        if (chart.getXYPlot().getRangeAxis(0) instanceof NumberAxis) {
            NumberAxis rangeAxis = (NumberAxis) chart.getXYPlot().getRangeAxis(0);
            rangeAxis.setAutoRangeIncludesZero(false);
            rangeAxis.setAutoRangeStickyZero(false);
            double upperBound = rangeAxis.getUpperBound();
            // The upper margin is a fraction of the axis range, so an upper bound of 50 gives 1/50
            // = 0.02. The check skips a zero or negative bound, where the division would give an
            // infinite or negative margin.
            if (upperBound > 0) {
                rangeAxis.setUpperMargin(1d / upperBound);
            }
            rangeAxis.setLowerMargin(0.1);
        }
        // Must run before any public call, since the setters and the preference methods use the
        // toggle buttons it creates.
        initOptions();
    }

    /**
     * The three arrays are parallel: entry i of ticks and tooltips belongs to sets[i], so both
     * must be at least as long as sets or the loop throws. Example: two sets land in slots 3 and
     * 4.
     */
    public void setExtraSets(XYDataset[] sets, TickUnitSource[] ticks, XYToolTipGenerator[] tooltips) {
        Parameters.notNull("sets", sets);
        Parameters.notNull("ticks", ticks);
        Parameters.notNull("tooltips", tooltips);

        boolean oneRange = toggleOneRange.isSelected();

        XYPlot plot = chart.getXYPlot();
        int count = plot.getDatasetCount();
        // Every earlier extra slot is cleared first, so a shorter new array leaves no stale
        // series, axis or renderer behind.
        for (int i = firstExtraSetIndex; i < count; i++) {
            plot.setDataset(i, null);
            plot.setRangeAxis(i, null);
            plot.setRenderer(i, null);
        }

        XYLineAndShapeRenderer ren = (XYLineAndShapeRenderer) chart.getXYPlot().getRenderer();
        // Point shapes on the primary line stay on while any extra set is shown; otherwise they
        // follow the show-data-points setting.
        ren.setBaseShapesVisible(settings.isShowDataPoints() || sets.length > 0);

        for (int i = 0; i < sets.length; i++) {
            int index = i + firstExtraSetIndex;
            plot.setDataset(index, sets[i]);
            // Extra series get lines with shapes, a dotted stroke and automatic shape assignment
            // turned off.
            ren = new XYLineAndShapeRenderer(true, true);
            ren.setSeriesStroke(0, DOTTED_LINE);
            ren.setAutoPopulateSeriesShape(false);
            ren.setBaseToolTipGenerator(tooltips[i]);
            plot.setRenderer(index, ren);
            //number line scale parameters
            if (null != ticks[i]) {
                NumberAxis axis = new CustomNumberAxis(sets[i].getSeriesKey(0).toString());
                axis.setStandardTickUnits(ticks[i]);
                axis.setAutoRange(true);
                axis.setAutoRangeIncludesZero(false);
                plot.setRangeAxis(index, axis);
                plot.mapDatasetToRangeAxis(index, oneRange ? 0 : index);
            } else {
                //maps null scale (index 0) to this dataset
                plot.mapDatasetToRangeAxis(index, 0);
            }
        }
        // The legend and the one-range toggle are shown only when the array is non-empty, since
        // both concern extra sets.
        chart.getLegend().setVisible(sets.length > 0);
        toggleOneRange.setVisible(sets.length > 0);
        // When the extra-labels toggle is off, every range axis above index 0 is hidden; the null
        // check covers slots without their own axis.
        if (!toggleExtraYAxisLabels.isSelected()) {
            count = getChart().getXYPlot().getRangeAxisCount();
            for (int i = 1; i < count; i++) {
                ValueAxis va = getChart().getXYPlot().getRangeAxis(i);
                if (null != va) {
                    va.setVisible(false);
                }
            }
        }
        chart.fireChartChanged();
    }

    /**
     * Clears the same extra slots as setExtraSets and restores the primary renderer's shape
     * setting from ChartSettings; unlike setExtraSets it does not call fireChartChanged.
     */
    public void removeExtraSets() {
        XYPlot plot = chart.getXYPlot();
        int count = plot.getDatasetCount();
        for (int i = firstExtraSetIndex; i < count; i++) {
            plot.setDataset(i, null);
            plot.setRangeAxis(i, null);
            plot.setRenderer(i, null);
        }
        chart.getLegend().setVisible(false);
        XYLineAndShapeRenderer ren = (XYLineAndShapeRenderer) chart.getXYPlot().getRenderer();
        ren.setBaseShapesVisible(settings.isShowDataPoints());
        toggleOneRange.setVisible(false);
    }

    /**
     * The first two array entries and itemCount go to LinearFitDataSet. A null array only hides
     * the toggle and leaves any earlier dataset in place.
     */
    public void setLinearFit(double[] linearFit, int itemCount) {
        if (null == linearFit) {
            toggleLinearFit.setVisible(false);
            return;
        }
        toggleLinearFit.setVisible(true);
        // If a fit already existed, the plot is refreshed now so slot 1 stops showing the old
        // data. On the first call the dataset is attached later, by updateLinearFit, when the
        // toggle is selected.
        boolean update = linearFitDataSet != null;
        linearFitDataSet = new LinearFitDataSet(linearFit[0], linearFit[1], itemCount);
        if (update) {
            updateLinearFit();
        }
    }

    /**
     * Follows the same pattern as setLinearFit, for slot 2.
     */
    public void setMovingAverage(double[][] movingAverage) {
        if (null == movingAverage) {
            toggleMovingAvg.setVisible(false);
            return;
        }
        boolean update = movingAvgDataSet != null;
        movingAvgDataSet = new MovingAverageDataSet(movingAverage);
        toggleMovingAvg.setVisible(true);
        if (update) {
            updateMovingAvg();
        }
    }

    private void initOptions() {
        toggleMovingAvg = new JToggleButton(ImageUtilities.loadImageIcon("com/cyleno/chart/resources/chart_moving_avg.png", true));
        toggleMovingAvg.setToolTipText(NbBundle.getMessage(LineChart.class, "Tip_Toggle_Moving_Avg"));
        toggleMovingAvg.setFocusable(false);
        // An ItemListener fires on both select and deselect, so one handler both attaches and
        // detaches the overlay.
        toggleMovingAvg.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                updateMovingAvg();
            }
        });

        toggleLinearFit = new JToggleButton(ImageUtilities.loadImageIcon("com/cyleno/chart/resources/chart_lin_fit.png", true));
        toggleLinearFit.setToolTipText(NbBundle.getMessage(LineChart.class, "Tip_Toggle_Linear_Fit"));
        toggleLinearFit.setFocusable(false);
        toggleLinearFit.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                updateLinearFit();
            }
        });

        toggleOneRange = new JToggleButton(ImageUtilities.loadImageIcon("com/cyleno/chart/resources/toggle_one_range.png", true));
        toggleOneRange.setToolTipText(NbBundle.getMessage(LineChart.class, "Tip_Toggle_One_Range"));
        toggleOneRange.setFocusable(false);
        toggleOneRange.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                toggleOneRange();
            }
        });
        toolbar.add(toggleOneRange);
        toolbar.add(toggleLinearFit);
        toolbar.add(toggleMovingAvg);
        // All three toggles start hidden; setLinearFit, setMovingAverage and setExtraSets reveal
        // them once there is data.
        toggleLinearFit.setVisible(false);
        toggleMovingAvg.setVisible(false);
        toggleOneRange.setVisible(false);
    }

    /**
     * Attaching maps slot 1 to axis 0, so the fit is scaled with the primary series; detaching
     * only empties the slot and keeps its renderer.
     */
    private void updateLinearFit() {
        if (toggleLinearFit.isSelected()) {
            chart.getXYPlot().setDataset(1, linearFitDataSet);
            chart.getXYPlot().mapDatasetToRangeAxis(1, 0);
        } else {
            chart.getXYPlot().setDataset(1, null);
        }
        chart.fireChartChanged();
    }

    private void updateMovingAvg() {
        if (toggleMovingAvg.isSelected()) {
            chart.getXYPlot().setDataset(2, movingAvgDataSet);
            chart.getXYPlot().mapDatasetToRangeAxis(2, 0);
        } else {
            chart.getXYPlot().setDataset(2, null);
        }
        chart.fireChartChanged();
    }

    @Override
    void loadPreferences() {
        super.loadPreferences();
        if (toggleMovingAvg.isVisible()) {
            toggleMovingAvg.setSelected(prefs.getBoolean("movingavg", false));
        }
        if (toggleLinearFit.isVisible()) {
            toggleLinearFit.setSelected(prefs.getBoolean("linearfit", false));
        }
    }

    @Override
    void savePreferences() {
        super.savePreferences();
        if (toggleLinearFit.isVisible()) {
            prefs.putBoolean("linearfit", toggleLinearFit.isSelected());
        }
        if (toggleMovingAvg.isVisible()) {
            prefs.putBoolean("movingavg", toggleMovingAvg.isSelected());
        }
    }

    @Override
    void onRefresh() {
        super.onRefresh();
        XYLineAndShapeRenderer ren = (XYLineAndShapeRenderer) chart.getXYPlot().getRenderer();
        ren.setSeriesPaint(0, settings.getDefaultColor());

        int dataSetCount = chart.getXYPlot().getDatasetCount();
        boolean hasExtraSets = false;
        // Scans every extra slot for a non-null dataset, so shapes stay on in the same case as in
        // setExtraSets.
        for (int i = firstExtraSetIndex; i < dataSetCount; i++) {
            if (null != chart.getXYPlot().getDataset(i)) {
                hasExtraSets = true;
            }
        }
        ren.setBaseShapesVisible(settings.isShowDataPoints() || hasExtraSets);

        ren = (XYLineAndShapeRenderer) chart.getXYPlot().getRenderer(1);
        ren.setSeriesPaint(0, settings.getLinearFitColor());

        ren = (XYLineAndShapeRenderer) chart.getXYPlot().getRenderer(2);
        ren.setSeriesPaint(0, settings.getMovingAverageColor());
    }

    /**
     * Remaps each extra set that is present: to axis 0 when one-range is selected or the set has
     * no axis of its own, otherwise to the axis at its own index. Example: with one-range off, a
     * set in slot 4 that has an axis maps to axis 4.
     */
    private void toggleOneRange() {
        //adjust range axes
        boolean oneRange = toggleOneRange.isSelected();
        XYPlot plot = chart.getXYPlot();
        int count = plot.getDatasetCount();
        for (int i = firstExtraSetIndex; i < count; i++) {
            if (null != plot.getDataset(i)) {
                int rangeAxisIndex = 0;
                if (!oneRange && null != plot.getRangeAxis(i)) {
                    rangeAxisIndex = i;
                }
                plot.mapDatasetToRangeAxis(i, rangeAxisIndex);
            }
        }
    }

    /**
     * Axis for extra series that, after normal drawing, marks the latest value of its series with
     * a small filled square on the axis line.
     */
    private static class CustomNumberAxis extends NumberAxis {

        private static final double MARKER_WIDTH = 5.0;
        private static final double MARKER_HEIGHT = 5.0;

        public CustomNumberAxis(String label) {
            super(label);
        }

        @Override
        public AxisState draw(Graphics2D g2, double cursor, Rectangle2D plotArea, Rectangle2D dataArea, RectangleEdge edge,
                PlotRenderingInfo plotState) {

            AxisState res = super.draw(g2, cursor, plotArea, dataArea, edge, plotState);

            if (isVisible()) {
                XYPlot plot = (XYPlot) (Object) getPlot();
                // Relies on setExtraSets putting the axis, dataset and renderer at the same index;
                // an index of 0 or below draws no marker.
                int setIndex = plot.getRangeAxisIndex(this);
                if (setIndex > 0) {
                    XYDataset set = plot.getDataset(setIndex);
                    XYItemRenderer ren = plot.getRenderer(setIndex);

                    //mark the last value of the first series on the axis
                    int itemCount = set.getItemCount(0);
                    if (itemCount > 0) {
                        double val = set.getYValue(0, itemCount - 1);
                        // Converts the last y value of series 0 to screen space; the 5 by 5 square
                        // is centred on that point and on the axis cursor.
                        val = valueToJava2D(val, dataArea, edge);
                        // With no renderer, the square is drawn in whatever paint the graphics
                        // context already holds.
                        if (null != ren) {
                            g2.setPaint(ren.getSeriesPaint(0));
                        }
                        final Rectangle2D rectangle2D = new Rectangle2D.Double(cursor - MARKER_WIDTH / 2, val - MARKER_HEIGHT / 2, MARKER_WIDTH, MARKER_HEIGHT);
                        g2.draw(rectangle2D);
                        g2.fill(rectangle2D);
                    }
                }
            }

            return res;
        }
    }
}
