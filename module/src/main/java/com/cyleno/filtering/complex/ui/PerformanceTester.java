/*
 * Measures how a configured ticket filter performs against a list of past draws. All tickets are
 * streamed through filter threads, and the accepted ones are tallied into PerformanceResult
 * objects, one per draw. The static factory chooses between two strategies. Filters that depend on
 * winning numbers get one wrapper per thread, and each wrapper runs a separate inner filter for
 * every draw, prepared with that draw's date. Other filters run once, and their per-thread tallies
 * are merged into a single result that stands for every draw. createThreads fills the result
 * arrays that getResults later finalises, so results are only meaningful after the inherited run
 * has finished.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.StreamTaskAccessor;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.impl.AbstractFilterExecutor;
import com.cyleno.filtering.impl.PreviewFilterRunner;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.ui.impl.Utilities;

import java.io.IOException;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

abstract class PerformanceTester extends AbstractFilterExecutor<StreamTaskAccessor> {

    /**
     * Draws under evaluation; result i is always scored against draws[i].
     */
    protected final Draw[] draws;

    private PerformanceTester(String displayName, String description, TicketFilter[] filters, JPanel progressHolder, Draw[] draws) {
        // The three counter labels are fresh instances that this class keeps no reference to, and
        // removing the progress component does not abort the run.
        super(displayName, description, filters, progressHolder, new JLabel(), new JLabel(), new JLabel(), false);
        this.draws = draws;
    }

    /**
     * Intentionally empty and final, so run state changes trigger nothing in this tester or its
     * subclasses.
     */
    protected final void stateChanged(boolean isRunning) {
    }

    /**
     * Both branches build one filter per execution thread. For winning-numbers settings, the
     * per-draw inner filters are only created later, in MultiPerformanceFilter.initialize.
     */
    static PerformanceTester create(FilterSettings filterSettings, Draw[] draws, JPanel progressHolder) {
        if (Utils.isWinningNumbersFilter(filterSettings)) {
            TicketFilter[] filters = new TicketFilter[Utilities.getExecutionThreadCount()];
            for (int i = 0; i < filters.length; i++) {
                filters[i] = new MultiPerformanceFilter();
            }
            return new MultiPerformanceTester(filterSettings, filters, draws, progressHolder);
        }
        TicketFilter[] filters = filterSettings.createFilters(Utilities.getExecutionThreadCount());
        return new SinglePerformanceTester(filterSettings, filters, draws, progressHolder);
    }

    /**
     * Returns one entry per draw, index-aligned with draws; implementations finalise their results
     * on the first call.
     */
    abstract PerformanceResult[] getResults();

    /**
     * Sums countNumbersInRank for each requested rank across all draws, then divides by the number
     * of results and rounds half up. For example, counts of 2, 3 and 3 for one rank give 8 / 3 =
     * 2.67, plus 0.5, truncated to 3; the output follows the order of ranks.
     */
    int[] getAverageResults(int[] ranks) {
        PerformanceResult[] results = getResults();
        int[] res = new int[ranks.length];
        for (int i = 0; i < results.length; i++) {
            PerformanceResult pr = results[i];
            // Requires draws to be at least as long as results; both subclasses size their
            // returned array by draws.length.
            Draw d = draws[i];
            for (int j = 0; j < ranks.length; j++) {
                res[j] += pr.countNumbersInRank(d, ranks[j]);
            }
        }
        // With no draws, every sum stays 0 and is returned unchanged.
        if (results.length > 0) {
            double count = results.length;
            for (int i = 0; i < res.length; i++) {
                res[i] = (int) (res[i] / count + 0.5);
            }
        }
        return res;
    }

    private static class MultiPerformanceTester extends PerformanceTester {

        private final FilterSettings filterSettings;
        private PerformanceResult[] results;
        private boolean finished = false;

        private MultiPerformanceTester(FilterSettings filterSettings, TicketFilter[] filters, Draw[] draws, JPanel progressHolder) {
            super(NbBundle.getMessage(PerformanceTester.class, "Task_Performance_Test", filterSettings.getDisplayName()),
                    filterSettings.describe(), filters, progressHolder, draws);
            this.filterSettings = filterSettings;
        }

        @Override
        protected Thread[] createThreads(TicketFilter[] ticketFilters, BatchTicketInputStream input, TicketFilter[] streamFilters) throws IOException {
            // One result per draw, created before any thread exists and shared by every thread's
            // filter, so counts from all threads accumulate in the same objects.
            results = new PerformanceResult[draws.length];
            TicketConfig config = Lottery.getCurrent().getTicketConfig();
            for (int i = 0; i < results.length; i++) {
                results[i] = PerformanceResult.create(config);
            }
            Thread[] filterThreads = new Thread[ticketFilters.length];
            for (int i = 0; i < ticketFilters.length; i++) {
                // The cast holds because create fills this tester's filter array only with
                // MultiPerformanceFilter instances.
                MultiPerformanceFilter pf = (MultiPerformanceFilter) ticketFilters[i];
                // Must run before the runner calls prepare, because prepare iterates the inner
                // filters that initialize creates.
                pf.initialize(filterSettings, draws, results);
                PreviewFilterRunner fe = new PreviewFilterRunner(pf, input, streamFilters[i], this);
                filterThreads[i] = new Thread(fe);
            }
            return filterThreads;
        }

        @Override
        PerformanceResult[] getResults() {
            // The flag ensures finish runs only once per result, even if getResults is called
            // repeatedly.
            if (!finished) {
                finished = true;
                for (PerformanceResult pr : results) {
                    pr.finish();
                }
            }
            return results;
        }
    }

    private static class MultiPerformanceFilter implements TicketFilter {

        private TicketFilter[] filters;
        private PerformanceResult[] results;
        private Draw[] draws;

        public MultiPerformanceFilter() {
        }

        public void initialize(FilterSettings filterSettings, Draw[] draws, PerformanceResult[] results) {
            // Creates draws.length independent filters, so inner filter i, draws[i] and results[i]
            // always correspond.
            this.filters = filterSettings.createFilters(draws.length);
            this.results = results;
            this.draws = draws;
        }

        @Override
        public void prepare(TicketConfig config, Lookup lkp) throws IOException {
            for (int i = 0; i < filters.length; i++) {
                DrawDate date = draws[i].getDate();
                // The DateLimitDrawFilter for this draw's date is listed ahead of the caller's
                // lookup, so a lookup of that type finds it before anything in lkp.
                Lookup myLookup = new ProxyLookup(Lookups.fixed(DateLimitDrawFilter.create(date)), lkp);
                filters[i].prepare(config, myLookup);
            }
        }

        @Override
        public boolean accept(TicketNumbers t) throws IOException {
            for (int i = 0; i < filters.length; i++) {
                if (filters[i].accept(t)) {
                    results[i].increment(t);
                }
                // Every ticket counts toward every draw's total, whether or not that draw's filter
                // accepted it.
                results[i].incrementTicketCounter();
            }
            // Always returns false; the per-draw tallies above are the only record of which
            // tickets were accepted.
            return false;
        }

        @Override
        public void finish() {
            for (TicketFilter filter : filters) {
                filter.finish();
            }
        }
    }

    private static class SinglePerformanceTester extends PerformanceTester {

        private PerformanceResult[] results;
        private PerformanceResult[] finalResults;

        private SinglePerformanceTester(FilterSettings filterSettings, TicketFilter[] filters, Draw[] draws, JPanel progressHolder) {
            super(NbBundle.getMessage(PerformanceTester.class, "Task_Performance_Test", filterSettings.getDisplayName()),
                    filterSettings.describe(), filters, progressHolder, draws);
        }

        @Override
        protected Thread[] createThreads(TicketFilter[] ticketFilters, BatchTicketInputStream input, TicketFilter[] streamFilters) throws IOException {
            // One result per thread rather than per draw, so threads never write to the same
            // result.
            results = new PerformanceResult[ticketFilters.length];
            TicketConfig config = Lottery.getCurrent().getTicketConfig();
            Thread[] filterThreads = new Thread[ticketFilters.length];
            for (int i = 0; i < ticketFilters.length; i++) {
                results[i] = PerformanceResult.create(config);
                TicketFilter filter = new SinglePerformanceFilter(ticketFilters[i], results[i]);
                PreviewFilterRunner fe = new PreviewFilterRunner(filter, input, streamFilters[i], this);
                filterThreads[i] = new Thread(fe);
            }
            return filterThreads;
        }

        @Override
        PerformanceResult[] getResults() {
            // After merging, results is set to null, so every later call must take this cached
            // path.
            if (null == finalResults) {
                // Folds every thread's tally into results[0]; the filter does not vary by draw, so
                // the finalised result is placed in every draw's slot.
                for (int i = 1; i < results.length; i++) {
                    results[0].addAll(results[i]);
                }
                PerformanceResult singleResult = results[0];
                singleResult.finish();
                finalResults = new PerformanceResult[draws.length];
                Arrays.fill(finalResults, singleResult);
                results = null; // Allow GC.
            }
            return finalResults;
        }
    }

    private static class SinglePerformanceFilter implements TicketFilter {

        private final TicketFilter filter;
        private final PerformanceResult result;

        public SinglePerformanceFilter(TicketFilter filter, PerformanceResult result) {
            this.filter = filter;
            this.result = result;
        }

        @Override
        public void prepare(TicketConfig config, Lookup lkp) throws IOException {
            filter.prepare(config, lkp);
        }

        @Override
        public boolean accept(TicketNumbers t) throws IOException {
            // The ticket is always counted and its numbers are recorded only when accepted; the
            // decision passes through unchanged.
            boolean res = filter.accept(t);
            result.incrementTicketCounter();
            if (res) {
                result.increment(t);
            }
            return res;
        }

        @Override
        public void finish() {
            filter.finish();
        }
    }
}
