/*
 * Runs a set of ticket filters over a batch ticket stream on parallel threads and shows accepted,
 * rejected and total counts. execute(accessor) stores the accessor, sizes the count labels, opens
 * the stream and hands it to the protected execute. That method obtains threads from the
 * subclass's createThreads, starts them all and waits for each one to finish. Filter threads call
 * back through increment and report, which update shared state under locks and post throttled
 * label refreshes to the Swing event thread. logActivityStarted and logActivityFinished are empty
 * hooks around the run.
 */
package com.cyleno.filtering.impl;

import com.cyleno.core.api.StreamTaskAccessor;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketFilterFactory;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.ui.api.ExtendedTaskExecutor;

import java.awt.Dimension;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Parameters;

public abstract class AbstractFilterExecutor<T extends StreamTaskAccessor> extends ExtendedTaskExecutor<T> implements FilterProgress {

    private T accessor;
    protected final TicketFilter[] filters;
    protected final String description;
    private final JLabel lblAccepted;
    private final JLabel lblRejected;
    private final JLabel lblTotal;
    private long counterAccepted;
    private long counterTotal;
    private long lastCounterUpdateTime;
    private long progressCounter = 0;
    private long progressUpdateCountThreshold;
    private final static long PROGRESS_UPDATE_MAX_INTERVAL_MILLIS = 3 * 1000; // 3s.
    /**
     * Runs on the event thread and copies the counters to the labels; the rejected count is
     * derived as total minus accepted.
     */
    private final Runnable refreshUI = new Runnable() {

        @Override
        public void run() {
            AbstractFilterExecutor.this.lblAccepted.setText(MessageFormat.format("{0}", counterAccepted));
            AbstractFilterExecutor.this.lblRejected.setText(MessageFormat.format("{0}", counterTotal - counterAccepted));
            AbstractFilterExecutor.this.lblTotal.setText(MessageFormat.format("{0}", counterTotal));
        }
    };

    public AbstractFilterExecutor(String displayName, String description, TicketFilter[] filters,
            JPanel progressHolder, JLabel lblAccepted, JLabel lblRejected, JLabel lblTotal, boolean abortOnComponentRemove) {
        super(displayName, progressHolder, true, null, abortOnComponentRemove);
        Parameters.notEmpty("description", description);
        this.description = description;
        this.filters = filters;
        this.lblAccepted = lblAccepted;
        this.lblRejected = lblRejected;
        this.lblTotal = lblTotal;
    }

    @Override
    protected final void execute(T accessor) throws IOException {
        // Stored first so that progress, isCancelRequested and getAccessor can reach the accessor
        // while the run is in progress.
        this.accessor = accessor;
        progress(description);
        long startTime = System.currentTimeMillis();

        final long ticketCount = accessor.getTicketCount();

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                Dimension prefSize = null;
                // All three labels get the width of the full ticket count text, the largest value
                // any counter reaches, so they need not grow while counting. With no tickets,
                // prefSize stays null, which clears any fixed size.
                if (ticketCount > 0) {
                    prefSize = new JLabel(MessageFormat.format("{0}", ticketCount)).getPreferredSize();
                }
                AbstractFilterExecutor.this.lblAccepted.setPreferredSize(prefSize);
                AbstractFilterExecutor.this.lblTotal.setPreferredSize(prefSize);
                AbstractFilterExecutor.this.lblRejected.setPreferredSize(prefSize);
            }
        });

        lastCounterUpdateTime = System.currentTimeMillis();
        // Aims to refresh roughly every tenth of the input: 1,000,000 tickets give a threshold of
        // 100,000. With fewer than 10 tickets the threshold is 0, so every increment refreshes.
        progressUpdateCountThreshold = ticketCount / 10L;
        initProgress(ticketCount);
        logActivityStarted(accessor.getDescription());
        BatchTicketInputStream input = accessor.createBatchStream(accessor);
        try {
            execute(input, accessor.getTicketFilterFactory());
        } finally {
            input.close();
        }
        logActivityFinished(counterAccepted);
        // For example, 50,000 tickets in 2,000 ms are logged as 25,000/s; a run time of zero logs
        // the raw total instead of dividing by zero.
        float runTime = System.currentTimeMillis() - startTime;
        Logger.getLogger("performance").log(Level.INFO, "Filtering speed: " + (runTime == 0.0f ? counterTotal : ((long) (counterTotal / runTime * 1000.0f + 0.5))) + "/s");
        // A final refresh shows totals that throttled updates may have skipped.
        SwingUtilities.invokeLater(refreshUI);
    }

    @Override
    public final boolean isCancelRequested() {
        // Depends on execute having already stored the accessor.
        return accessor.isCancelRequested();
    }

    @Override
    public final void progress(String message) {
        if (null != accessor) {
            accessor.progress(message);
        }
    }

    @Override
    public final void increment(int total, int accepted) {
        // Synchronized because every filter thread reports here concurrently.
        synchronized (this) {
            incrementProgress(total, null);
            progressCounter += total;
            long curTime = System.currentTimeMillis();
            counterTotal += total;
            counterAccepted += accepted;
            // Refreshes once the threshold is reached or 3 s have passed. Subtracting the
            // threshold rather than resetting to zero carries any overshoot toward the next
            // refresh.
            if (progressCounter >= progressUpdateCountThreshold || (curTime - lastCounterUpdateTime) >= PROGRESS_UPDATE_MAX_INTERVAL_MILLIS) {
                progressCounter -= progressUpdateCountThreshold;
                SwingUtilities.invokeLater(refreshUI);
                lastCounterUpdateTime = curTime;
            }
        }
    }
    /**
     * A lock separate from the one increment uses, so error reporting never waits on counter
     * updates.
     */
    private final Object LOCK = new Object();
    private boolean alreadyReported = false;

    @Override
    public final void report(Throwable ex) {
        synchronized (LOCK) {
            // Only the first error opens a dialog, while every error is still logged.
            if (!alreadyReported) {
                alreadyReported = true;
                NotifyDescriptor nd = new NotifyDescriptor.Message("Error while filtering tickets, see application log for more details.", NotifyDescriptor.ERROR_MESSAGE);
                DialogDisplayer.getDefault().notifyLater(nd);
            }
            Logger.getLogger(AbstractFilterExecutor.class.getName()).log(Level.INFO, "Error during filtering.", ex);
        }
    }

    protected abstract Thread[] createThreads(TicketFilter[] ticketFilters, BatchTicketInputStream input, TicketFilter[] streamFilters) throws IOException;

    protected final T getAccessor() {
        return accessor;
    }

    protected void execute(BatchTicketInputStream input, TicketFilterFactory streamFilterFactory) throws IOException {
        // Without a factory the array holds nulls, one slot per filter, which are passed on to
        // createThreads.
        TicketFilter[] streamFilters = new TicketFilter[filters.length];
        if (null != streamFilterFactory) {
            streamFilters = streamFilterFactory.createFilters(filters.length);
        }
        Thread[] threads = createThreads(filters, input, streamFilters);
        for (int i = 0; i < threads.length; i++) {
            threads[i].start();
        }
        boolean interrupted = false;
        for (int i = 0; i < threads.length; i++) {
            try {
                threads[i].join();
            } catch (InterruptedException iE) {
                Logger.getLogger(AbstractFilterExecutor.class.getName()).log(Level.FINER, null, iE);
                interrupted = true;
                // Retrying the same index after an interrupt ensures every thread is joined; the
                // interrupt status is restored only after all joins complete.
                i--;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    protected void logActivityStarted(String inputTicketsDescription) {
    }

    protected void logActivityFinished(long acceptedTicketCount) {
    }
}
