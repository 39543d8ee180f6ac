/*
 * Builds an XY line chart around a primary dataset and reserves fixed plot slots for overlays.
 * Slot 1 holds a two-point linear fit, slots 2 to 4 hold up to three moving averages, and slots
 * from firstExtraSetIndex onward hold extra sets that can each carry their own range axis. Callers
 * supply the data through setLinearFit, setMovingAverage and setExtraSets. The checkbox menu items
 * and the movingAvg flags decide what is actually drawn, and updateLinearFit, updateMovingAvg,
 * toggleDataPoints and toggleOneRange apply those choices to the plot. The same choices are stored
 * through the inherited prefs and restored by loadPreferences, and onRefresh reapplies colours
 * from settings.
 */
package com.cyleno.chart.support;

import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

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

/**
 * Line chart with optional extra sets on their own range axes.
 * Also supports linear fit and moving averages.
 */
public class LineChart extends Chart {
    private JCheckBoxMenuItem toggleLinearFit;
    private JCheckBoxMenuItem toggleOneRange;
    private JCheckBoxMenuItem toggleDataPoints;
    /** The user's data points choice from before extra sets switched the points on. */
    private boolean dataPointsBeforeExtras;
    /**
     * Moving average data by slot 0 to 2, plotted at dataset index 2 plus the slot; an entry is
     * null when the last setMovingAverage call gave no data for that slot.
     */
    private final XYDataset[] movingAvgDataSet;
    /**
     * Whether the user has switched each average on. Only flagged slots reach the plot in
     * updateMovingAvg, and the popup items read and write these flags.
     */
    private final boolean[] movingAvg;
    /**
     * Period lengths taken from settings, used only in the popup item labels.
     */
    private final int[] movingAvgCount;
    /**
     * Stays null until setLinearFit receives data; updateLinearFit plots whatever this holds when
     * the toggle is selected.
     */
    private XYDataset linearFitDataSet;
    /**
     * First plot index used for extra sets; the lower indices belong to the primary data, the
     * linear fit and the moving averages.
     */
    private final int firstExtraSetIndex = 6;


    LineChart(XYDataset primarySet, TickUnitSource domainTicks, TickUnitSource rangeTicks, XYToolTipGenerator tooltips) {
        super(ChartFactory.createXYLineChart(null,
                null,
                null,
                primarySet,
                PlotOrientation.VERTICAL,
                true, // legend
                true, // tooltips
                false // URLs
                ), domainTicks, rangeTicks);
        XYPlot plot = chart.getXYPlot();
        XYLineAndShapeRenderer ren = (XYLineAndShapeRenderer)chart.getXYPlot().getRenderer();
        // FORWARD order draws series in ascending index order, so later series are painted over
        // earlier ones.
        plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);
        ren.setBaseToolTipGenerator(tooltips);
        // Clearing the base paint lets per-series paints take effect, and series 0 is then fixed
        // to the configured default colour.
        ren.setBasePaint(null);
        ren.setSeriesPaint(0, settings.getDefaultColor());
        ren.setAutoPopulateSeriesFillPaint(false);
        // add trend chart
        ren = new XYLineAndShapeRenderer(true, false);
        ren.setBasePaint(null);
        ren.setSeriesPaint(0, settings.getLinearFitColor());
        ren.setAutoPopulateSeriesFillPaint(false);
        plot.setRenderer(1, ren);
        // add moving average charts
        for (int i = 0; i < 3; i++) {
            // Renderers 2 to 4 serve the three moving averages, each in its own configured colour;
            // like the fit renderer, they wait for updateMovingAvg to supply data.
            ren = new XYLineAndShapeRenderer(true, false);
            ren.setBasePaint(null);
            ren.setSeriesPaint(0, settings.getMovingAverageColor(i));
            ren.setAutoPopulateSeriesFillPaint(false);
            plot.setRenderer(2 + i, ren);
            // add tooltip
            ren.setBaseToolTipGenerator(tooltips);
        }
        // hide the legend until extra sets are added
        chart.getLegend().setVisible(false);
        // set some scaling margin default values
        if (chart.getXYPlot().getRangeAxis(0) instanceof NumberAxis) {
            NumberAxis rangeAxis = (NumberAxis)chart.getXYPlot().getRangeAxis(0);
            rangeAxis.setAutoRangeIncludesZero(false);
            rangeAxis.setAutoRangeStickyZero(false);
            double upperBound = rangeAxis.getUpperBound();
            // The upper margin is a fraction of the axis length, so an upper bound of 20 gives a
            // margin of 0.05. A bound of zero or less skips this step, which avoids a division by
            // zero or a negative margin.
            if (upperBound > 0) {
                rangeAxis.setUpperMargin(1 / upperBound);
            }
            rangeAxis.setLowerMargin(0.1);
        }
        movingAvgDataSet = new XYDataset[3];
        movingAvg = new boolean[3];
        Arrays.fill(movingAvg, false);
        movingAvgCount = new int[3];
        for (int i = 0; i < movingAvgCount.length; i++) {
            movingAvgCount[i] = settings.getMovingAverage(i);
        }
        // Must run before any public setter is called, because those setters read and change the
        // menu items created here.
        initOptions();
    }


    /**
     * Sets a series of extra sets.
     * @param sets The set to be added.
     * @param ticks The ticks to apply to each set individually. An entry can be null, in which case the set is mapped to the primary axis.
     * @param tooltips The tooltip generator for each set.
     */
    public void setExtraSets(XYDataset []sets, TickUnitSource []ticks, XYToolTipGenerator []tooltips) {
        Parameters.notNull("sets", sets);
        Parameters.notNull("ticks", ticks);
        Parameters.notNull("tooltips", tooltips);
        // Read once before the loop so that every new axis mapping follows the current
        // single-scale choice.
        boolean oneRange = toggleOneRange.isSelected();
        XYPlot plot = chart.getXYPlot();
        // remove previously added extra sets
        int count = plot.getDatasetCount();
        // Clears the dataset, axis and renderer of every slot from firstExtraSetIndex up to the
        // current count, so a shorter new array leaves no stale sets behind.
        for (int i = firstExtraSetIndex; i < count; i++) {
            plot.setDataset(i, null);
            plot.setRangeAxis(i, null);
            plot.setRenderer(i, null);
        }
        // add the new sets; a set with its own ticks gets its own axis and is mapped to it
        // unless a single scale is selected.
        for (int i = 0; i < sets.length; i++) {
            int index = i + firstExtraSetIndex;
            plot.setDataset(index, sets[i]);
            XYLineAndShapeRenderer ren = new XYLineAndShapeRenderer(true, true);
            ren.setSeriesStroke(0, DOTTED_LINE);
            ren.setAutoPopulateSeriesShape(false);
            ren.setBaseToolTipGenerator(tooltips[i]);
            plot.setRenderer(index, ren);
            // A set with null ticks gets no axis of its own and is plotted against the primary
            // axis 0.
            if (null != ticks[i]) {
                // The axis is labelled with the key of the set's series 0 and is placed at the
                // same index as its dataset, which CustomNumberAxis.draw relies on when it finds
                // the set for its marker.
                NumberAxis axis = new CustomNumberAxis(sets[i].getSeriesKey(0).toString());
                axis.setStandardTickUnits(ticks[i]);
                axis.setAutoRange(true);
                axis.setAutoRangeIncludesZero(false);
                plot.setRangeAxis(index, axis);
                plot.mapDatasetToRangeAxis(index, oneRange ? 0 : index);
            } else {
                plot.mapDatasetToRangeAxis(index, 0);
            }
        }
        if (!chart.getLegend().isVisible()) { // no extra sets shown yet: the toggle holds the user's choice
            dataPointsBeforeExtras = toggleDataPoints.isSelected();
        }
        // Data points are forced on while extra sets are present. An empty array restores the
        // recorded choice: if points were off, adding sets turns them on and a later call with no
        // sets turns them off again. setSelected fires the item listener only when the state
        // changes.
        toggleDataPoints.setSelected(sets.length > 0 || dataPointsBeforeExtras); // enable data points
        chart.getLegend().setVisible(sets.length > 0); // display legend if extra sets were added
        toggleOneRange.setVisible(sets.length > 0);
        // When the extra axis labels option is off, every range axis except the primary one is
        // hidden. The null check is needed because cleared slots leave null axes behind.
        if (!toggleExtraYAxisLabels.isSelected()) {
            count = this.getChart().getXYPlot().getRangeAxisCount();
            for (int i = 1; i < count; i++) {
                ValueAxis va = this.getChart().getXYPlot().getRangeAxis(i);
                if (null != va) {
                    va.setVisible(false);
                }
            }
        }
        chart.fireChartChanged();
    }


    /**
     * Removes all extra sets.
     */
    public void removeExtraSets() {
        XYPlot plot = chart.getXYPlot();
        int count = plot.getDatasetCount();
        // Uses the same clearing as setExtraSets, from firstExtraSetIndex up to the dataset count.
        for (int i = firstExtraSetIndex; i < count; i++) {
            plot.setDataset(i, null);
            plot.setRangeAxis(i, null);
            plot.setRenderer(i, null);
        }
        chart.getLegend().setVisible(false);
        XYLineAndShapeRenderer ren = (XYLineAndShapeRenderer)chart.getXYPlot().getRenderer();
        // Applies the toggle's current state to the primary renderer and leaves the toggle itself
        // unchanged.
        ren.setBaseShapesVisible(toggleDataPoints.isSelected());
        toggleOneRange.setVisible(false);
    }


    /**
     * linearFit holds the intercept at index 0 and the slope at index 1. Null only hides the menu
     * item and keeps any stored fit. The plot is updated right away only when a fit was already
     * stored; on the first call the new set reaches the plot through the toggle listener or
     * loadPreferences.
     */
    public void setLinearFit(double[] linearFit, int itemCount) {
        if (null == linearFit) {
            toggleLinearFit.setVisible(false);
            return;
        }
        toggleLinearFit.setVisible(true);
        boolean update = linearFitDataSet != null;
        linearFitDataSet = new LinearFitDataSet(linearFit[0], linearFit[1], itemCount);
        if (update) {
            updateLinearFit();
        }
    }


    /**
     * Ignores its argument; the overload that takes three-level arrays is the one that stores
     * data.
     */
    @Deprecated
    public void setMovingAverage(double[][] movingAverage) {
        // NOP
    }


    /**
     * Each non-null outer entry, up to three, becomes one slot's rows of x and y. All flags are
     * cleared first, so no average is shown until the user selects one in the popup or
     * loadPreferences restores the flags.
     */
    public void setMovingAverage(double[][][] newMovingAverage) {
        Arrays.fill(movingAvg, false);
        Arrays.fill(movingAvgDataSet, null);
        if (null == newMovingAverage) {
            for (int i = 0; i < movingAvgDataSet.length; i++) {
                chart.getXYPlot().setDataset(2 + i, null);
            }
            return;
        }
        boolean update = false;
        for (int i = 0; i < movingAvgDataSet.length && i < newMovingAverage.length; i++) {
            if (null != newMovingAverage[i]) {
                movingAvgDataSet[i] = new MovingAverageDataSet(newMovingAverage[i]);
                update = true;
            }
        }
        // Because every flag was just cleared, updateMovingAvg empties slots 2 to 4 and fires a
        // chart change. The else branch empties the same slots without firing one.
        if (update) {
            updateMovingAvg();
        } else {
            for (int i = 0; i < movingAvgDataSet.length; i++) {
                chart.getXYPlot().setDataset(2 + i, null);
            }
        }
    }


    /**
     * Each toggle's listener applies the new state to the plot. The linear fit and single-scale
     * items start hidden until setLinearFit and setExtraSets make them visible.
     */
    private void initOptions() {
        toggleLinearFit = new JCheckBoxMenuItem(
                ImageUtilities.loadImageIcon("com/cyleno/chart/resources/chart_lin_fit.png", true));
        toggleLinearFit.setText(NbBundle.getMessage(LineChart.class, "Menu_LINEAR_FIT"));
        toggleLinearFit.setToolTipText(NbBundle.getMessage(LineChart.class, "Tip_Toggle_Linear_Fit"));
        toggleLinearFit.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                updateLinearFit();
            }
        });

        toggleOneRange = new JCheckBoxMenuItem(
                ImageUtilities.loadImageIcon("com/cyleno/chart/resources/toggle_one_range.png", true));
        toggleOneRange.setText(NbBundle.getMessage(LineChart.class, "Menu_SINGLE_SCALE"));
        toggleOneRange.setToolTipText(NbBundle.getMessage(LineChart.class, "Tip_Toggle_One_Range"));
        toggleOneRange.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                toggleOneRange();
            }
        });

        toggleDataPoints = new JCheckBoxMenuItem(NbBundle.getMessage(LineChart.class, "Menu_DATA_POINTS"));
        toggleDataPoints.setToolTipText(NbBundle.getMessage(LineChart.class, "Tip_Toggle_DataPoint"));
        toggleDataPoints.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                toggleDataPoints();
            }
        });
        toggleLinearFit.setVisible(false);
        toggleOneRange.setVisible(false);
    }


    @Override
    void customizeOptionsPopup(JPopupMenu popup) {
        popup.add(toggleLinearFit);
            // The moving average items are rebuilt on every call, labelled with their number from
            // 1 to 3 and the period count. Each item starts from its flag and is enabled only when
            // its slot has data. Its listener stores the new state and replots all slots.
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(
                    NbBundle.getMessage(LineChart.class, "Menu_Toggle_MOVING_AVERAGE", 1, movingAvgCount[0]));
            item.setSelected(movingAvg[0]);
            item.setEnabled(null != movingAvgDataSet[0]);
            item.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    movingAvg[0] = e.getStateChange() == ItemEvent.SELECTED;
                    updateMovingAvg();
                }
            });
            popup.add(item);
            item = new JCheckBoxMenuItem(
                    NbBundle.getMessage(LineChart.class, "Menu_Toggle_MOVING_AVERAGE", 2, movingAvgCount[1]));
            item.setSelected(movingAvg[1]);
            item.setEnabled(null != movingAvgDataSet[1]);
            item.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    movingAvg[1] = e.getStateChange() == ItemEvent.SELECTED;
                    updateMovingAvg();
                }
            });
            popup.add(item);
            item = new JCheckBoxMenuItem(
                    NbBundle.getMessage(LineChart.class, "Menu_Toggle_MOVING_AVERAGE", 3, movingAvgCount[2]));
            item.setSelected(movingAvg[2]);
            item.setEnabled(null != movingAvgDataSet[2]);
            item.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    movingAvg[2] = e.getStateChange() == ItemEvent.SELECTED;
                    updateMovingAvg();
                }
            });
            popup.add(item);
        popup.addSeparator();
        popup.add(toggleOneRange);
        popup.add(toggleDataPoints);
    }


    /**
     * Only renderer 0, the primary series, is changed; the renderers for extra sets always draw
     * shapes.
     */
    private void toggleDataPoints() {
        XYLineAndShapeRenderer ren = (XYLineAndShapeRenderer)chart.getXYPlot().getRenderer();
        ren.setBaseShapesVisible(toggleDataPoints.isSelected());
        chart.fireChartChanged();
    }


    private void updateLinearFit() {
        if (toggleLinearFit.isSelected()) {
            chart.getXYPlot().setDataset(1, linearFitDataSet);
            // Mapped to axis 0 so the fit shares the primary scale even when extra axes exist.
            chart.getXYPlot().mapDatasetToRangeAxis(1, 0);
        } else {
            chart.getXYPlot().setDataset(1, null);
        }
        chart.fireChartChanged();
    }


    private void updateMovingAvg() {
        // Walks all three slots, so it also removes any slot whose flag is off.
        for (int i = 0; i < movingAvgDataSet.length; i++) {
            if (movingAvg[i]) {
                // show the moving average on the primary range axis
                chart.getXYPlot().setDataset(2 + i, movingAvgDataSet[i]);
                chart.getXYPlot().mapDatasetToRangeAxis(2 + i, 0);
            } else {
                chart.getXYPlot().setDataset(2 + i, null);
            }
        }
        chart.fireChartChanged();
    }


    /**
     * The linear fit choice is restored only when its item is visible, so setLinearFit must be
     * called first. The update calls at the end apply the state even when setSelected changed
     * nothing and fired no listener.
     */
    @Override
    public final void loadPreferences() {
        super.loadPreferences();
        for (int i = 0; i < movingAvg.length; i++) {
            movingAvg[i] = prefs.getBoolean("movingavg" + i, false);
        }
        if (toggleLinearFit.isVisible()) {
            toggleLinearFit.setSelected(prefs.getBoolean("linearfit", false));
        }
        toggleDataPoints.setSelected(prefs.getBoolean("dataPoints", false));
        updateLinearFit();
        updateMovingAvg();
        toggleDataPoints();
    }


    @Override
    public final void savePreferences() {
        super.savePreferences();
        if (toggleLinearFit.isVisible()) {
            prefs.putBoolean("linearfit", toggleLinearFit.isSelected());
        }
        for (int i = 0; i < movingAvg.length; i++) {
            prefs.putBoolean("movingavg" + i, movingAvg[i]);
        }
        prefs.putBoolean("dataPoints", toggleDataPoints.isSelected());
    }


    /**
     * After the inherited refresh, reapplies the configured paints and the data points choice; the
     * null checks skip slots that have no renderer.
     */
    @Override
    void onRefresh() {
        super.onRefresh();
        // adjust colors of series
        XYLineAndShapeRenderer ren = (XYLineAndShapeRenderer)chart.getXYPlot().getRenderer();
        ren.setSeriesPaint(0, settings.getDefaultColor());
        ren.setBaseShapesVisible(toggleDataPoints.isSelected());
        // linear fit
        ren = (XYLineAndShapeRenderer)chart.getXYPlot().getRenderer(1);
        if (null != ren) {
            ren.setSeriesPaint(0, settings.getLinearFitColor());
        }
        // moving average
        for (int i = 0; i < 3; i++) {
            ren = (XYLineAndShapeRenderer)chart.getXYPlot().getRenderer(2 + i);
            if (null != ren) {
                ren.setSeriesPaint(0, settings.getMovingAverageColor(i));
            }
        }
    }


    /**
     * Remaps each present extra set to axis 0 when a single scale is selected. Otherwise a set
     * goes to its own axis at the same index, if setExtraSets created one. Sets without their own
     * ticks stay on axis 0 either way.
     */
    private void toggleOneRange() {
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
     * This class draws a little highlighter next to the last value represented by the set.
     */
    private static class CustomNumberAxis extends NumberAxis {
        /**
         * Side lengths, in Java2D units, of the square drawn beside the axis.
         */
        private static final double MARKER_WIDTH = 5;
        private static final double MARKER_HEIGHT = 5;


        public CustomNumberAxis(String label) {
            super(label);
        }


        @Override
        public AxisState draw(Graphics2D g2, double cursor, Rectangle2D plotArea,
                              Rectangle2D dataArea, RectangleEdge edge, PlotRenderingInfo plotState) {

            AxisState res = super.draw(g2, cursor, plotArea, dataArea, edge, plotState);
            if (isVisible()) {
                XYPlot plot = (XYPlot)getPlot();
                // The axis index doubles as the dataset and renderer index, because setExtraSets
                // places them together. The primary axis 0 and an axis not found on the plot,
                // which gives a negative index, get no marker.
                int setIndex = plot.getRangeAxisIndex(this);
                if (setIndex > 0) {
                    XYDataset set = plot.getDataset(setIndex);
                    XYItemRenderer ren = plot.getRenderer(setIndex);
                    int itemCount = set.getItemCount(0);
                    if (itemCount > 0) {
                        // Takes the last y value of series 0 and converts it to a screen
                        // coordinate along this axis. The square is centred there and on cursor,
                        // the position of the axis line, and is filled with the paint the renderer
                        // uses for that item.
                        double val = set.getYValue(0, itemCount - 1);
                        val = valueToJava2D(val, dataArea, edge);
                        if (null != ren) {
                            g2.setPaint(ren.getItemPaint(0, itemCount - 1));
                        }
                        Rectangle2D rectangle2D = (Rectangle2D)new Rectangle2D.Double(cursor - (MARKER_WIDTH / 2),
                                val - (MARKER_HEIGHT / 2), MARKER_WIDTH, MARKER_HEIGHT);
                        g2.draw(rectangle2D);
                        g2.fill(rectangle2D);
                    }
                }
            }
            return res;
        }
    }
}
