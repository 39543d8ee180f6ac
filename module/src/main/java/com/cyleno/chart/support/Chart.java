/*
 * Shows one XY data set in a JFreeChart plot inside a Swing panel, with a toolbar for resetting
 * the zoom, widening the value axis, toggling a range tool and opening an options popup that holds
 * the average, median and extra-axis toggles. The constructor configures the plot, wires chart and
 * axis listeners, builds the controls in initOptions and records the starting value-axis length,
 * which later zoom-out steps use as their base. The range tool keeps markerRanges, rangeCustomizer
 * and panelRangeCustomizer in step: each rebuild drops all three and creates them again, and
 * changes are relayed to range listeners through rangeChangeSupport. Average and median toggles
 * are loaded from and saved to a Preferences node when the panel is added to or removed from a
 * parent, and export writes the chart as PNG or JPEG at the panel's current size.
 */
package com.cyleno.chart.support;

import com.cyleno.chart.options.ChartRepository;
import com.cyleno.core.api.Lottery;
import com.cyleno.ui.api.Exportable;
import com.cyleno.ui.api.ExportsSupport;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.AxisChangeEvent;
import org.jfree.chart.event.AxisChangeListener;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.event.MarkerChangeEvent;
import org.jfree.chart.event.MarkerChangeListener;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;
import org.netbeans.api.options.OptionsDisplayer;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.StatusDisplayer;
import org.openide.util.ChangeSupport;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * Base class for xy-charts showing 1 data-set.
 */
public abstract class Chart extends JPanel implements Exportable {

    /**
     * Stroke for the average and median markers: 1.5 units wide, with dashes and gaps of 5 units
     * each.
     */
    static final Stroke DASHED_LINE = new BasicStroke(1.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1f, new float[] {
                5f, 5f
            }, 0f);
    /**
     * Thinner stroke with dashes and gaps of 2 units each, visible to other classes in the
     * package.
     */
    static final Stroke DOTTED_LINE = new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1f, new float[] {
                2f, 2f
            }, 0f);
    protected final JFreeChart chart;
    protected final ChartPanel chartPanel;
    /**
     * The constructor does not add the toolbar to this panel; it is handed out through getToolbar.
     */
    protected final JToolBar toolbar;
    private JCheckBoxMenuItem toggleAvgMarker;
    /**
     * Either a RangeToggle or a plain toggle button, chosen in initOptions; it stays hidden until
     * setAverageValue or autoAvg is called.
     */
    private JToggleButton toggleRanges;
    private JButton btnResetZoom;
    private JCheckBoxMenuItem toggleMedianMarker;
    /**
     * Shown only while the plot has a non-null range axis at an index above 0 (see
     * onChartChanged).
     */
    protected JCheckBoxMenuItem toggleExtraYAxisLabels;
    private JButton btnZoomOutRange;
    private JButton btnOptions;
    /**
     * Sits in the EAST slot and holds the current rangeCustomizer; it is emptied whenever the
     * range marker is rebuilt.
     */
    private final JPanel panelRangeCustomizer;
    /**
     * Created together with markerRanges; updateRanges reads its start and end values to rebuild
     * the marker at the same bounds.
     */
    private AbstractRangeCustomizer rangeCustomizer;
    private ValueMarker markerAvg;
    private ValueMarker markerMedian;
    /**
     * Stays null until the range tool is first switched on; switching the tool off removes the
     * marker from the plot but keeps this object.
     */
    IntervalMarker markerRanges;
    /**
     * Passed to AbstractRangeCustomizer.create; it only affects customizers created after it is
     * set.
     */
    private long zeroOffset = 0; // virtual x-position of 0 (0 if no custom offset has been set)
    /**
     * Fraction of defaultValueRange added to each side of the value axis by zoom-out; it ranges
     * from 0 to 0.1 in steps of 0.01, and 0 means no zoom-out.
     */
    private double rangeZoom = 0;
    /**
     * Value-axis length taken at the end of the constructor; while it is not positive,
     * zoomValueRange does nothing.
     */
    private double defaultValueRange = -1.0;
    /**
     * When null, addNotify and removeNotify skip loading and saving marker options.
     */
    Preferences prefs = null;
    /**
     * Null until set by setAverageValue or computed and cached by getAvgValue.
     */
    Double avgValue;
    /**
     * Null means no median was provided, so updateMedianMarker never draws one.
     */
    Double medianValue;
    private final ChangeSupport rangeChangeSupport = new ChangeSupport(this);
    /**
     * Attached to each new markerRanges and detached before that marker is dropped, so discarded
     * markers no longer notify.
     */
    private final MarkerChangeListener rangeListener;
    protected final ChartSettings settings = ChartSettings.getDefault();
    /**
     * export dereferences this as the suggested file name, so setTitle must be called before
     * export.
     */
    private String title;
    /**
     * Static, so the last export directory is shared by every chart instance.
     */
    private static File currentDir;

    /**
     * Expects a chart whose plot is an XYPlot with a primary dataset containing series 0; a null
     * domainTicks means the domain is treated as dates, with no tick labels.
     */
    Chart(JFreeChart chart, TickUnitSource domainTicks, TickUnitSource rangeTicks) {
        super(new BorderLayout());
        this.chart = chart;
        this.chartPanel = new ChartPanel(chart);
        this.toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setFocusable(false);
        // Clicking the chart gives keyboard focus to this panel.
        chartPanel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                requestFocusInWindow();
            }
        });
        panelRangeCustomizer = new JPanel(new BorderLayout());
        add(chartPanel, BorderLayout.CENTER);
        // Added while still empty; updateRangesMarker fills it later or removes it again.
        add(panelRangeCustomizer, BorderLayout.EAST);
        chart.setBackgroundPaint(UIManager.getColor("Table.background"));
        XYPlot plot = chart.getXYPlot();
        plot.setAxisOffset(RectangleInsets.ZERO_INSETS);
        plot.setBackgroundPaint(settings.getBackgroundColor());
        plot.setRangeGridlinePaint(settings.getGridColor());
        plot.getDomainAxis().setLabel(null);
        ValueAxis rangeAxis = plot.getRangeAxis();
        rangeAxis.setLabel(null);
        rangeAxis.setStandardTickUnits(rangeTicks);
        rangeAxis.setAutoTickUnitSelection(true);
        plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
        // custom filling for xy-axes, default value might look odd in some cases
        int itemCount = plot.getDataset().getItemCount(0);
        ValueAxis domainAxis = plot.getDomainAxis();
        domainAxis.setLowerMargin(.5 / (double) itemCount);
        domainAxis.setUpperMargin(.5 / (double) itemCount);
        if (null != domainTicks) { // is labeled
            domainAxis.setStandardTickUnits(domainTicks);
            domainAxis.setAutoTickUnitSelection(true);
        } else { // is date
            // Date domains hide tick labels and marks and instead get 5 extra units of bottom
            // inset.
            domainAxis.setTickLabelsVisible(false);
            domainAxis.setAutoTickUnitSelection(false);
            domainAxis.setTickMarksVisible(false);
            RectangleInsets insets = plot.getInsets();
            RectangleInsets newInsets = new RectangleInsets(insets.getTop(), insets.getLeft(), insets.getBottom() + 5.0d, insets.
                    getRight());
            plot.setInsets(newInsets);
        }
        // Only horizontal drag-zoom is allowed; the value axis is widened through the zoom-out
        // button, and JFreeChart's built-in context menu is switched off.
        chartPanel.setDomainZoomable(true);
        chartPanel.setRangeZoomable(false);
        chartPanel.setMouseWheelEnabled(false);
        chartPanel.setPopupMenu(null);
        // Relays every change of the current range marker to the listeners registered through
        // addRangeListener.
        rangeListener = new MarkerChangeListener() {

            @Override
            public void markerChanged(MarkerChangeEvent event) {
                rangeChangeSupport.fireChange();
            }
        };
        // Runs on every chart change so that the visibility of the extra-axis toggle follows the
        // current set of range axes.
        chart.addChangeListener(new ChartChangeListener() {

            @Override
            public void chartChanged(ChartChangeEvent cce) {
                onChartChanged(cce);
            }
        });
        ExportsSupport.makeExportable(this, this);
        // Must run before any method that touches the toggles or buttons, because initOptions
        // creates them.
        initOptions();
        setPreferredSize(new Dimension(50, 50));
        ChartRepository.getInstance().add(this);
        // Taken last, after the axes are configured, to serve as the fixed base for each zoom-out
        // step.
        defaultValueRange = rangeAxis.getRange().getLength();
    }

    /**
     * Gets the Chart that is managed by this object.
     * @return Chart managed by this object.
     */
    public JFreeChart getChart() {
        return chart;
    }

    /**
     * Gets the toolbar with controls for this chart.
     * @return Toolbar with controls for this chart.
     */
    public JToolBar getToolbar() {
        return toolbar;
    }

    /**
     * Provides the average based on chart dataset-values for calculating markers.
     * <b>Remark:</b> Intended for usage when dealing with y-values that are not equal probable (e.g. variance charts).
     * @param average Average value to be used for markers.
     */
    public void setAverageValue(double average) {
        // If a marker already exists, it is removed and rebuilt at the new value; updateAvgMarker
        // adds it back only while the toggle is selected. Otherwise nothing is drawn until the
        // toggle is used.
        this.avgValue = Double.valueOf(average);
        boolean update = false;
        if (null != markerAvg) {
            chart.getXYPlot().removeRangeMarker(markerAvg);
            update = true;
            markerAvg = null;
        }
        toggleAvgMarker.setVisible(true);
        // Supplying an average also makes the range tool available, because default range bounds
        // are computed around the average.
        toggleRanges.setVisible(true);
        if (update) {
            updateAvgMarker();
        }
    }

    /**
     * Sets the chart to automatically compute the average value based on chart dataset-values.
     */
    public void autoAvg() {
        // Leaves avgValue null, so getAvgValue computes and caches the mean of series 0 the first
        // time it is needed.
        toggleAvgMarker.setVisible(true);
        toggleRanges.setVisible(true);
    }

    /**
     * Provides the median based on chart dataset-values for calculating markers.
     * @param median Median value to be used for markers.
     */
    public void setMedianValue(double median) {
        // Works like setAverageValue but does not reveal the range tool.
        this.medianValue = Double.valueOf(median);
        boolean update = false;
        if (null != markerMedian) {
            chart.getXYPlot().removeRangeMarker(markerMedian);
            update = true;
            markerMedian = null;
        }
        toggleMedianMarker.setVisible(true);
        if (update) {
            updateMedianMarker();
        }
    }

    /**
     * Sets the paint for the primary data set.
     * <p>
     * Charts may have multiple data sets but this method will affect only the paint for
     * the primary set. The paint will be applied to ALL primary chart objects (e.g. bars
     * in a bar chart, lines in a line chart,...).
     * @param	p	the paint to associate with the primary data set.
     */
    public void setPrimarySetPaint(Paint p) {
        XYItemRenderer defaultRenderer = this.chart.getXYPlot().getRenderer();
        defaultRenderer.setSeriesPaint(0, p);
        defaultRenderer.setBasePaint(null); // to avoid automatic generation of shades from default base paint
        if (defaultRenderer instanceof AbstractXYItemRenderer) {
            AbstractXYItemRenderer abstractRenderer = (AbstractXYItemRenderer) defaultRenderer;
            abstractRenderer.setAutoPopulateSeriesPaint(false); // to avoid automatic generation of shades from default base paint
        }
        // Forces a repaint with the new series paint.
        chart.fireChartChanged();
    }

    /**
     * Updates the markers for showing ranges.
     * Rebuilds the range marker keeping its current boundaries.
     */
    public void updateRanges() {
        // Has no effect before a range marker exists; the customizer's bounds are read before it
        // is discarded, and updateRangesMarker recreates the marker against the current axis only
        // while the range toggle is selected.
        if (null != markerRanges) {
            chart.getXYPlot().removeRangeMarker(markerRanges);
            markerRanges.removeChangeListener(rangeListener);
            double start = rangeCustomizer.getStartValue();
            double end = rangeCustomizer.getEndValue();
            this.markerRanges = null;
            panelRangeCustomizer.removeAll();
            updateRangesMarker(start, end);
        }
    }

    /**
     * Resets the marker for showing ranges.
     * Rebuilds the ranges using default boundaries.
     */
    public void resetRanges() {
        if (null != markerRanges) {
            chart.getXYPlot().removeRangeMarker(markerRanges);
            markerRanges.removeChangeListener(rangeListener);
            this.markerRanges = null;
            panelRangeCustomizer.removeAll();
            // Passing null bounds makes updateRangesMarker derive them from the average and the
            // percentages in the default settings.
            updateRangesMarker(null, null);
        }
    }

    /**
     * Sets the ranges for this chart.
     * @param min Start value for min range.
     * @param max Start value for max range.
     */
    public void setRanges(double min, double max) {
        setRanges(min, max, false);
    }

    /**
     * Does nothing unless a range marker already exists; with resizeChartIfNeeded the marker is
     * shown even if the toggle is off, while without it the marker is shown only while the toggle
     * is selected.
     */
    void setRanges(double min, double max, boolean resizeChartIfNeeded) {
        if (null != markerRanges) {
            chart.getXYPlot().removeRangeMarker(markerRanges);
            markerRanges.removeChangeListener(rangeListener);
            this.markerRanges = null;
            panelRangeCustomizer.removeAll();
            if (resizeChartIfNeeded) {
                setRangesAndResizeChart(min, max);
            } else {
                updateRangesMarker(min, max);
            }
        }
    }

    /**
     * May return the ID of the range that the primary dataset represents.
     * Not yet confirmed to be a valid ID.
     * @return ID of range dataset for the primary series or null.
     */
    String getRangeId() {
        XYDataset set = chart.getXYPlot().getDataset();
        if (set instanceof NamedDataSet) {
            return ((NamedDataSet) set).getDataSetId();
        }
        return null;
    }

    /**
     * Adds a listener for changes to range markers.
     */
    public void addRangeListener(ChangeListener l) {
        rangeChangeSupport.addChangeListener(l);
    }

    /**
     * Removes a listener for changes to range markers.
     */
    public void removeRangeListener(ChangeListener l) {
        rangeChangeSupport.removeChangeListener(l);
    }

    /**
     * Gets the minimum acceptable range value.
     */
    public Double getMinRange() {
        // Returns null while the range tool is off, even though a marker object may still exist.
        if (null != markerRanges && toggleRanges.isSelected()) {
            return Double.valueOf(markerRanges.getStartValue());
        }
        return null;
    }

    /**
     * Gets the maximum acceptable range value.
     */
    public Double getMaxRange() {
        if (null != markerRanges && toggleRanges.isSelected()) {
            return Double.valueOf(markerRanges.getEndValue());
        }
        return null;
    }

    /**
     * Sets the label of the primary data series.
     * @param	label	the label for the primary data series.
     */
    public void setPrimarySetLabel(String label) {
        chart.getXYPlot().getDomainAxis().setLabel(label);
    }

    /**
     * Fires change event and triggers visual update on chart.
     * Has to be called after updating values in (primary) dataset directly.
     */
    public final void refresh() {
        // Final, so subclasses extend onRefresh instead; the chart event fires first, then the
        // colors are taken again from settings.
        chart.fireChartChanged();
        onRefresh();
    }

    void onRefresh() {
        // update colors
        XYPlot plot = chart.getXYPlot();
        plot.setBackgroundPaint(settings.getBackgroundColor());
        plot.setRangeGridlinePaint(settings.getGridColor());
    }

    /**
     * Restores autorange behavior on axes.
     * Required after changing the domain range (zoom) on chart.
     * @param domainAutorange True if the domain-axis should be auto-ranged again (true if it has been changed by the user).
     */
    public void restoreAutoRange(boolean domainAutorange) {
        ValueAxis domainAxis = getChart().getXYPlot().getDomainAxis();
        if (domainAutorange) {
            // Switching auto-range off and back on makes the axis recompute its bounds from the
            // data.
            domainAxis.setAutoRange(false);
            domainAxis.setAutoRange(true);
        }
        // The cast requires the primary range axis to be a NumberAxis.
        NumberAxis rangeAxis = (NumberAxis) getChart().getXYPlot().getRangeAxis();
        rangeAxis.setAutoRange(false);
        rangeAxis.setAutoRange(true);
    }

    public void showRangeTool(boolean show) {
        // Ignored while the range toggle is hidden; otherwise setSelected fires its item listener,
        // which rebuilds the marker and notifies range listeners.
        if (!toggleRanges.isVisible()) {
            return;
        }
        toggleRanges.setSelected(show);
    }

    @Override
    public boolean isExportSupported() {
        return true;
    }

    @Override
    public boolean isPrintSupported() {
        return false;
    }

    @Override
    public void print() {
    // unsupported
    }

    @Override
    public void export() {
        JFileChooser chooser = new JFileChooser();
        // The first export in the session starts in the current lottery's directory; later ones
        // start where the previous export was saved.
        if (null == currentDir) {
            currentDir = Lottery.getCurrent().getLotteryDir();
        }
        chooser.setCurrentDirectory(currentDir);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setDialogTitle(NbBundle.getMessage(Chart.class, "EXPORT_CHART_AS"));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        String fileName = title;
        // Backslashes and forward slashes in the title are replaced by spaces so that the
        // suggested name has no path separators; for example, "A/B" becomes "A B".
        fileName = fileName.replaceAll("\\\\", " ");
        fileName = fileName.replaceAll("\\/", " ");
        chooser.setSelectedFile(new File(fileName));
        chooser.setMultiSelectionEnabled(false);
        final FileFilter pngFilter = new FileFilter() {

            @Override
            public boolean accept(File f) {
                return f.isDirectory() || (f.isFile() && f.getName().toLowerCase().endsWith(".png")); // NOI18N
            }

            @Override
            public String getDescription() {
                return NbBundle.getMessage(Chart.class, "PNG_FILES"); // NOI18N
            }
        };
        chooser.addChoosableFileFilter(pngFilter);
        final FileFilter jpgFilter = new FileFilter() {

            @Override
            public boolean accept(File f) {
                return f.isDirectory() || (f.isFile() && f.getName().toLowerCase().endsWith(".jpg")); // NOI18N
            }

            @Override
            public String getDescription() {
                return NbBundle.getMessage(Chart.class, "JPEG_FILES"); // NOI18N
            }
        };
        chooser.addChoosableFileFilter(jpgFilter);
        // PNG is preselected, and the accept-all filter is disabled, so one of the two image
        // filters is always active.
        chooser.setFileFilter(pngFilter);
        if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(this)) {
            return;
        }
        //check extension
        File selFile = chooser.getSelectedFile();
        // The extension follows the chosen filter and is appended unless the name already ends
        // with it, ignoring case; for example, "chart" with the JPEG filter becomes "chart.jpg",
        // while "x.PNG" stays as it is.
        String extension = ".png"; //default to png
        if (chooser.getFileFilter() == jpgFilter) {
            extension = ".jpg";
        }
        if (!selFile.getName().toLowerCase().endsWith(extension)) {
            selFile = new File(selFile.getParentFile(), selFile.getName() + extension);
        }
        // Any answer other than YES to the overwrite prompt cancels the export.
        if (selFile.exists() && NotifyDescriptor.YES_OPTION != DialogDisplayer.getDefault().
                notify(new NotifyDescriptor.Confirmation(NbBundle.getMessage(Chart.class, "ASK_OVERWRITE_FILE"),
                NotifyDescriptor.YES_NO_OPTION))) {
            return;
        }

        // The directory is remembered before writing, so it is kept even if the save then fails.
        currentDir = selFile.getParentFile();
        // save
        try {
            if (chooser.getFileFilter() == jpgFilter) {
                // The image uses the panel's current width and height, not the chart panel's.
                ChartUtilities.saveChartAsJPEG(selFile, chart, getWidth(), getHeight());
            } else {
                ChartUtilities.saveChartAsPNG(selFile, chart, getWidth(), getHeight());
            }
            StatusDisplayer.getDefault().setStatusText(NbBundle.getMessage(Chart.class, "CHART_SAVED", selFile.
                    getAbsolutePath()));
            // Opens the written file with the desktop's default application only if it is
            // non-empty, the setting asks for it and the platform supports OPEN.
            if (selFile.exists() && selFile.length() > 0 && settings.isOpenExportedImages()
                    && Desktop.isDesktopSupported()) {
                Desktop dtp = Desktop.getDesktop();
                if (dtp.isSupported(Desktop.Action.OPEN)) {
                    dtp.open(selFile);
                }
            }
        } catch (IOException ioE) {
            // Write or open failures are logged at INFO level and reported to the user in an error
            // dialog.
            Logger.getLogger(Chart.class.getName()).log(Level.INFO, "Error while exporting chart.", ioE); // NOI18N
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(Chart.class,
                    "ERR_EXPORT_CHART"), NotifyDescriptor.Message.ERROR_MESSAGE));
        }
    }

    /**
     * Gives information about the 0-reference for the chart.
     * @param zeroOffset The virtual value of the x-axis reference point.
     */
    public void setValueAxisOffset(long zeroOffset) {
        this.zeroOffset = zeroOffset;
    }

    /**
     * Declares that the chart should store/load marker parameters to/from the given preferences node.
     * </p> The options for markers are loaded when this object is added to a parent (see {@linkplain addNotify()}) and persisted when it is removed from its parent (see {@linkplain removeNotify()}) or by an explicit call to savePreferences().
     * @param prefs Preferences node for storing marker options.
     */
    public void usePreferences(Preferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Marker options are restored each time the panel is added to a parent, and only when a
        // Preferences node was set.
        if (null != prefs) {
            loadPreferences();
        }
    }

    @Override
    public void removeNotify() {
        // Saved before the superclass detaches the component.
        if (null != prefs) {
            savePreferences();
        }
        super.removeNotify();
    }

    /**
     * Loads necessary marker options.
     * </p> Default implementation loads selected options for average- and median-markers.
     */
    public void loadPreferences() {
        // prefs must be non-null here; only visible toggles are restored, and setSelected fires
        // their item listeners, which add or remove the markers. Both keys default to false.
        if (toggleAvgMarker.isVisible()) {
            toggleAvgMarker.setSelected(prefs.getBoolean("avg", false)); // NOI18N
        }
        if (toggleMedianMarker.isVisible()) {
            toggleMedianMarker.setSelected(prefs.getBoolean("median", false)); // NOI18N
        }
    }

    /**
     * Stores necessary options.
     * </p> Default implementation persists currently set options for average- and median-markers.
     */
    public void savePreferences() {
        // Only visible toggles are written, so a hidden toggle never overwrites a stored value.
        if (toggleAvgMarker.isVisible()) {
            prefs.putBoolean("avg", toggleAvgMarker.isSelected()); // NOI18N
        }
        if (toggleMedianMarker.isVisible()) {
            prefs.putBoolean("median", toggleMedianMarker.isSelected()); // NOI18N
        }
    }

    protected final double getAvgValue() {
        // Computes the mean of series 0 once and caches it, for example 2, 4 and 9 give 5; an
        // empty series yields 0, and later dataset changes do not alter the cached value unless
        // setAverageValue replaces it.
        synchronized (this) {
            if (null == avgValue) {
                // use average dataset yvalue
                double avg = 0d;
                XYDataset set = chart.getXYPlot().getDataset();
                int size = set.getItemCount(0);
                for (int i = 0; i < size; i++) {
                    avg += set.getYValue(0, i);
                }
                if (size > 0) {
                    avg = avg / (double) size;
                }
                avgValue = Double.valueOf(avg);
            }
            return avgValue;
        }
    }

    private void initOptions() {
        // After a domain zoom, the value axis is fitted again to the data and the range marker is
        // rebuilt; the cast requires the domain axis to be a NumberAxis. Reset-zoom is enabled
        // while the domain is not auto-ranged or a zoom-out is active.
        chart.getXYPlot().getDomainAxis().addChangeListener(new AxisChangeListener() {

            @Override
            public void axisChanged(AxisChangeEvent ace) {
                final boolean isDomainZoom = !((NumberAxis) ace.getAxis()).isAutoRange();
                btnResetZoom.setEnabled(isDomainZoom || rangeZoom > 0);
                // re-adjust range axis
                getChart().getXYPlot().getRangeAxis().setAutoRange(false);
                getChart().getXYPlot().getRangeAxis().setAutoRange(true);
                updateRanges();
            }
        });
        // Value-axis changes only refresh the enabled state of the reset button.
        chart.getXYPlot().getRangeAxis().addChangeListener(new AxisChangeListener() {

            @Override
            public void axisChanged(AxisChangeEvent ace) {
                final boolean isDomainZoom = !((XYPlot) getChart().getPlot()).getDomainAxis().
                        isAutoRange();
                btnResetZoom.setEnabled(isDomainZoom || rangeZoom > 0);
            }
        });
        toggleAvgMarker = new JCheckBoxMenuItem(
                // NOI18N
                ImageUtilities.loadImageIcon("com/cyleno/chart/resources/chart_avg.png", true));
        toggleAvgMarker.setText(
                NbBundle.getMessage(Chart.class, "Menu_AVERAGE_VALUE"));
        toggleAvgMarker.setToolTipText(
                NbBundle.getMessage(Chart.class, "Tip_Toggle_Avg"));
        toggleAvgMarker.setFocusable(false);
        toggleAvgMarker.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                updateAvgMarker();
            }
        });
        toggleMedianMarker = new JCheckBoxMenuItem(
                // NOI18N
                ImageUtilities.loadImageIcon("com/cyleno/chart/resources/chart_median.png", true));
        toggleMedianMarker.setText(
                NbBundle.getMessage(Chart.class, "Menu_MEDIAN_VALUE"));
        toggleMedianMarker.setToolTipText(
                NbBundle.getMessage(Chart.class, "Tip_Toggle_Median"));
        toggleMedianMarker.setFocusable(false);
        toggleMedianMarker.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                updateMedianMarker();
            }
        });
        // RangeToggle is used only when the primary dataset is a NamedDataSet with a non-null id.
        XYDataset dataSet = chart.getXYPlot().getDataset(); // primary dataset
        if (dataSet instanceof NamedDataSet && null != ((NamedDataSet) dataSet).getDataSetId()) {
            toggleRanges = new RangeToggle(this); // based on chart dataset
        } else {
            toggleRanges = new JToggleButton(
                    // NOI18N
                    ImageUtilities.loadImageIcon("com/cyleno/chart/resources/chart_ranges.png", true));
            toggleRanges.setToolTipText(
                    NbBundle.getMessage(Chart.class, "Tip_Toggle_Range"));
            toggleRanges.setFocusable(false);
        }
        // When the marker already exists it is shown or hidden with its old bounds; the default
        // bounds are used only when it is null. Listeners are notified in both cases.
        toggleRanges.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                updateRangesMarker(null, null);
                rangeChangeSupport.fireChange();
            }
        });
        btnResetZoom = new JButton(
                // NOI18N
                ImageUtilities.loadImageIcon("com/cyleno/chart/resources/reset_zoom.png", true));
        btnResetZoom.setToolTipText(
                NbBundle.getMessage(Chart.class, "Tip_Reset_Zoom"));
        btnResetZoom.setEnabled(false); // initially
        btnResetZoom.setFocusable(false);
        // Restores auto-ranging on both axes and clears rangeZoom, so the zoomValueRange call
        // returns false without changing anything; zoom-out becomes available again.
        btnResetZoom.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                chart.getXYPlot().getDomainAxis().setAutoRange(true);
                chart.getXYPlot().getRangeAxis().setAutoRange(false);
                chart.getXYPlot().getRangeAxis().setAutoRange(true);
                rangeZoom = 0;
                zoomValueRange();
                btnResetZoom.setEnabled(false);
                btnZoomOutRange.setEnabled(true);
            }
        });
        toggleExtraYAxisLabels = new JCheckBoxMenuItem(
                // NOI18N
                ImageUtilities.loadImageIcon("com/cyleno/chart/resources/toggle_yaxis.png", true));
        toggleExtraYAxisLabels.setText(
                NbBundle.getMessage(Chart.class, "Menu_EXTRA_SCALES"));
        toggleExtraYAxisLabels.setToolTipText(
                NbBundle.getMessage(Chart.class, "Hint_ToggleExtraAxis"));
        toggleExtraYAxisLabels.setSelected(false);
        toggleExtraYAxisLabels.setFocusable(false);
        // Shows or hides every non-null range axis from index 1 upward; axis 0 always stays
        // visible.
        toggleExtraYAxisLabels.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean showExtras = toggleExtraYAxisLabels.isSelected();
                int count = getChart().getXYPlot().getRangeAxisCount();
                for (int i = 1; i < count; i++) {
                    ValueAxis va = getChart().getXYPlot().getRangeAxis(i);
                    if (null != va) {
                        va.setVisible(showExtras);
                    }
                }
            }
        });
        btnZoomOutRange = new JButton(
                // NOI18N
                ImageUtilities.loadImageIcon("com/cyleno/chart/resources/zoom_out.png", true));
        btnZoomOutRange.setToolTipText(
                NbBundle.getMessage(Chart.class, "Btn_ZoomOut"));
        btnZoomOutRange.setFocusable(false);
        // Each press raises rangeZoom by 0.01 and widens the current range by defaultValueRange
        // times rangeZoom on each side, so the steps grow; for example, with a base of 100, the
        // first press adds 1 per side and the second adds 2. The button is disabled once rangeZoom
        // reaches 0.1.
        btnZoomOutRange.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                rangeZoom = Math.min(0.1d, rangeZoom + 0.01d);
                if (zoomValueRange()) {
                    updateRanges();
                }
                btnZoomOutRange.setEnabled(rangeZoom < 0.1d);
            }
        });
        // Opens the options popup, which holds the marker and extra-axis toggles, below this
        // button.
        btnOptions = new JButton(ImageUtilities.loadImageIcon("com/cyleno/chart/resources/option16.png", true)); // NOI18N
        btnOptions.setFocusable(false);
        btnOptions.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showOptionsPopup();
            }
        });
        toolbar.add(btnResetZoom);
        toolbar.add(btnZoomOutRange);
        toolbar.add(toggleRanges);
        toolbar.add(btnOptions);
        toggleRanges.setVisible(false); // only visible if average-marker is used as well
        toolbar.setOpaque(false);
    }

    private void showOptionsPopup() {
        // Built anew on each click, so subclass entries from customizeOptionsPopup appear between
        // the median toggle and the extra-scales toggle.
        JPopupMenu popup = new JPopupMenu();
        popup.add(toggleAvgMarker);
        popup.add(toggleMedianMarker);
        customizeOptionsPopup(popup);
        popup.add(toggleExtraYAxisLabels);
        popup.addSeparator();
        popup.add(NbBundle.getMessage(Chart.class, "Menu_COLORS")).addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                OptionsDisplayer.getDefault().open("ChartSettingsOptionsCategory"); // NOI18N
            }
        });
        popup.show(btnOptions, 0, (btnOptions.getHeight()));
    }

    /**
     * Hook for subclasses to add popup entries; the default adds none.
     */
    void customizeOptionsPopup(JPopupMenu popup) {
    }

    void onChartChanged(ChartChangeEvent cce) {
        // update visibility of extra yaxis checkbox
        boolean hasExtraSets = false;
        int count = getChart().getXYPlot().getRangeAxisCount();
        for (int i = 1; i < count; i++) { // note: index 0 is default
            if (null != getChart().getXYPlot().getRangeAxis(i)) {
                hasExtraSets = true;
                break;
            }
        }
        toggleExtraYAxisLabels.setVisible(hasExtraSets);
    }

    private void updateAvgMarker() {
        // The marker is created once and reused; its label text is formatted by the axis's
        // standard tick unit at or above the average value.
        if (toggleAvgMarker.isSelected()) {
            if (null == markerAvg) {
                markerAvg = new ValueMarker(getAvgValue(), settings.getAverageMarkerColor(), DASHED_LINE);
                // label the marker with its value
                String strAvg = getChart().getXYPlot().getRangeAxis().getStandardTickUnits().getCeilingTickUnit(
                        getAvgValue()).valueToString(getAvgValue());
                markerAvg.setLabel(
                        NbBundle.getMessage(Chart.class, "Lbl_AvgValue", strAvg));
                markerAvg.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);
                markerAvg.setLabelAnchor(RectangleAnchor.LEFT);
            }
            chart.getXYPlot().addRangeMarker(markerAvg);
        } else if (null != markerAvg) {
            chart.getXYPlot().removeRangeMarker(markerAvg);
        }
        chartPanel.repaint();
    }

    private void updateMedianMarker() {
        // Without a median from setMedianValue, toggling the median option has no visible effect.
        if (null == medianValue) {
            // no median has been provided
            return;
        }
        if (toggleMedianMarker.isSelected()) {
            if (null == markerMedian) {
                markerMedian = new ValueMarker(medianValue, settings.getMedianMarkerColor(), DASHED_LINE);
                // label the marker with its value
                String strMedian = getChart().getXYPlot().getRangeAxis().getStandardTickUnits().getCeilingTickUnit(
                        this.medianValue).valueToString(this.medianValue);
                markerMedian.setLabel(NbBundle.getMessage(Chart.class, "Lbl_MedianValue", strMedian));
                markerMedian.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);
                markerMedian.setLabelAnchor(RectangleAnchor.LEFT);
            }
            chart.getXYPlot().addRangeMarker(markerMedian);
        } else if (null != markerMedian) {
            chart.getXYPlot().removeRangeMarker(markerMedian);
        }
        chartPanel.repaint();
    }

    /**
     * Missing bounds default to the average plus or minus a percentage of the visible value-axis
     * length; for example, an average of 50, a length of 40 and settings of 10 and 20 give 46 to
     * 58. Listener notification is deferred with invokeLater, and the layout is refreshed because
     * the customizer panel is added or removed.
     */
    private void updateRangesMarker(Double start, Double end) {
        if (toggleRanges.isSelected()) {
            if (null == markerRanges) {
                double ratioLower = settings.getDefaultMinRange();// gets value in percent 
                double ratioUpper = settings.getDefaultMaxRange();// gets value in percent 
                double avg = getAvgValue();
                double min = 0;
                double max = 0;
                double range = chart.getXYPlot().getRangeAxis().getRange().getLength();
                if (null != start) {
                    min = start;
                } else {
                    min = avg - (ratioLower / 100d * range);
                }
                if (null != end) {
                    max = end;
                } else {
                    max = avg + (ratioUpper / 100d * range);
                }
                markerRanges = new IntervalMarker(min, max);
                // Fills the interval at about one-third opacity.
                markerRanges.setAlpha(.66f / 2f);
                markerRanges.addChangeListener(rangeListener);
                rangeCustomizer = AbstractRangeCustomizer.create(chart.getXYPlot().getRangeAxis(), markerRanges, zeroOffset);
                panelRangeCustomizer.add(rangeCustomizer, BorderLayout.CENTER);
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        rangeChangeSupport.fireChange();
                    }
                });
            }
            chart.getXYPlot().addRangeMarker(markerRanges);
            // The customizer panel is added again here because hiding the tool removes it from
            // this panel.
            add(panelRangeCustomizer, BorderLayout.EAST);
            chart.fireChartChanged();
        } else if (null != markerRanges) {
            chart.getXYPlot().removeRangeMarker(markerRanges);
            remove(panelRangeCustomizer);
        }
        chartPanel.repaint();
        invalidate();
        revalidate();
        repaint();
    }

    /**
     * This method sets the given start/end-values and makes sure that the new range markers can be seen.
     * It does so by readjusting the value axis of the chart.
     */
    private void setRangesAndResizeChart(double start, double end) {
        // Callers must have cleared markerRanges first; out-of-view bounds widen the axis by 1% of
        // its length past them, for example a range of 0 to 100 with start -10 becomes -11 to 100.
        assert (null == markerRanges);
        Range chartRange = chart.getXYPlot().getRangeAxis().getRange();
        // enlarge the value axis if the given values lie outside of it
        if (start < chartRange.getLowerBound() || end > chartRange.getUpperBound()) {
            double lower = chartRange.getLowerBound();
            double upper = chartRange.getUpperBound();
            if (start < lower) {
                lower = start - chartRange.getLength() * 0.01;
            }
            if (end > upper) {
                upper = end + chartRange.getLength() * 0.01;
            }
            chartRange = new Range(lower, upper);
            // Auto-range is turned off without firing an axis event, so the reset button is
            // enabled here directly.
            chart.getXYPlot().getRangeAxis().setRange(chartRange, true, false);
            btnResetZoom.setEnabled(true);
        }
        markerRanges = new IntervalMarker(start, end);
        markerRanges.setAlpha(.66f / 2f);
        markerRanges.addChangeListener(rangeListener);
        rangeCustomizer = AbstractRangeCustomizer.create(chart.getXYPlot().getRangeAxis(), markerRanges, zeroOffset);
        panelRangeCustomizer.add(rangeCustomizer, BorderLayout.CENTER);
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                rangeChangeSupport.fireChange();
            }
        });
        chart.getXYPlot().addRangeMarker(markerRanges);
        add(panelRangeCustomizer, BorderLayout.EAST);
        chart.fireChartChanged();
        chartPanel.repaint();
        invalidate();
        revalidate();
        repaint();
    }

    void setTitle(String title) {
        // Rejects a null or empty title.
        Parameters.notEmpty("title", title); //NOI18N
        this.title = title;
    }

    /**
     * Returns false, changing nothing, when no zoom-out is active or no baseline length was
     * recorded; otherwise it widens the current range equally on both sides and rebuilds the range
     * marker.
     */
    private boolean zoomValueRange() {
        // custom zoom support
        if (rangeZoom <= 0d || defaultValueRange <= 0d) {
            return false;
        }
        ValueAxis axis = ((XYPlot) getChart().getPlot()).getRangeAxis();
        Range r = axis.getRange();
        double lower = r.getLowerBound() - (defaultValueRange * rangeZoom);
        double upper = r.getUpperBound() + (defaultValueRange * rangeZoom);
        axis.setRange(lower, upper);
        updateRanges(); // adapt markers to zoom
        return true;
    }
}
