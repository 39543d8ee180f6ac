/*
 * Shows the hit-interval details for the single row selected in a master table, and swaps its own
 * content whenever that selection changes. With no row, several rows or too few hits selected, it
 * shows a placeholder. Otherwise it shows a busy label and posts a background analysis of the
 * interval sequence for that index. On the event thread it then builds a sequence table, a chart
 * and a repeats table from the result. The fields `task` and `runningToken` are guarded by `LOCK`
 * and let late results from superseded tasks be dropped. An optional predictor runs on the current
 * sequence in the background and fills a toolbar label.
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
import org.openide.util.NbPreferences;

/**
 * UI Component showing detailed hit intervals counter
 */
class IntervalDetailsComponent extends JPanel implements ListSelectionListener {

  private final IndexAnalyzerFactory factory;
  private final DrawAccessor drawAccessor;
  private final Counter counter;
  private final int counterIndex;
  private final IndexTranslator translator;
  private final JTable masterTable;

  /**
   * Analysis task for the current selection, read and replaced only under LOCK; it is cancelled
   * whenever the selection changes or the component stops.
   */
  private TaskRunnable task;
  private final Object LOCK = new Object();
  /**
   * Identity of the newest analysis task; each listener keeps its own token and discards its
   * results once this no longer matches.
   */
  private Object runningToken = null;
  /**
   * Last chosen predictor factory, passed back to the setup panel so the previous choice is
   * preselected.
   */
  private PredictorFactory predictorFactory = null;
  /**
   * Non-null while predictions are switched on; PredictionExecutor compares against it by identity
   * to drop output from a replaced predictor.
   */
  private Predictor predictor = null;
  private final JLabel predictionLabel;
  /**
   * Sequence currently shown, or null while a new analysis runs; prediction results for any other
   * array are ignored.
   */
  private Integer[] lastIntervals;
  private final JToggleButton togglePredictions;

  private IntervalDetailsComponent(IndexAnalyzerFactory factory, Counter counter, int counterIndex, IndexTranslator translator,
      DrawAccessor drawAccessor, JTable masterTable) {
    super(new BorderLayout());
    setBackground(UIManager.getColor("Table.background"));
    this.counterIndex = counterIndex;
    this.drawAccessor = drawAccessor;
    this.factory = factory;
    this.counter = counter;
    this.translator = translator;
    this.masterTable = masterTable;
    this.predictionLabel = new JLabel();
    togglePredictions = new JToggleButton();
    togglePredictions.setIcon(ImageUtilities.loadImageIcon("com/cyleno/predictor/support/predict.png", true));
    togglePredictions.setFocusable(false);
    togglePredictions.setToolTipText(NbBundle.getMessage(IntervalDetailsComponent.class, "Hint_PredictInterval"));
    // If the user cancels setup, setupPredictor deselects the button, which fires this listener
    // again and runs clearPrediction.
    togglePredictions.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {
        if (togglePredictions.isSelected())
          setupPredictor();
        else
          clearPrediction();
      }
    });
    // Every committed selection change on the master table rebuilds this panel through
    // valueChanged.
    masterTable.getSelectionModel().addListSelectionListener(this);
  }

  /**
   * Create details component
   */
  public static IntervalDetailsComponent create(IndexAnalyzerFactory factory, Counter counter, int counterIndex, IndexTranslator translator,
      DrawAccessor drawAccessor, JTable masterTable) {
    return new IntervalDetailsComponent(factory, counter, counterIndex, translator, drawAccessor, masterTable);
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Skips intermediate events while a selection is still being dragged, so only the final
    // selection starts an analysis.
    if (e.getValueIsAdjusting())
      return;
    // Starts no background work while the panel is not in a container; start() builds the content
    // once it is shown.
    if (null == getParent())
      return;
    switchContent();
  }

  /**
   * Builds content for the current selection, which is needed because selection events are ignored
   * while the panel has no parent.
   */
  public void start() {
    switchContent();
  }

  public void stop() {
    _stop();
    removeAll();
  }

  /**
   * Clearing the token under LOCK makes any task that is still finishing see a mismatch and
   * discard its results.
   */
  private void _stop() {
    synchronized (LOCK) {
      if (null != task)
        task.cancel();
      task = null;
      runningToken = null;
    }
  }

  /**
   * Examples: zero selected rows shows the no-selection placeholder, and two rows show the
   * multiple-selection one. One row is mapped to a counter index, and a negative index or fewer
   * than two hits shows no data.
   */
  private void switchContent() {
    _stop();
    removeAll();
    int selRowCount = masterTable.getSelectedRowCount();
    if (selRowCount == 0) {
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
    // Maps the view row to its model row, because the master table may be sorted or filtered.
    selRow = masterTable.convertRowIndexToModel(selRow);
    IntervalCounter ic = counter.getIntervalDetails();
    // Translates the model row into the counter's index space for the current draw configuration;
    // a negative result means there is no matching index.
    selRow = translator.convertIndex(selRow, drawAccessor.getDrawConfig());
    if (selRow < 0 || ic.getHits(selRow) < 2) {
      add(ControlsFactory.createNoDataComponent(), BorderLayout.CENTER);
      invalidate();
      revalidate();
      repaint();
      return;
    }

    {
      // Placeholder shown until the task listener replaces the content with results or with a
      // no-data message.
      JXBusyLabel busy = new JXBusyLabel(new Dimension(42, 42));
      busy.setBusy(true);
      busy.setHorizontalAlignment(JLabel.CENTER);
      add(busy, BorderLayout.CENTER);
      invalidate();
      revalidate();
      repaint();
    }

    // Clearing this prevents a prediction still running for the previous sequence from being
    // shown, and keeps setupPredictor from predicting on stale data.
    lastIntervals = null;
    RequestProcessor.post(createTask(selRow));
  }

  /**
   * Builds an analyzer for the current draw configuration and an executor that counts the interval
   * sequence for the given index. It pairs them with a listener bound to a fresh token and returns
   * the task so the caller posts it.
   */
  private TaskRunnable createTask(int index) {
    synchronized (LOCK) {
      if (null != task)
        task.cancel();
      task = null;

      IndexAnalyzer analyzer = factory.createAnalyzer(drawAccessor.getDrawConfig());
      Counter.Factory cf = IntervalSequenceCounter.getFactory(index);
      AbstractAnalyzerExecutor<TaskAccessor> exec = DrawExecutor.createDrawIntervalSequence(analyzer, counterIndex, cf, drawAccessor,
          new JPanel());
      runningToken = new Object();
      task = TaskRunnable.create(exec, createTaskListener(analyzer, runningToken));
    }
    return task;
  }

  private TaskListener createTaskListener(final IndexAnalyzer analyzer, final Object token) {
    return new TaskListener() {

      public void taskStarted() {
        ;
      }

      // An aborted task disposes its analyzer and shows no data only if it is still the current
      // task. A finished one moves to the event thread before checking the token, since a newer
      // selection may arrive in between.
      public void taskFinished(boolean aborted) {
        if (aborted) {
          analyzer.dispose();
          synchronized (LOCK) {
            if (runningToken != token)
              return;
          }
          SwingUtilities.invokeLater(new Runnable() {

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

          public void run() {
            synchronized (LOCK) {
              if (runningToken != token) {
                analyzer.dispose();
                return;
              }
              // Runs while holding LOCK, so the token check and the content swap cannot interleave
              // with _stop or createTask.
              showResults(analyzer);
            }
          }
        });

      }
    };
  }

  /**
   * Reads the analyzer's first counter; if it is not an IntervalSequenceCounter the method returns
   * and the busy label stays. All statistics are read before the analyzer is disposed.
   */
  private void showResults(IndexAnalyzer analyzer) {
    IntervalSequenceCounter fdc = null;
    Counter c = ApiAccessor.DEFAULT.getCounter(analyzer, 0);
    if (c instanceof IntervalSequenceCounter) {
      fdc = (IntervalSequenceCounter) c;
    }
    if (null == fdc)
      return;

    Integer[] intervals = fdc.getIntervalSequence();
    lastIntervals = intervals;

    // With predictions on, each new sequence gets a new prediction run.
    if (null != predictor) {
      startPrediction(intervals);
    }

    double median = fdc.getMedian();
    double avg = fdc.getAverage();
    double stddev = fdc.getStdDev();
    int firstHit = fdc.getFirstHit();
    double[] linearFit = fdc.getLinearFit();
    double[][][] movingAverage = fdc.getMovingAverage();

    analyzer.dispose();
    JComponent tblSequence = createSequenceTable(intervals);
    JComponent tblRepeats = createRepeatsTable(intervals);
    JComponent chart = createSequenceChart(intervals, firstHit, avg, median, stddev, drawAccessor.getDraws(),
        linearFit, movingAverage);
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

    ExportsSupport.makeExportable(NbBundle.getMessage(IntervalDetailsComponent.class, "Export_INTERVAL_SEQUENCE"), sequenceTable);

    // Deferred so the table has been laid out and the last row's cell rectangle is valid when
    // scrolling to it.
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        // make the sequence table scroll to its last row
        if (sequenceTable.getRowCount() == 0)
          return;
        Rectangle rect = sequenceTable.getCellRect(sequenceTable.getRowCount() - 1, 0, true);
        sequenceTable.scrollRectToVisible(rect);
      }
    });

    return scroll;
  }

  @SuppressWarnings("unchecked")
  private JComponent createRepeatsTable(Integer[] intervals) {
    // The second argument is the last index of the sequence; for example, five intervals give 4.
    IntervalRepeatsTableModel skipModel = new IntervalRepeatsTableModel(intervals, intervals.length - 1);
    final ExtendedTable skipTable = new ExtendedTable(skipModel);
    // The row sorter lets the user reorder the repeats table by any column.
    TableRowSorter<IntervalRepeatsTableModel> skipSorter = new TableRowSorter<IntervalRepeatsTableModel>(skipModel);
    skipTable.setRowSorter(skipSorter);

    JScrollPane scroll = new JScrollPane(skipTable);
    scroll.setOpaque(false);
    scroll.getViewport().setOpaque(false);
    scroll.setBorder(BorderFactory.createEmptyBorder());

    ExportsSupport.makeExportable(NbBundle.getMessage(IntervalDetailsComponent.class, "Export_INTERVAL_REPEATS"), skipTable);

    return scroll;
  }

  private JComponent createSequenceChart(Integer[] intervals, int firstHit, double avgValue, double medianValue, double stdDev,
      List<? extends Draw> draws, double[] linearFit, double[][][] movingAvg) {
    IntervalSequenceDataSet ds = new IntervalSequenceDataSet(intervals);
    LineChart chart = Factory.createLineChart(NbBundle.getMessage(IntervalDetailsComponent.class,
        "Lbl_INTERVAL_SEQUENCE_CHART"), ds, null, NumberAxis.createIntegerTickUnits(), new MyTooltips(intervals, firstHit,
            draws));
    chart.usePreferences(NbPreferences.forModule(IntervalDetailsComponent.class).node("charts"));
    chart.setAverageValue(avgValue);
    chart.setMedianValue(medianValue);
    // The linear fit spans x from 0 to the last interval index.
    chart.setLinearFit(linearFit, intervals.length - 1);
    chart.setMovingAverage(movingAvg);

    chart.getToolbar().addSeparator();
    // setSelected fires the item listener only when the state changes, so matching an existing
    // state does not reopen the setup dialog. The shared button and label are moved onto each new
    // toolbar.
    togglePredictions.setSelected(null != predictor);
    chart.getToolbar().add(togglePredictions);
    chart.getToolbar().add(predictionLabel);
    predictionLabel.setVisible(null != predictor);

    // The coefficient of variation is stdDev divided by the absolute median, shown only when the
    // median is nonzero; for example, stdDev 3 and median -6 give 0.5.
    if (medianValue != 0)
      chart.getToolbar().addSeparator();
    if (medianValue != 0)
      chart.getToolbar().add(
          new JLabel(NbBundle.getMessage(IntervalDetailsComponent.class, "Lbl_CoeffVariation",
              ValueSupport.decimal(stdDev / Math.abs(medianValue)))));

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
   * A null predictor from the setup panel means the user cancelled, so the toggle is reset.
   * Otherwise the factory is remembered, the label is cleared and shown, and a prediction starts
   * if a sequence is already loaded.
   */
  private void setupPredictor() {
    PredictorSetupPanel setupPanel = new PredictorSetupPanel(predictorFactory);
    predictor = setupPanel.selectPredictor();
    if (null == predictor) {
      togglePredictions.setSelected(false);
      return;
    }
    predictorFactory = setupPanel.getFactory();
    predictionLabel.setVisible(true);
    predictionLabel.setText(null);
    if (null != lastIntervals)
      startPrediction(lastIntervals);
  }

  /**
   * With predictor null, any prediction still running finds p != predictor and leaves the label
   * alone.
   */
  private void clearPrediction() {
    predictor = null;
    predictionLabel.setVisible(false);
  }

  /**
   * Posted without a task listener; the executor itself delivers its result to the event thread.
   */
  private void startPrediction(Integer[] intervals) {
    predictionLabel.setText(" " + NbBundle.getMessage(IntervalDetailsComponent.class, "PredictionInProgress"));
    PredictionExecutor executor = new PredictionExecutor(predictor, intervals);
    TaskRunnable runnable = TaskRunnable.create(executor, null);
    RequestProcessor.post(runnable);
  }

  /**
   * Each tooltip shows the interval plus the date of the draw that ends it, taken from firstHit -
   * 1 plus the sum of intervals[0..item]. For example, firstHit 3 and intervals {4, 2} at item 1
   * give index 8. An index past the draw list shows the latest label instead.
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
      buffer.append("<html>");
      buffer.append(NbBundle.getMessage(IntervalDetailsComponent.class, "Lbl_INTERVAL", intervals[item]));
      buffer.append("<br>");
      int drawIndex = firstHit - 1;
      for (int i = 0; i <= item; i++) {
        drawIndex += intervals[i];
      }
      if (drawIndex < draws.size())
        buffer.append(draws.get(drawIndex).getDate());
      else
        buffer.append(NbBundle.getMessage(IntervalDetailsComponent.class, "lbl_LATEST"));
      return buffer.toString();
    }

  }

  /**
   * Runs one predictor job on a background thread. It is an inner class so that its result check
   * can read the outer predictor and lastIntervals fields.
   */
  private class PredictionExecutor extends TaskExecutor<TaskAccessor> {
    private final Predictor p;
    private final Integer[] values;

    public PredictionExecutor(Predictor predictor, Integer[] values) {
      super(NbBundle.getMessage(IntervalDetailsComponent.class, "Task_Prediction"));
      this.p = predictor;
      this.values = values;
    }

    @Override
    public void execute(TaskAccessor accessor, ProgressHandle progress) throws IOException {
      // The input covers the whole sequence, from index 0 to the last index.
      PredictorInput input = DefaultPredictorInput.createRange(NbBundle.getMessage(IntervalDetailsComponent.class,
          "DrawIntervalPredictionInput", factory.getDisplayName()), values, 0, values.length - 1);
      Callable<PredictorOutput> job = p.createJob(input, accessor);
      PredictorOutput output;
      try {
        output = job.call();
      }
      catch (Exception err) {
        // Any failure from the job is wrapped, because execute may only throw IOException.
        throw new IOException(err);
      }
      // A cancelled task leaves the label showing its in-progress text.
      if (accessor.isCancelRequested())
        return;
      final PredictorOutput result = output;
      SwingUtilities.invokeLater(new Runnable() {

        @Override
        public void run() {
          showResults(result);
        }
      });
    }

    /**
     * Output is dropped if the predictor was replaced or turned off, or if a different sequence is
     * now shown; both checks compare by identity. Null output or a null prediction shows "not
     * available", and NA then overrides this with "n/a" and a settings hint.
     */
    private void showResults(PredictorOutput output) {
      if (p != predictor)
        return;
      if (values != lastIntervals)
        return;
      predictionLabel.setToolTipText(null);
      if (null == output || null == output.getPrediction() || PredictorOutput.NA.equals(output))
        predictionLabel.setText(" " + NbBundle.getMessage(IntervalDetailsComponent.class, "PredictionNotAvailable"));
      if (PredictorOutput.NA.equals(output)) {
        predictionLabel.setText(" n/a");
        predictionLabel.setToolTipText(NbBundle.getMessage(IntervalDetailsComponent.class, "Msg_AdjustPredictionSettings"));
      }
      else if (null != output && null != output.getPrediction()) {
        double value = output.getPrediction().doubleValue();

        // safe bounds
        value = Math.max(1, value);

        // The value is at least 1, so adding 0.5 and truncating rounds half up; for example, 3.49
        // gives 3 and 3.5 gives 4.
        int interval = (int) (value + 0.5);
        predictionLabel.setText(" "
            + NbBundle.getMessage(IntervalDetailsComponent.class, "Lbl_PredictedInterval", interval));
        Object details = output.getDetails();
        if (null != details)
          predictionLabel.setToolTipText(details.toString());
      }
      predictionLabel.setVisible(true);
    }
  }
}
