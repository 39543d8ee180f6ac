/*
 * Tests every draw selected by a draw filter against every filter setting of a custom analyzer and
 * records the outcomes in a boolean matrix with one row per draw and one column per filter.
 * execute splits the draws into contiguous batches and gives each batch to its own Runner thread.
 * Each runner writes only its own rows of the shared results array and hands its first failure to
 * the synchronized reportError. After joining all threads, execute rethrows the stored failure as
 * an IOException or calls success. Callers then read the matrix, the filters and the draws through
 * the package-private getters.
 */
package com.cyleno.stats.custom.ui;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ui.DateLimitDrawFilter;
import com.cyleno.stats.custom.CustomAnalyzer;
import com.cyleno.ui.api.ExtendedTaskExecutor;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.wn.WinningNumbersImpl;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

class DetailsExecutor extends ExtendedTaskExecutor<TaskAccessor> {

    /**
     * Row index matches a draw's position in draws and column index matches a filter's position in
     * filters; a cell is true when that filter accepted that draw.
     */
    private boolean[][] results;
    private final DrawFilter drawFilter;
    private List<? extends FilterSettings> filters;
    private List<? extends Draw> draws;
    /**
     * Holds only the first throwable raised by any runner; later ones are dropped by reportError.
     */
    private Throwable reportedException;

    public DetailsExecutor(CustomAnalyzer analyzer, DrawFilter drawFilter,
            JPanel progressHolder) {
        super(NbBundle.getMessage(DetailsExecutor.class,
                "Task_DETAILS_CUSTOM_ANALYZER"), progressHolder, true, null, false);
        this.drawFilter = drawFilter;
        // The filter list is taken once here, so later changes on the analyzer side do not affect
        // the column layout of results.
        this.filters = analyzer.getFilters();
    }

    @Override
    protected void execute(final TaskAccessor accessor) throws IOException {
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        // The draw list is fixed for the whole run, and runners index into it read-only.
        draws = drawFilter.filter(wn.getDraws(), accessor);
        try {
            // A very large draw or filter count can exhaust memory here, so the error is turned
            // into an IOException carrying a localized low-memory message instead of escaping as
            // an Error.
            results = new boolean[draws.size()][filters.size()];
        } catch (OutOfMemoryError oomE) {
            throw new IOException(NbBundle.getMessage(DetailsExecutor.class,
                    "Err_LowMemory"), oomE);
        }

        // perform work
        initProgress(draws.size());

        // create simple execution threads
        int threadCount = Math.min(Utilities.getExecutionThreadCount(),
                draws.size());
        Thread[] runners = new Thread[threadCount];
        // Capping the thread count at the number of draws keeps every batch non-empty, and with no
        // draws no thread starts; for example, 10 draws on 4 threads gives batchSize 2.
        int batchSize = threadCount > 0 ? draws.size() / threadCount : 0;
        for (int i = 0; i < threadCount; i++) {
            // determine batch bounds
            int startIndex = i * batchSize;
            int endIndex = Math.min((i + 1) * batchSize, draws.size());
            // The last thread takes the remainder that integer division left out; with 10 draws
            // and 4 threads the ranges are [0,2), [2,4), [4,6) and [6,10).
            if (i == threadCount - 1) {
                endIndex = draws.size();
            }

            runners[i] = new Thread(new Runner(accessor, startIndex, endIndex));
            runners[i].start();
        }

        // wait for all threads to finish
        boolean interrupted = false;
        // Each join is retried after an interrupt so that no runner is still writing to results
        // when the error check and success run; the interrupt is only remembered and restored
        // afterwards.
        for (Thread t : runners) {
            while (true) {
                try {
                    t.join();
                    break;
                } catch (InterruptedException ex) {
                    Logger.getLogger(DetailsExecutor.class.getName()).
                            log(Level.FINE, null, ex);
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }

        // An IOException from a runner is rethrown as is, and any other throwable is wrapped so
        // callers only ever see IOException.
        if (null != reportedException) {
            if (reportedException instanceof IOException) {
                throw (IOException) reportedException;
            }
            throw new IOException(reportedException);
        }
        success(null);
    }

    @Override
    protected void stateChanged(boolean isRunning) {
    }

    boolean[][] getResults() {
        return results;
    }

    List<? extends FilterSettings> getFilters() {
        return filters;
    }

    List<? extends Draw> getDraws() {
        return draws;
    }

    /**
     * Synchronized because several runners can fail at once; the first caller wins and the rest
     * return without overwriting.
     */
    private synchronized void reportError(Throwable ex) {
        if (null != reportedException) {
            return;
        }
        reportedException = ex;
    }

    TicketConfig getDrawConfig() {
        return drawFilter.getDrawConfig();
    }

    private class Runner implements Runnable {

        private final int startIndex, endIndex;
        private final TaskAccessor accessor;

        public Runner(TaskAccessor accessor, int startIndex, int endIndex) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.accessor = accessor;
        }

        @Override
        public void run() {
            try {
                for (int drawIndex = startIndex;
                        drawIndex < endIndex; drawIndex++) {
                    Draw d = draws.get(drawIndex);
                    DrawDate date = d.getDate();

                    // create custom filter for up-to-date date
                    TicketNumbers tn = WinningNumbersImpl.draw2ticket(d);
                    // The date limit filter is built from this draw's own date and passed with the
                    // accessor through a fixed Lookup, which each filter receives in prepare.
                    DrawFilter dateLimitFilter = DateLimitDrawFilter.create(date);
                    Lookup lkp = Lookups.fixed(new Object[]{accessor, dateLimitFilter});

                    for (int filterIndex = 0; filterIndex < filters.size();
                            filterIndex++) {
                        FilterSettings settings = filters.get(filterIndex);
                        // A fresh filter instance is created for every draw and setting pair, so
                        // no filter state carries over between draws or threads.
                        TicketFilter filter =
                                settings.createFilters(1)[0];
                        try {
                            filter.prepare(tn.getConfig(), lkp);
                            // Runners own disjoint row ranges, so writing cells without locking
                            // cannot collide with another thread.
                            results[drawIndex][filterIndex] = filter.accept(tn);
                            filter.finish();
                        } catch (IOException ioE) {
                            // An IOException ends only this runner after recording it; other
                            // runners keep going and the error surfaces once execute has joined
                            // them.
                            reportError(ioE);
                            return;
                        }
                        // On cancel the remaining cells of this row stay false, and the check
                        // after incrementProgress then leaves the outer loop too.
                        if (accessor.isCancelRequested()) {
                            break;
                        }
                    }
                    incrementProgress();
                    if (accessor.isCancelRequested()) {
                        break;
                    }
                }
            } catch (ThreadDeath td) {
                // ThreadDeath is rethrown so a thread stop still ends the thread, while every
                // other throwable is recorded through reportError.
                throw td;
            } catch (Throwable ex) {
                reportError(ex);
            }

        }
    }
}
