/*
 * Picks the `count` tickets of a package that score best, or worst when `best` is false, against
 * every other ticket of the same package, and replaces the package content with them. execute
 * first reads every ticket into `cache`, then starts one Worker thread per execution thread. Each
 * worker scores its share of tickets by counting per-match-result hits and offers the score to the
 * shared `bestTickets` set, which is trimmed to `count` under its own lock. Once every thread is
 * joined, the kept tickets are written in their original package order to a temp file that becomes
 * the package content. Cancellation is polled at every stage, and an OutOfMemoryError drops the
 * cache and only shows a warning.
 */
package com.cyleno.coverage.besttickets;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.core.api.ticketpackage.PackageAccessor;
import com.cyleno.core.api.ticketpackage.WritePackageAccessor;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.util.LowMemory;
import com.cyleno.util.ProgressHandleWrapper;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;

final class Executor extends TaskExecutor<WritePackageAccessor> {

    /**
     * Upper bound on the tickets kept in `bestTickets` and written out; it is also part of the
     * progress total.
     */
    private final int count;
    /**
     * Passed to every BestTicket for its ranking and used to choose the status message.
     */
    private final boolean best;
    /** Cache of package tickets used to eliminate file access. */
    private TicketNumbers[] cache;
    /** Collection with best tickets list. */
    private final SortedSet<BestTicket> bestTickets = new TreeSet<BestTicket>();
    /**
     * Set by execute before cacheTickets and the workers read it; the workers poll its cancel
     * flag.
     */
    private PackageAccessor accessor;
    private ProgressHandleWrapper progress;
    /**
     * A result's position in this list is the counter slot a BestTicket increments, and the list
     * size sets how many slots each BestTicket has.
     */
    private final List<? extends MatchResult> matches;

    /**
     * Constructor of this class.
     *
     * @param count number of tickets to store.
     * @param best true to find best tickets, false to find worst tickets.
     */
    public Executor(int count, boolean best) {
        super(NbBundle.getMessage(Executor.class, "TASK_BEST_TICKETS"));
        this.count = count;
        this.best = best;
        // Fetched once here, so every worker resolves match results against the same list.
        matches = TicketMatcher.createDefault().getAllMatchResults();
    }

    @Override
    public void execute(WritePackageAccessor accessor, ProgressHandle progressHandle) throws IOException {
        final long ticketCount = accessor.getTicketCount();
        TicketOutputStream output = null;
        this.accessor = accessor;
        // Total work is one unit per cached ticket, one per scored ticket and one per written
        // ticket, e.g. 1000 tickets with count 10 gives 2010 units.
        progress = new ProgressHandleWrapper(progressHandle, (2 * ticketCount) + count);
        // An increment of 0 changes only the message, not the progress value.
        progress.increment(0L, NbBundle.getMessage(Executor.class, "Progress_CACHING_TICKETS"));
        try {
            cacheTickets();
            if (!accessor.isCancelRequested()) {
                progress.increment(0L, NbBundle.getMessage(Executor.class, "Progress_CALCULATING_BEST_TICKETS"));
                Worker[] workers = new Worker[Utilities.getExecutionThreadCount()];
                Thread[] threads = new Thread[workers.length];
                for (int i = 0; i < threads.length; i++) {
                    // Each worker gets its index and the thread count, which it uses as the stride
                    // through the cache.
                    workers[i] = new Worker(i, workers.length);
                    threads[i] = new Thread(workers[i]);
                    threads[i].start();
                }
                boolean interrupted = false;
                for (int i = 0; i < threads.length; i++) {
                    try {
                        threads[i].join();
                    } catch (InterruptedException ex) {
                        // The same thread is joined again; the interrupt is restored afterwards.
                        interrupted = true;
                        i--;
                        continue;
                    }
                    // A worker's exception is read only after its thread is joined, which makes
                    // the field written by that thread visible here; an OutOfMemoryError is
                    // rethrown as is, so the catch below handles it.
                    Throwable exception = workers[i].getException();
                    if (exception instanceof OutOfMemoryError) {
                        throw (OutOfMemoryError) exception;
                    } else if (null != exception) {
                        throw new IOException(exception);
                    }
                }
                // Restores the interrupt status swallowed by the join retries above.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                if (!accessor.isCancelRequested()) {
                    progress.increment(0L, NbBundle.getMessage(Executor.class, "Progress_STORING_TICKETS"));
                    Lottery lot = Lottery.getCurrent();
                    TicketFileManager fileManager = lot.getLookup().lookup(TicketFileManager.class);
                    TicketBuffer buffer = lot.getTicketFactory().createTicketBuffer();
                    TicketFileDescriptor result;
                    long counter = 0;
                    result = fileManager.createTempFile();
                    output = result.getOutputStream();
                    // The set is ordered by ranking; the copy is re-sorted by ticket index so the
                    // written tickets keep their package order.
                    List<BestTicket> sortedTickets = new ArrayList<BestTicket>(bestTickets);
                    Collections.sort(sortedTickets, BestTicket.getIndexComparator());
                    for (BestTicket bt : sortedTickets) {
                        // On cancellation the loop stops and the partial file is closed but never
                        // set as package content.
                        if (!accessor.isCancelRequested()) {
                            buffer.set(bt.getTicketNumbers());
                            output.write(buffer);
                            progress.increment();
                            counter++;
                        } else {
                            break;
                        }
                    }
                    // Closing here lets a write error propagate; clearing `output` keeps the
                    // finally block from closing it again.
                    output.close();
                    output = null;
                    if (!accessor.isCancelRequested()) {
                        accessor.setPackageContent(result);
                        String message;
                        if (best) {
                            // `counter` is the number actually written, which is lower than
                            // `count` when the package holds fewer tickets.
                            message = MessageFormat.format(NbBundle.getMessage(Executor.class, "MSG_BestSelected"), counter);
                        } else {
                            message = MessageFormat.format(NbBundle.getMessage(Executor.class, "MSG_WorstSelected"), counter);
                        }
                        StatusDisplayer.getDefault().setStatusText(message);
                    }
                } else {
                    // Drops the cache so the tickets can be freed after a cancel.
                    cache = null;
                }
            }
        } catch (OutOfMemoryError oomE) {
            // The cache is released before the warning so memory is available; the error is not
            // rethrown.
            cache = null;
            LowMemory.warn(oomE);
        } finally {
            try {
                if (null != output) {
                    output.close();
                }
            } catch (IOException ioE) {
                // A close failure is only logged, so it does not hide an exception already leaving
                // the try block.
                Logger.getLogger(Executor.class.getName()).log(Level.FINE, "Error while closing ticket streams.", ioE);
            }
        }
    }

    /**
     * Cache the package into memory.
     */
    private void cacheTickets() throws IOException {
        // One buffer is reused for every read; toTicket produces the value stored in the cache.
        TicketBuffer buffer = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        int index = 0;
        // Sized from the package's ticket count; slots past the last read stay null if reading
        // stops on cancel.
        cache = new TicketNumbers[(int) accessor.getTicketCount()];
        TicketInputStream input = accessor.createStream(accessor);
        try {
            while (input.read(buffer) && !accessor.isCancelRequested()) {
                cache[index++] = buffer.toTicket();
                progress.increment();
            }
        } finally {
            input.close();
        }
    }

    /**
     * Class used to create thread to increment match count on each ticket compared.
     */
    private class Worker implements Runnable {

        private final int threadIndex;
        private Throwable exception;
        private final int step;
        /**
         * Each worker builds its own matcher, so no matcher instance is shared between threads.
         */
        private final TicketMatcher matcher;

        /**
         * Constructor of this class.
         *
         * @param threadIndex index of thread.
         * @param step thread count.
         */
        public Worker(int threadIndex, int step) {
            this.threadIndex = threadIndex;
            this.step = step;
            matcher = TicketMatcher.createDefault();
        }

        @Override
        public void run() {
            try {
                // Tickets are split by stride: with 3 threads, worker 1 scores indexes 1, 4, 7 and
                // so on.
                for (int i = threadIndex; i < cache.length && !accessor.isCancelRequested(); i += step) {
                    // The ticket index is kept so the writer can restore package order.
                    BestTicket bt = new BestTicket(cache[i], i, best, matches.size());
                    for (int j = 0; j < cache.length && !accessor.isCancelRequested(); j++) {
                        // A ticket is never matched against itself.
                        if (i != j) {
                            MatchResult mr = matcher.match(cache[i], cache[j]);
                            // A null result counts nothing; otherwise the result's position in
                            // `matches` picks the counter to increment.
                            if (null != mr) {
                                int matchIndex = matches.indexOf(mr);
                                bt.increment(matchIndex);
                            }
                        }
                    }
                    // TreeSet is not synchronized, so adds from the workers are serialized;
                    // removing the last entry after an add keeps the first `count` in set order,
                    // e.g. with count 5 a sixth add evicts the lowest-ranked ticket.
                    synchronized (bestTickets) {
                        bestTickets.add(bt);
                        if (bestTickets.size() > count) {
                            bestTickets.remove(bestTickets.last());
                        }
                    }
                    progress.increment();
                }
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable e) {
                exception = e;
            }
        }

		/**
         * @return the exception that stopped the worker, or null.
         */
        Throwable getException() {
            return exception;
        }
    }
}
