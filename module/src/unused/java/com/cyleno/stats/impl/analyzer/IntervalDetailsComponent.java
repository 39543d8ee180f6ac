/*
 * Shows the interval sequence for the single row selected in a master table, plus an optional
 * prediction of the next interval. Each selection change cancels any running work and shows a
 * placeholder. When one usable row is selected, an analyzer task is posted off the event thread,
 * and its listener hands results back to the event thread. A token object guards against stale
 * results: every new task gets a fresh one, and results whose token no longer matches are disposed
 * instead of shown. The results become a sequence table, a chart and a repeats table, and an
 * enabled predictor is run on the same intervals in a separate background task.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.chart.support.Factory;
import com.cyleno.chart.support.LineChart;
import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TaskRunnable;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.predictor.api.Predictor;
import com.cyleno.predictor.api.PredictorFactory;
import com.cyleno.predictor.api.PredictorInput;
import com.cyleno.predictor.api.PredictorOutput;
import com.cyleno.predictor.support.DefaultPredictorInput;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.RequestProcessor;
import com.cyleno.stats.impl.counter.Counter;
import com.cyleno.stats.impl.counter.IntervalCounter;
import com.cyleno.stats.impl.counter.IntervalSequenceCounter;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.ExportsSupport;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXBusyLabel;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.xy.XYDataset;
import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Renders a panel with the draw interval sequence of the selected row.
 *
 */
class IntervalDetailsComponent extends JPanel implements ListSelectionListener {

    private final IndexAnalyzerFactory factory;
    private final DrawAccessor drawAccessor;
    private final Counter counter;
    private final int counterIndex;
    private final IndexTranslator translator;
    private final JTable masterTable;
    /**
     * The task currently posted for the selected row, or null; it is only read and replaced while
     * LOCK is held.
     */
    private TaskRunnable task;
    private final Object LOCK = new Object();
    /**
     * Identity token of the most recent task; a listener shows its results only while this still
     * holds the token it was created with.
     */
    private Object runningToken = null;
    /**
     * The factory chosen last time, handed back to the setup panel so the next choice starts from
     * it.
     */
    private PredictorFactory predictorFactory = null;
    private Predictor predictor = null; // the currently AVAILABLE predictor
    private final JLabel predictionLabel;
    /**
     * Interval array of the currently shown row; prediction results are accepted only for this
     * exact array instance.
     */
    private Integer[] lastIntervals;
    /**
     * One shared button and one shared label are re-added to every new chart toolbar, so the
     * prediction state survives switching rows.
     */
    private final JToggleButton togglePredictions;

    private IntervalDetailsComponent(IndexAnalyzerFactory factory,
                                     Counter counter,
                                     int counterIndex,
                                     IndexTranslator translator,
                                     DrawAccessor drawAccessor,
                                     JTable masterTable) {

        super(new BorderLayout());

        setBackground(UIManager.getColor("Table.background")); // NOI18N

        this.counterIndex = counterIndex;
        this.drawAccessor = drawAccessor;
        this.factory = factory;
        this.counter = counter;
        this.translator = translator;
        this.masterTable = masterTable;
        predictionLabel = new JLabel();

        togglePredictions = new JToggleButton();
        togglePredictions.setIcon(ImageUtilities.loadImageIcon("com/cyleno/predictor/support/predict.png", true)); // NOI18N
        togglePredictions.setFocusable(false);
        togglePredictions.setToolTipText(NbBundle.getMessage(IntervalDetailsComponent.class, "Hint_PredictInterval")); // NOI18N

        togglePredictions.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (togglePredictions.isSelected()) {
                    setupPredictor();
                } else {
                    clearPrediction();
                }
            }
        });

        // The panel listens for its whole lifetime; it is never removed as a listener here.
        masterTable.getSelectionModel().addListSelectionListener(this);
    }

    public static IntervalDetailsComponent create(IndexAnalyzerFactory factory,
            Counter counter,
            int counterIndex,
            IndexTranslator translator,
            DrawAccessor drawAccessor,
            JTable masterTable) {

        return new IntervalDetailsComponent(factory, counter, counterIndex, translator, drawAccessor, masterTable);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events during a drag are ignored, and so are events while the panel is not in a
        // hierarchy; start() rebuilds once the panel is shown.
        if (e.getValueIsAdjusting()) {
            return;
        }
        if (null == getParent()) {
            return;
        }
        switchContent();
    }

    /**
     * Starts the panel.
     */
    public void start() {
        switchContent();
    }

    /**
     * Stops the panel.
     */
    public void stop() {
        // Cancels any pending analysis and drops the token, so a late result is disposed rather
        // than displayed.
        _stop();
        removeAll();
    }

    /**
     * Nulling the token as well as cancelling ensures that a task which finishes despite the
     * cancel fails the token check in its listener.
     */
    private void _stop() {
        synchronized (LOCK) {
            if (null != task) {
                task.cancel();
            }
            task = null;
            runningToken = null;
        }
    }

    private void switchContent() {
        _stop();
        removeAll();

        // Zero rows and several rows each get a placeholder. Only a single selection leads on to
        // analysis.
        int selRowCount = masterTable.getSelectedRowCount();
        if (0 == selRowCount) {
            add(ControlsFactory.createNoSelectionComponent(), BorderLayout.CENTER);
            invalidate();
            revalidate();
            repaint();
            return;
        }
        if (selRowCount > 1) {
            add(ControlsFactory.createMultipleSelectionComponent(), BorderLayout.CENTER);
            invalidate();
            revalidate();
            repaint();
            return;
        }
        int selRow = masterTable.getSelectedRow();
        // The view index is mapped to a model index because the master table may be sorted or
        // filtered.
        selRow = masterTable.convertRowIndexToModel(selRow);

        IntervalCounter ic = counter.getIntervalDetails();
        selRow = translator.convertIndex(selRow, WinningNumbersImpl.getInstance().getTicketConfig());
        // A negative translated index, or fewer than two hits for the item, means there is nothing
        // to analyse, so the no-data placeholder is shown and no task starts.
        if (selRow < 0 || ic.getHits(selRow) < 2) {
            add(ControlsFactory.createNoDataComponent(), BorderLayout.CENTER);
            invalidate();
            revalidate();
            repaint();
            return;
        }

        // show busy
        JXBusyLabel busy = new JXBusyLabel(new Dimension(42, 42));
        busy.setBusy(true);
        busy.setHorizontalAlignment(JXBusyLabel.CENTER);
        add(busy, BorderLayout.CENTER);
        invalidate();
        revalidate();
        repaint();

        // Clearing lastIntervals stops a predictor enabled during loading from running on the
        // previous row's intervals, and it makes pending prediction results for that row fail
        // their identity check.
        lastIntervals = null;
        RequestProcessor.post(createTask(selRow));

    }

    /**
     * Builds a fresh analyzer for the drawAccessor's ticket config, limited to an
     * interval-sequence counter for the given index, and wraps it in a task. The task is stored
     * together with a newly minted token under LOCK. The throwaway JPanel is passed only because
     * the executor factory takes one.
     */
    private TaskRunnable createTask(int index) {
        synchronized (LOCK) {
            if (null != task) {
                task.cancel();
            }
            task = null;

            IndexAnalyzer analyzer = factory.createAnalyzer(ApiAccessor.DEFAULT.getTicketConfig(drawAccessor));
            Counter.Factory cf = IntervalSequenceCounter.getFactory(index);
            AbstractAnalyzerExecutor<TaskAccessor> exec = DrawExecutor.createDrawIntervalSequence(
                    analyzer,
                    counterIndex,
                    cf,
                    drawAccessor,
                    new JPanel());
            runningToken = new Object();
            task = TaskRunnable.create(exec, createTaskListener(analyzer, runningToken));
        }
        return task;
    }

    private TaskListener createTaskListener(final IndexAnalyzer analyzer, final Object token) {
        return new TaskListener() {
            @Override
            public void taskStarted() {
            }

            @Override
            public void taskFinished(boolean aborted) {
                // An aborted run frees the analyzer at once. The no-data view is shown only if
                // this task is still the current one, so a cancel caused by a newer selection does
                // not overwrite the newer busy view.
                if (aborted) {
                    analyzer.dispose();
                    synchronized (LOCK) {
                        if (runningToken != token) {
                            return;
                        }
                    }
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            removeAll();
                            add(ControlsFactory.createNoDataComponent(), BorderLayout.CENTER);
                            invalidate();
                            revalidate();
                            repaint();
                        }
                    });
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // The token is rechecked on the event thread because a newer selection may
                        // arrive between finishing and this runnable running. Stale analyzers are
                        // disposed here, and current ones are disposed inside showResults.
                        synchronized (LOCK) {
                            if (runningToken != token) {
                                analyzer.dispose();
                                return;
                            }
                            showResults(analyzer);
                        }
                    }
                });
            }
        };
    }

    /**
     * Reads every needed statistic from the first counter before disposing the analyzer, then
     * replaces the busy view with three parts. The sequence table goes on the west, the chart in
     * the centre, and the repeats table on the east. If the counter is not an interval-sequence
     * counter, nothing changes.
     */
    private void showResults(IndexAnalyzer analyzer) {
        IntervalSequenceCounter fdc = null;
        Counter c = ApiAccessor.DEFAULT.getCounter(analyzer, 0);
        if (c instanceof IntervalSequenceCounter) {
            fdc = (IntervalSequenceCounter) c;
        }
        if (null == fdc) {
            return;
        }
        Integer[] intervals = fdc.getIntervalSequence();
        lastIntervals = intervals;
        // A prediction restarts automatically for the new row when the predictor toggle is already
        // on.
        if (null != predictor) {
            startPrediction(intervals);
        }
        double median = fdc.getMedian();
        double avg = fdc.getAverage();
        double stddev = fdc.getStdDev();
        int firstHit = fdc.getFirstHit();
        double[] linearFit = fdc.getLinearFit();
        double[][] movingAverage = fdc.getMovingAverage();
        analyzer.dispose();

        JComponent tblSequence = createSequenceTable(intervals);
        JComponent tblRepeats = createRepeatsTable(intervals);
        JComponent chart = createSequenceChart(
                intervals,
                firstHit,
                avg,
                median,
                stddev,
                drawAccessor.getDraws(),
                linearFit,
                movingAverage);
        removeAll();
        add(tblSequence, BorderLayout.WEST);
        add(chart, BorderLayout.CENTER);
        add(tblRepeats, BorderLayout.EAST);
        invalidate();
        revalidate();
        repaint();
    }

    private JComponent createSequenceTable(Integer[] intervals) {
        IntervalSequenceTableModel sequenceModel = new IntervalSequenceTableModel(intervals);
        final ExtendedTable sequenceTable = new ExtendedTable(sequenceModel);

        JScrollPane scroll = new JScrollPane(sequenceTable);
        scroll.setOpaque(false);
        scroll.getViewport().setOpaque(false);
        scroll.setBorder(BorderFactory.createEmptyBorder());

        ExportsSupport.makeExportable(NbBundle.getMessage(IntervalDetailsComponent.class, "Export_INTERVAL_SEQUENCE"), sequenceTable); // NOI18N

        // Scrolling waits until later so the table has been laid out before its last row, the
        // newest interval, is brought into view.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (sequenceTable.getRowCount() == 0) {
                    return;
                }
                Rectangle rect = sequenceTable.getCellRect(sequenceTable.getRowCount() - 1, 0, true);
                sequenceTable.scrollRectToVisible(rect);
            }
        });

        return scroll;
    }

    private JComponent createRepeatsTable(Integer[] intervals) {
        // Only the first length - 1 intervals are counted, so the last entry of the sequence does
        // not appear in the repeats table.
        IntervalRepeatsTableModel skipModel = new IntervalRepeatsTableModel(intervals, intervals.length - 1);
        ExtendedTable skipTable = new ExtendedTable(skipModel);
        TableRowSorter<IntervalRepeatsTableModel> skipSorter = new TableRowSorter<IntervalRepeatsTableModel>(skipModel);
        skipTable.setRowSorter(skipSorter);

        JScrollPane scroll = new JScrollPane(skipTable);
        scroll.setOpaque(false);
        scroll.getViewport().setOpaque(false);
        scroll.setBorder(BorderFactory.createEmptyBorder());

        ExportsSupport.makeExportable(NbBundle.getMessage(IntervalDetailsComponent.class, "Export_INTERVAL_REPEATS"), skipTable); // NOI18N

        return scroll;
    }

    private JComponent createSequenceChart(Integer[] intervals, int firstHit, double avgValue, double medianValue, double stdDev, List<? extends Draw> draws, double[] linearFit, double[][] movingAvg) {
        IntervalSequenceDataSet ds = new IntervalSequenceDataSet(intervals);
        LineChart chart = Factory.createLineChart(
                NbBundle.getMessage(IntervalDetailsComponent.class, "Lbl_INTERVAL_SEQUENCE_CHART"), // NOI18N
                ds,
                null,
                NumberAxis.createIntegerTickUnits(),
                new MyTooltips(intervals, firstHit, draws));

        chart.setAverageValue(avgValue);
        chart.setMedianValue(medianValue);
        // The fit is passed with the last item index, which is intervals.length - 1.
        chart.setLinearFit(linearFit, intervals.length - 1);
        chart.setMovingAverage(movingAvg);

        chart.getToolbar().addSeparator();

        {
            // predictions
            togglePredictions.setSelected(null != predictor);
            // Adding the shared button and label to this toolbar moves them from any earlier
            // chart, because a Swing component has only one parent.
            chart.getToolbar().add(togglePredictions);
            chart.getToolbar().add(predictionLabel);
            predictionLabel.setVisible(null != predictor);
        }

        // The coefficient of variation is stddev divided by the absolute median. A zero median
        // skips it to avoid dividing by zero; stddev 3 with median -6, for example, shows 0.5.
        if (medianValue != 0) {
            chart.getToolbar().addSeparator();
            chart.getToolbar().add(new JLabel(NbBundle.getMessage(
                    IntervalDetailsComponent.class,
                    "Lbl_CoeffVariation", // NOI18N
                    ValueSupport.decimal(stdDev / Math.abs(medianValue)))));
        }

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(chart.getToolbar(), BorderLayout.NORTH);
        panel.add(new JScrollPane(chart), BorderLayout.CENTER);
        panel.setFocusable(true);
        if (Utilities.isAquaLaF()) {
            panel.setBackground(Utilities.getControlBackground());
        }

        return panel;
    }

    /**
     * Runs on the event thread from the toggle listener. A predictor is accepted only if the setup
     * panel returns one, and only then is its factory remembered.
     */
    private void setupPredictor() {
        final PredictorSetupPanel setupPanel = new PredictorSetupPanel(predictorFactory);
        predictor = setupPanel.selectPredictor();
        if (null == predictor) {
            // Deselecting fires the item listener again, which runs clearPrediction and hides the
            // label.
            togglePredictions.setSelected(false);
            return;
        }
        predictorFactory = setupPanel.getFactory();
        predictionLabel.setVisible(true);
        predictionLabel.setText(null);
        // If a row is already shown, predict for it now; otherwise showResults starts the
        // prediction once data arrives.
        if (null != lastIntervals) {
            startPrediction(lastIntervals);
        }
    }

    private void clearPrediction() {
        predictor = null;
        predictionLabel.setVisible(false);
    }

    /**
     * Each call posts an independent task without a listener or cancellation handle, so earlier
     * predictions keep running and are filtered out when they report.
     */
    private void startPrediction(Integer[] intervals) {
        predictionLabel.setText(" " + NbBundle.getMessage(IntervalDetailsComponent.class, "PredictionInProgress")); // NOI18N
        PredictionExecutor executor = new PredictionExecutor(predictor, intervals);
        TaskRunnable runnable = TaskRunnable.create(executor, null);
        RequestProcessor.post(runnable);
    }

    /**
     * Builds an HTML tooltip showing the item's interval and the date of the draw that interval
     * ends on. The draw index is firstHit - 1 plus the sum of the intervals up to and including
     * the item; firstHit 3 with intervals {2,4} gives 2+2 = 4 for item 0 and 4+4 = 8 for item 1.
     */
    private static class MyTooltips implements XYToolTipGenerator {

        private final Integer[] intervals;
        private final int firstHit;
        private final List<? extends Draw> draws;

        public MyTooltips(Integer[] intervals, int firstHit, List<? extends Draw> draws) {
            this.intervals = intervals;
            this.firstHit = firstHit;
            this.draws = draws;
        }

        @Override
        public String generateToolTip(XYDataset set, int series, int item) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("<html>"); // NOI18N
            buffer.append(NbBundle.getMessage(IntervalDetailsComponent.class, "Lbl_INTERVAL", intervals[item])); // NOI18N
            buffer.append("<br>"); // NOI18N
            int drawIndex = firstHit - 1;
            for (int i = 0; i <= item; i++) {
                drawIndex += intervals[i];
            }
            // An index past the end of the draw list shows the latest-draw label instead of a
            // date.
            if (drawIndex < draws.size()) {
                buffer.append(draws.get(drawIndex).getDate());
            } else {
                buffer.append(NbBundle.getMessage(IntervalDetailsComponent.class, "lbl_LATEST")); // NOI18N
            }
            return buffer.toString();
        }
    }

    /**
     * Runs one predictor job over a fixed interval array on a background thread and posts the
     * outcome to the event thread. The outcome is shown only if both inputs are still current.
     */
    private class PredictionExecutor extends TaskExecutor<TaskAccessor> {

        private final Predictor p;
        private final Integer[] values;

        public PredictionExecutor(Predictor predictor, Integer[] values) {
            super(NbBundle.getMessage(IntervalDetailsComponent.class, "Task_Prediction")); // NOI18N
            this.p = predictor;
            this.values = values;
        }

        @Override
        public void execute(TaskAccessor accessor, ProgressHandle progress) throws IOException {
            // The input covers positions 0 through values.length - 1 of the array and is labelled
            // with the analyzer factory's display name.
            PredictorInput input = DefaultPredictorInput.createRange(
                    NbBundle.getMessage(IntervalDetailsComponent.class, "DrawIntervalPredictionInput", factory.getDisplayName()), // NOI18N
                    values,
                    0,
                    values.length - 1);
            Callable<PredictorOutput> job = p.createJob(input, accessor);
            PredictorOutput output;
            try {
                output = job.call();
            } catch (Exception err) {
                throw new IOException(err);
            }
            // A cancelled task discards its output without touching the UI.
            if (accessor.isCancelRequested()) {
                return;
            }
            final PredictorOutput result = output;
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    showResults(result);
                }
            });
        }

        private void showResults(PredictorOutput output) {
            // Identity checks drop results from a predictor that has since been switched off or
            // replaced, and results for a row that is no longer shown.
            if (p != predictor || values != lastIntervals) {
                return;
            }
            predictionLabel.setToolTipText(null);
            if (null == output || null == output.getPrediction()) {
                predictionLabel.setText(" " + NbBundle.getMessage(IntervalDetailsComponent.class, "PredictionNotAvailable")); // NOI18N
            } else {
                double value = output.getPrediction().doubleValue();
                // Predictions are clamped to at least 1 and then rounded half up; 2.4 shows 2, 2.6
                // shows 3, and -3 shows 1.
                value = Math.max(1.0d, value);
                int interval = (int) (value + 0.5d);
                predictionLabel.setText(" " + NbBundle.getMessage(IntervalDetailsComponent.class, "Lbl_PredictedInterval", interval)); // NOI18N
                Object details = output.getDetails();
                if (null != details) {
                    predictionLabel.setToolTipText(details.toString());
                }
            }
            predictionLabel.setVisible(true);

        }
    }
}
