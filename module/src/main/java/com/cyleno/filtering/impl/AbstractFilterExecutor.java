package com.cyleno.filtering.impl;

import com.cyleno.core.api.StreamTaskAccessor;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketFilterFactory;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.ui.api.ExtendedTaskExecutor;
import com.cyleno.ui.api.ValueSupport;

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

/**
 * Base class for filter executors which work on ticketInputStream streams. It provides functionality for abstracting
 * UI (handling progress counts, cancellation)
 * <p/>
 * There are two conventions the UI makes for visualizing the behaviour of filter executors:
 * <ul>
 * <li>All filter executors accept an additional {@link JLabel} which receives information about how
 * many tickets were accepted during the last processing step. The information is updated
 * asynchronously during processing phase. The UI is only updated after a tenth of the tickets has
 * been processed or when at least three seconds have passed since the last update.</li>
 * <li>All filter executors accept a {@link JPanel} where the panel used for showing the
 * progress of the current processing step is embedded.</li>
 * </ul>
 *
 * @param <T> underlying stream task accessor used to open ticketInputStream streams somewhere in the processing task
 * @see com.cyleno.core.api.io.BatchTicketInputStream
 */
public abstract class AbstractFilterExecutor<T extends StreamTaskAccessor> extends ExtendedTaskExecutor<T>
        implements FilterProgress {

    /**
     * Assigned only when execute(T) begins. Until then progress drops its messages.
     */
    private T accessor;
    protected final TicketFilter[] filters;
    protected final String description;
    private final JLabel lblAccepted;
    private final JLabel lblRejected;
    private final JLabel lblTotal;
    private final JLabel lblPercentageAccepted;
    private final JLabel lblPercentageRejected;

    /* number of accepted tickets in the processing task */
    private long counterAccepted;
    /* number of processed tickets in the processing task */
    private long counterTotal;
    /* time of last update */
    private long lastCounterUpdateTime;
    /**
     * Count of processed tickets since the last update, in case smaller than the update threshold
     *
     * @see #progressUpdateCountThreshold
     */
    private long progressCounter = 0;

    /**
     * increment number of process ticket to update the progress indicator after
     */
    private long progressUpdateCountThreshold;
    /**
     * maximum amount of time (ms) between progress indicator updates. This update interval <i>could be</i>
     * longer if number of processed tickets is smaller than {@link #progressUpdateCountThreshold}
     *
     * @see #progressUpdateCountThreshold
     */
    private static final long PROGRESS_UPDATE_MAX_INTERVAL_MILLIS = 3000;
    /**
     * A single Runnable is reused for every refresh. It reads the counters when it runs on the
     * event thread, so several queued posts all show the latest values.
     */
    private final Runnable refreshUI;

    /**
     * Creates a new filter executor for monitoring UI progresses. The percentage labels are not
     * shown in the UI.
     *
     * @param caption description which is shown in the Task list
     * @param description description which is shown during the processing task
     * @param filters filters which should be applied to the stream.
     * @param progressDisplay panel where the progress information is shown
     * @param lblAcceptedCount label where the number of accepted tickets should appear
     * @param lblRejectedCount label where the number of rejected tickets should appear
     * @param lblTotalCount label where the total number of processed tickets should appear
     * @param abortOnComponentRemove if <tt>true</tt> the task is aborted when the progress display is removed
     */
    public AbstractFilterExecutor(String caption, String description, TicketFilter[] filters,
            JPanel progressDisplay, JLabel lblAcceptedCount,
            JLabel lblRejectedCount, JLabel lblTotalCount,
            boolean abortOnComponentRemove) {
        // Fresh labels that are never attached anywhere, so the percentages are computed but never
        // shown.
        this(caption, description, filters, progressDisplay, lblAcceptedCount, lblRejectedCount,
                lblTotalCount, new JLabel(), new JLabel(), abortOnComponentRemove);

    }

    /**
     * <p>
     * Creates a new filter executor for monitoring UI progresses.
     * </p>
     *
     * @param caption description which is shown in the Task list
     * @param description description which is shown during the processing task
     * @param filters filters which should be applied to the stream.
     * @param progressDisplay panel where the progress information is shown
     * @param lblAccepted label where the number of accepted tickets should appear
     * @param lblRejected label where the number of rejected tickets should appear
     * @param lblTotal label where the total number of processed tickets should appear
     * @param lblPercentageAccepted optional label where the percentage of accepted tickets should
     * appear (can be <tt>null</tt>)
     * @param lblPercentageRejected optional label where the percentage of rejected tickets should
     * appear (can be <tt>null</tt>)
     * @param abortOnComponentRemove if <tt>true</tt> the task is aborted when the progress display is removed
     */
    public AbstractFilterExecutor(String caption, String description, TicketFilter[] filters,
            JPanel progressDisplay, JLabel lblAccepted, JLabel lblRejected, JLabel lblTotal,
            JLabel lblPercentageAccepted, JLabel lblPercentageRejected, boolean abortOnComponentRemove) {
        super(caption, progressDisplay, true, null, abortOnComponentRemove);
        // A null or empty description fails here, before any processing starts.
        Parameters.notEmpty("description", description);
        this.description = description;
        this.filters = filters;

        this.lblAccepted = lblAccepted;
        this.lblRejected = lblRejected;
        this.lblTotal = lblTotal;
        this.lblPercentageAccepted = lblPercentageAccepted;
        this.lblPercentageRejected = lblPercentageRejected;

        this.refreshUI = new Runnable() {

            @Override
            public void run() {
                final long accepted;
                final long total;
                synchronized (AbstractFilterExecutor.this) {
                    accepted = counterAccepted;
                    total = counterTotal;
                }
                lblAccepted.setText(MessageFormat.format("{0}", accepted));
                // Rejected is derived, never counted. For example, 1000 total and 730 accepted
                // show 270.
                lblRejected.setText(MessageFormat.format("{0}", total - accepted));
                lblTotal.setText(MessageFormat.format("{0}", total));

                if (null != lblPercentageAccepted) {
                    Object percentageAccepted = ValueSupport.percentage(accepted, total, 0);
                    lblPercentageAccepted.setText(MessageFormat.format("{0}%", percentageAccepted.toString()));
                }
                if (null != lblPercentageRejected) {
                    Object percentageRejected = ValueSupport.percentage(total - accepted, total,
                            0);
                    lblPercentageRejected.setText(MessageFormat.format("{0}%", percentageRejected.toString()));
                }
            }
        };
    }

    @Override
    protected final void execute(final T accessor) throws IOException {
        this.accessor = accessor;
        progress(description);
        final long startTime = System.currentTimeMillis();

        final long ticketCount = accessor.getTicketCount();

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                /*
                 * If the count of tickets is not known, the labels should keep their default
                 * size, otherwise the labels should be resized to fit a ticket count
                 * with the same amount of digits
                 */
                Dimension prefSize = null;
                // A count of zero or less means unknown. A null preferred size then gives the
                // labels back their default sizing. With 1234567 tickets the labels are sized for
                // seven digits.
                if (ticketCount > 0) {
                    prefSize = new JLabel(
                            MessageFormat.format("{0}", ticketCount)).getPreferredSize();
                }
                lblAccepted.setPreferredSize(prefSize);
                lblTotal.setPreferredSize(prefSize);
                lblRejected.setPreferredSize(prefSize);
            }
        });

        // Set before the threshold so the three-second interval starts at the beginning of
        // processing.
        lastCounterUpdateTime = System.currentTimeMillis();

        // For example, 50000 tickets give 5000. A count under 10, or an unknown one, gives 0, so
        // every increment then refreshes the labels.
        progressUpdateCountThreshold = (ticketCount / 10);
        initProgress(ticketCount);

        logActivityStarted(accessor.getDescription());
        BatchTicketInputStream ticketInputStream = accessor.createBatchStream(accessor);
        try {
            execute(ticketInputStream, accessor.getTicketFilterFactory());
        } finally {
            // The stream is closed however the inner execute ends.
            ticketInputStream.close();
        }
        logActivityFinished(counterAccepted);

        // Milliseconds as a float. Speed is total / ms * 1000, rounded. For example, 120000
        // tickets in 4000 ms give 30000/s. A zero runtime reports the raw count to avoid dividing
        // by zero.
        float runTime = System.currentTimeMillis() - startTime;

        Logger.getLogger("performance").log(Level.INFO, "Filtering speed: "
                + (runTime == 0 ? counterTotal : (long) (counterTotal / runTime
                * (float) 1000.0 + 0.5)) + "/s" + " ("
                + formatDuration(runTime) + ")");

        // Final refresh, so the labels show totals that stayed below the threshold at the last
        // increment.
        SwingUtilities.invokeLater(refreshUI);
    }

    private static String formatDuration(float durationMillis) {
        // For example, 3725000 ms is 3725 s, formatted "1:02:05".
        int seconds = (int) (durationMillis / 1000.0);
        return String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    @Override
    public final boolean isCancelRequested() {
        return accessor.isCancelRequested();
    }

    @Override
    public final void progress(String message) {
        if (null != accessor) {
            accessor.progress(message);
        }
    }

    @Override
    public final void increment(int count, int countAccepted) {
        // Worker threads call this at the same time. The lock keeps the counters and the progress
        // bookkeeping consistent with each other.
        synchronized (this) {
            incrementProgress(count, null);
            progressCounter = progressCounter + count;
            long curTime = System.currentTimeMillis();

            counterTotal += count;
            counterAccepted += countAccepted;

            if (progressCounter >= progressUpdateCountThreshold
                    || curTime - lastCounterUpdateTime >= PROGRESS_UPDATE_MAX_INTERVAL_MILLIS) {
                // The threshold is subtracted rather than the counter reset, so the overshoot
                // carries over. After a refresh triggered by time the counter can go negative. For
                // example, 200 - 5000 gives -4800, so the next refresh by count needs a full 5000
                // more tickets.
                progressCounter -= progressUpdateCountThreshold;

                SwingUtilities.invokeLater(refreshUI);
                lastCounterUpdateTime = curTime;
            }
        }
    }

    private final Object LOCK = new Object();
    private boolean alreadyReported = false;

    @Override
    public final void report(Throwable ex) {
        // Uses its own lock, not the monitor used by increment. Only the first error opens a
        // dialog, but every error is logged.
        synchronized (LOCK) {
            if (!alreadyReported) {
                alreadyReported = true;
                NotifyDescriptor descriptor = new NotifyDescriptor.Message(
                        "Error while filtering tickets, see application log for more details.",
                        NotifyDescriptor.ERROR_MESSAGE);
                DialogDisplayer.getDefault().notifyLater(descriptor);
            }
            Logger.getLogger(AbstractFilterExecutor.class.getName()).log(Level.INFO,
                    "Error during filtering.", ex);
        }
    }

    /**
     * Prepares threads for processing. Implementing classes are supposed to create one or more
     * threads which are responsible for processing the tickets from the stream.
     *
     * @param filters filters which have been attached to the filtering panel in the UI (can be used
     * to initialize batch filters)
     * @param accessor input stream for reading tickets
     * @param streamFilters "original" filters
     * @return threads which are responsible for the whole process
     * @throws IOException
     */
    protected abstract Thread[] createThreads(TicketFilter[] filters,
            BatchTicketInputStream accessor, TicketFilter[] streamFilters) throws IOException;

    protected final T getAccessor() {
        return accessor;
    }

    protected void logActivityStarted(String sourceDescription) {
    }

    protected void logActivityFinished(long acceptedTickets) {
    }

    /**
     * Not final: AbstractApplyFilterExecutor overrides it to add an output file. The same pattern
     * applies: start all threads, then join them all.
     */
    protected void execute(BatchTicketInputStream ticketInputStream,
            TicketFilterFactory filterFactory) throws IOException {
        // Without a factory this stays an array of null entries of the same length as filters.
        TicketFilter[] streamFilters = new TicketFilter[filters.length];
        if (null != filterFactory) {
            streamFilters = filterFactory.createFilters(filters.length);
        }
        Thread[] threads = createThreads(filters, ticketInputStream, streamFilters);
        for (int i = 0; i < threads.length; i++) {
            threads[i].start();
        }
        boolean interrupted = false;
        for (int i = 0; i < threads.length; i++) {
            try {
                threads[i].join();
            } catch (InterruptedException ex) {
                Logger.getLogger(AbstractFilterExecutor.class.getName()).log(Level.FINER, null, ex);
                interrupted = true;
                i--;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
