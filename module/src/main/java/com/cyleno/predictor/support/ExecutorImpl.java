/*
 * Runs a batch of SinglePredictionRunnable jobs in parallel on its own request processor and feeds
 * their results into a PredictionsCache. execute posts each runnable, waits for all of them, and
 * then either clears the cache and throws if an error was recorded or tells the cache the batch
 * has finished. A listener on each task reports its result, advances the progress bar and records
 * any error, using progressCounter as the lock that also guards firstError.
 */
package com.cyleno.predictor.support;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.predictor.api.Predictor;
import com.cyleno.ui.impl.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.Task;
import org.openide.util.TaskListener;

/**
 * Actual executor implementation
 */
class ExecutorImpl extends TaskExecutor<TaskAccessor> {
  private final PredictionsCache cache;
  private final Predictor predictor;
  private final Collection<? extends SinglePredictionRunnable> runnables;
  private final RequestProcessor RP;
  private ProgressHandle progress;
  private TaskAccessor controller;
  private Throwable firstError;
  private final AtomicInteger progressCounter = new AtomicInteger(0);
  private final Semaphore reported = new Semaphore(0);

  public ExecutorImpl(final PredictionsCache cache, final Predictor predictor,
          final Collection<? extends SinglePredictionRunnable> runnables) {
    super(NbBundle.getMessage(ExecutorImpl.class, "Taks_PREDICTIONS"));
    this.cache = cache;
    this.predictor = predictor;
    // Copied so that later changes to the caller's collection do not change the batch.
    this.runnables = new ArrayList<SinglePredictionRunnable>(runnables);
    this.RP = new RequestProcessor("Predictions",
            Utilities.getExecutionThreadCount());
  }
  @Override
  public void execute(final TaskAccessor accessor,
          final ProgressHandle progress) throws IOException {
    this.progress = progress;
    controller = accessor;
    // The total number of steps is the runnable count, even when cancellation stops posting early.
    progress.switchToDeterminate(runnables.size());
    final ArrayList<RequestProcessor.Task> tasks = new ArrayList<RequestProcessor.Task>(runnables.size());
    for (final SinglePredictionRunnable r : runnables) {
      if (accessor.isCancelRequested()) {
        // no prediction needed
        break;
      }
      // The runnable reads both of these when it runs, so they are set before it is posted.
      r.setController(accessor);
      r.setPredictor(predictor);
      final RequestProcessor.Task task = RP.post(r);
      task.addTaskListener(createTaskListener(r));
      tasks.add(task);
    }
    for (final RequestProcessor.Task t : tasks) {
      t.waitFinished();
    }
    // Task listeners run after waitFinished returns; each releases one permit when it has reported.
    reported.acquireUninterruptibly(tasks.size());
    // This is the same lock the listeners hold while writing firstError, so their writes are
    // visible here.
    synchronized (progressCounter) {
      if (null != firstError) {
        cache.clear();
        throw new IOException(firstError);
      }
    }
    cache.finished(this);
  }
  private TaskListener createTaskListener(final SinglePredictionRunnable r) {
    return new TaskListener() {
      @Override
      public void taskFinished(final Task task) {
        try {
          report(task);
        } finally {
          reported.release();
        }
      }

      private void report(final Task task) {
        synchronized (progressCounter) {
          if (controller.isCancelRequested()) {
            // no reporting
            return;
          }
          final Throwable err = r.getError();
          if (null != err) {
            // Aborting the controller stops further work, and execute then rethrows the error
            // wrapped in an IOException.
            controller.abort();
            firstError = err;
            return;
          }
        }
        synchronized (progressCounter) {
          progress.progress(progressCounter.incrementAndGet());
        }
        // Passing this lets the cache drop results from an executor that a later refresh or clear
        // has replaced.
        cache.setValue(ExecutorImpl.this, r.getKey(), r.getOutput());
      }
    };
  }
}
