package com.cyleno.predictor.support;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskRunnable;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.impl.WnAccessor;
import com.cyleno.predictor.api.Predictor;
import com.cyleno.predictor.api.PredictorOutput;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.painter.BusyPainter;
import org.openide.util.ChangeSupport;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * Cache for predictions
 */
public final class PredictionsCache {
  /**
   * True from refresh until clear. While false, getValue returns the NA placeholder.
   */
  private final AtomicBoolean available = new AtomicBoolean(false);
  private final ChangeSupport changeSupport = new ChangeSupport(this);
  private ExecutorImpl currentExecutor;
  private TaskRunnable currentTask;
  /**
   * Guarded by LOCK, together with currentExecutor and currentTask.
   */
  private Map<Object, PredictorOutput> results = new HashMap<Object, PredictorOutput>();
  private final Object LOCK = new Object();
  /**
   * One shared label is returned for every cell still waiting, so it is drawn cell by cell.
   */
  private final JXBusyLabel busyLabel = new JXBusyLabel(new Dimension(11, 11));
  private final Timer busyTimer;
  /**
   * Prediction date
   */
  static final DrawDate PREDICTION_DATE = WnAccessor.DEFAULT.createDrawDate(
          NbBundle.getMessage(PredictionsCache.class, "Lbl_PREDICTION"),
          100000);
  /**
   * Prediction draw
   */
  static final Draw PREDICTION_DRAW = WnAccessor.DEFAULT.createEmptyDraw(
          PREDICTION_DATE, Lottery.getCurrent().getDrawConfig());

  /**
   * Constructs new cache object.
   */
  public PredictionsCache() {
    this.busyLabel.setHorizontalAlignment(SwingConstants.CENTER);
    this.busyLabel.setOpaque(true);
    // Every 150 ms advances the busy painter one frame, wrapping at the point count (with 8
    // points, frame 7 becomes 0). It fires a change so tables repaint the spinner.
    busyTimer = new Timer(150, new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        final BusyPainter painter = busyLabel.getBusyPainter();
        int frame = painter.getFrame() + 1;
        frame %= painter.getPoints();
        painter.setFrame(frame);
        fireChange();
      }
    });
    busyTimer.setRepeats(true);
  }
  /**
   * Is prediction evaluation available?
   *
   * @return true if predictions are available
   */
  public boolean isAvailable() {
    return available.get();
  }
  /**
   * Add change listener
   *
   * @param cl
   */
  public void addChangeListener(final ChangeListener cl) {
    changeSupport.addChangeListener(cl);
  }
  /**
   * Remove change listener
   *
   * @param cl
   */
  public void removeChangeListener(final ChangeListener cl) {
    changeSupport.removeChangeListener(cl);
  }
  /**
   * Get value for specific key
   *
   * @param key
   * @return the prediction output, or null if not computed yet
   */
  public PredictorOutput getValue(final Object key) {
    Parameters.notNull("key", key);
    // When not available the result is NA, never null. Null means the key has no result yet.
    if (isAvailable()) {
      PredictorOutput output;
      synchronized (LOCK) {
        output = results.get(key);
      }
      return output;
    }
    return PredictorOutput.NA;
  }
  /**
   * Clears the current cache and removes all evaluations
   */
  public void clear() {
    synchronized (LOCK) {
      // Cancelling and clearing currentExecutor makes later setValue and finished calls from the
      // old executor no-ops.
      if (null != currentTask) {
        currentTask.cancel();
        currentTask = null;
      }
      currentExecutor = null;
      busyTimer.stop();
      available.set(false);
      results.clear();
    }
    // Fired outside the lock, since listeners may call back into the cache.
    fireChange();
  }
  /**
   * Runs prediction scheme and retrieve evaluation results using current data.
   *
   * @param predictor
   * @param runnables
   */
  public void refresh(final Predictor predictor,
          final Collection<? extends SinglePredictionRunnable> runnables) {
    synchronized (LOCK) {
      // LOCK is reentrant, so clear can run here. It cancels any previous run before the new one
      // starts.
      clear();
      currentExecutor = new ExecutorImpl(this, predictor, runnables);
      currentTask = TaskRunnable.create(currentExecutor, null);
      // The executor runs on its own thread, so refresh returns before any prediction is done.
      new Thread(currentTask).start();
      available.set(true);
      busyTimer.start();
    }
    fireChange();
  }
  /**
   * Store the result of a single prediction
   *
   * @param executor
   * @param key
   * @param output
   */
  void setValue(final ExecutorImpl executor, final Object key,
          final PredictorOutput output) {
    synchronized (LOCK) {
      // Identity check that drops results from an executor that was replaced or cleared.
      if (executor != currentExecutor) {
        return;
      }
      // A null output removes the key, so its cell shows busy or unchanged instead of a result.
      if (null == output) {
        results.remove(key);
      } else {
        results.put(key, output);
      }
    }
    fireChange();
  }
  /**
   * Notify about finished prediction
   *
   * @param task
   */
  void finished(final ExecutorImpl task) {
    synchronized (LOCK) {
      // A stale executor finishing must not stop the timer or end the current run.
      if (task != currentExecutor) {
        return;
      }
      currentTask = null;
      currentExecutor = null;
      busyTimer.stop();
    }
    fireChange();
  }
  /**
   * Are evaluations running?
   *
   * @return true if evaluations are running
   */
  boolean isRunning() {
    synchronized (LOCK) {
      return null != currentExecutor;
    }
  }
  /**
   * Notify change in predictions and repaint UI
   */
  private void fireChange() {
    // Listeners are notified only on the event dispatch thread. Calls from other threads are
    // re-posted there.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          fireChange();
        }
      });
      return;
    }
    changeSupport.fireChange();
  }
  /**
   * Get busy label component
   *
   * @return the busy label
   */
  Component getBusyLabel() {
    return this.busyLabel;
  }
  /**
   * Prepare renderer for specified key.
   *
   * @param renderer
   * @param key
   * @return the renderer to use
   */
  public Component prepareRenderer(final Component renderer, final Object key) {
    final PredictorOutput output = getValue(key);
    if (null == output) {
      // Null output means no result yet. The busy label is shown only while a run is active,
      // otherwise the plain renderer.
      if (isRunning()) {
        final Component c = busyLabel;
        // The shared label takes the background of the cell it replaces.
        c.setBackground(renderer.getBackground());
        return c;
      }
      return renderer;
    }
    // A new renderer is created on every call.
    return new PredictionRenderer(output, renderer);
  }

  /**
   * Retrieves the draw containing predictions.
   *
   * @return the prediction draw
   */
  public static Draw getPredictionDraw() {
    return PREDICTION_DRAW;
  }

  /**
   * Is it special draw?
   *
   * @param testDraw
   * @return true if it is the prediction draw
   */
  public static boolean isPredictionDraw(final Draw testDraw) {
    // Identity comparison: only the shared constant counts, not another draw with equal contents.
    return testDraw == PREDICTION_DRAW;
  }
}
