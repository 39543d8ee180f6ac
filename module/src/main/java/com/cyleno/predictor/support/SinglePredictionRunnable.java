/*
 * One unit of prediction work: it builds its input, asks the Predictor for a job, runs that job
 * and keeps the output or the thrown error for the executor to read. Subclasses supply the input,
 * the key and a finished hook, and createDefault builds one from a plain Number array.
 */
package com.cyleno.predictor.support;

import com.cyleno.core.api.TaskController;
import com.cyleno.predictor.api.Predictor;
import com.cyleno.predictor.api.PredictorInput;
import com.cyleno.predictor.api.PredictorOutput;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.openide.util.Parameters;

/**
 * Single prediction runnable performed asynchronously.
 */
public abstract class SinglePredictionRunnable implements Runnable {
  private TaskController controller;
  private Predictor predictor;
  /**
   * Starts as NA, so a cancelled or failed run still exposes a non-null output.
   */
  private PredictorOutput output = PredictorOutput.NA;
  private Throwable error;
  public static SinglePredictionRunnable createDefault(final Object key,
          final String displayName, final Number[] values,
          final Number min, final Number max) {
    return new DefaultSinglePredictionRunnable(key, displayName, values, min, max);
  }
  @Override
  public final void run() {
    // setController and setPredictor must have been called first, because run reads both fields.
    try {
      final PredictorInput input = createInput(controller);
      // Checked after createInput, so a cancel requested in the meantime skips creating the job.
      if (controller.isCancelRequested()) {
        return;
      }
      final Callable<PredictorOutput> job = predictor.createJob(
              input, controller);
      output = job.call();
    } catch (final ThreadDeath td) {
      throw td;
    } catch (final Throwable ex) {
      error = ex;
      output = PredictorOutput.NA;
    } finally {
      // Runs on every exit path, including cancel, error and ThreadDeath.
      finished(controller);
    }
  }
  protected abstract PredictorInput createInput(final TaskController controller)
          throws IOException;
  protected abstract void finished(final TaskController controller);
  protected abstract Object getKey();
  final Throwable getError() {
    return error;
  }
  final PredictorOutput getOutput() {
    return output;
  }
  final void setController(final TaskController controller) {
    this.controller = controller;
  }
  final void setPredictor(final Predictor predictor) {
    this.predictor = predictor;
  }
  private static class DefaultSinglePredictionRunnable extends SinglePredictionRunnable {
    private final Object key;
    private final String displayName;
    private final Number[] values;
    private final Number min;
    private final Number max;
    public DefaultSinglePredictionRunnable(final Object key,
            final String displayName, final Number[] values, final Number min,
            final Number max) {
      // Checked at construction; createInput repeats the name and array checks each time it builds
      // an input.
      Parameters.notNull("key", key);
      Parameters.notEmpty("displayName", displayName);
      Parameters.notNull("values", values);
      this.key = key;
      this.displayName = displayName;
      this.values = values;
      this.min = min;
      this.max = max;
    }
    protected PredictorInput createInput(final TaskController controller) throws IOException {
      return DefaultPredictorInput.create(displayName, values, min, max);
    }
    protected void finished(final TaskController controller) {
    }
    protected Object getKey() {
      return key;
    }
  }
}
