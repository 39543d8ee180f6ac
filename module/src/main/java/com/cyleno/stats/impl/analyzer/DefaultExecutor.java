/*
 * Runs every analyzer over all tickets from a batch stream, using several worker threads that
 * share one input stream. execute() sets progress to the ticket count and starts one Runner per
 * configured thread. Each Runner has its own batch buffer. It reads batches from the shared stream
 * under the stream's lock and passes each ticket to every analyzer under that analyzer's lock. The
 * first failure from any runner is kept in a shared field, and execute() rethrows it after joining
 * all threads. The stream is closed in every case, and success is reported only when no failure
 * was recorded.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.StreamTaskAccessor;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.stats.api.Analyzer;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.ui.impl.Utilities;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.openide.util.NbBundle;

class DefaultExecutor extends AbstractAnalyzerExecutor<StreamTaskAccessor> {

  /**
   * Holds the first failure reported by any runner; it is written only while holding the
   * executor's monitor, and it is read after every runner has been joined, so the join makes the
   * write visible.
   */
  private IOException exception;

  public DefaultExecutor(AnalyzerInput setup, JPanel progressHolder) {
    super(setup, progressHolder, NbBundle.getMessage(DefaultExecutor.class, "Progress_ANALYZING_TICKETS"));
  }

  @Override
  protected void execute(List<Analyzer> analyzers, DrawAccessor drawAccessor, StreamTaskAccessor accessor) throws IOException {

    long ticketCount = accessor.getTicketCount();

    // Progress is counted in tickets, because each runner adds the size of every batch it
    // finishes.
    this.initProgress(ticketCount);

    BatchTicketInputStream input = null;

    try {
      input = accessor.createBatchStream(accessor);
      //use multiple threads, if possible
      Thread[] runners = new Thread[Utilities.getExecutionThreadCount()];
      for (int i = 0; i < runners.length; i++) {
        runners[i] = new Thread(new Runner(input, analyzers, accessor));
        runners[i].start();
      }
      boolean interrupted = false;
      for (Thread t : runners) {
        while (true) {
          try {
            // An interrupt is logged and the same thread is joined again; it is restored afterwards.
            t.join();
            break;
          } catch (InterruptedException ex) {
            Logger.getLogger(DefaultExecutor.class.getName()).log(Level.FINE, null, ex);
            interrupted = true;
          }
        }
      }
      if (interrupted)
        Thread.currentThread().interrupt();
      // Only the first recorded failure is rethrown, which skips success(null). The finally block
      // still closes the stream.
      if (null != this.exception)
        throw this.exception;

    } finally {
      if (null != input) {
        try {
          input.close();

        } catch (IOException ioE) {
          Logger.getLogger(DefaultExecutor.class.getName()).log(Level.INFO, "Error while closing input stream",ioE);
        }
      }
    }
    success(null);
  }

  private class Runner implements Runnable {

    private final List<Analyzer> analyzers;
    private final TaskController controller;
    private final TicketBatch batch;
    private final BatchTicketInputStream input;

    public Runner(BatchTicketInputStream input, List<Analyzer> analyzers, TaskController controller) {
      this.input = input;
      this.analyzers = analyzers;
      this.controller = controller;
      this.batch = Lottery.getCurrent().getTicketFactory().createTicketBatch(Utilities.getDefaultTicketBufferSize());
    }

    public void run() {
      try {
        // Cancellation is checked before each batch is read. readBatch returns false once a read
        // yields no tickets, which ends this runner.
        while (!this.controller.isCancelRequested() && this.readBatch()) {
          TicketBatch.Iterator it = this.batch.iterator();
          while (it.moveNext())
            for (Analyzer a : this.analyzers) {

              // Analyzers are shared by all runners, so each call is serialized on the analyzer
              // itself. Every analyzer sees the same current ticket through the iterator.
              synchronized (a) {
                a.analyze(it);
              }
              // This break only leaves the analyzer loop for the current ticket; the outer loop's
              // cancel check stops further batch reads.
              if (this.controller.isCancelRequested())
                break;
            }
          incrementProgress(this.batch.size(), null);
        }
        
      } catch (ThreadDeath td) {
        // ThreadDeath is passed on so the thread can end, instead of being recorded as an analysis
        // failure.
        throw td;
        
      } catch (Throwable ex) {
        synchronized (DefaultExecutor.this) {
          if (null == DefaultExecutor.this.exception) {
            if (ex instanceof IOException)
              DefaultExecutor.this.exception = (IOException) ex;

            else {
              // Failures that are not IOExceptions are wrapped as the cause of a new IOException,
              // so that execute() can rethrow them through its IOException signature.
              DefaultExecutor.this.exception = new IOException();
              DefaultExecutor.this.exception.initCause(ex);
            }

          } else
            Logger.getLogger(DefaultExecutor.class.getName()).log(Level.INFO, "Error while analyzing tickets", ex);
        }
      }
    }

    private boolean readBatch() throws IOException {
      boolean hasBatch;
      // Reads are serialized on the shared stream so that each batch holds a contiguous run of
      // tickets for one runner only.
      synchronized (this.input) {
        hasBatch = this.input.read(this.batch) > 0;
      }
      return hasBatch;
    }
  }
}
