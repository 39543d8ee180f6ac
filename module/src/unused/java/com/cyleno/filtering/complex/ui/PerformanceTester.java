/*
 * Measures a filter against a set of past draws by pushing the ticket stream through wrapper
 * filters that count into one PerformanceResult per draw. create picks the multi variant for
 * winning-numbers filters. There, each thread's wrapper holds one sub-filter per draw, prepared
 * with a draw filter limited by that draw's date. Otherwise the single variant wraps one filter
 * per thread and counts its verdict into every draw's result. Results are built in createThreads
 * and shared by all threads. Each update holds that result's lock. getResults finishes them
 * exactly once, and getAverageResults averages per-rank counts over the draws.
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
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.impl.AbstractFilterExecutor;
import com.cyleno.filtering.impl.PreviewFilterRunner;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.wn.WinningNumbersImpl;

import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

abstract class PerformanceTester extends AbstractFilterExecutor<StreamTaskAccessor> {
    /**
     * Index-aligned with the results array that createThreads builds, one entry per draw.
     */
    protected final Draw[] draws;

    private PerformanceTester (String displayName, String description, TicketFilter[] filters,
                               JPanel progressHolder, Draw[] draws) {
        // Fresh labels attached to no container, so the superclass's count updates are not shown
        // anywhere.
        super (displayName, description, filters, progressHolder,
               new JLabel(), new JLabel(), new JLabel(), new JLabel(), new JLabel(), false);
        this.draws = draws;
    }

    /**
     * Left empty because there is no input control to enable or disable here.
     */
    protected final void stateChanged (boolean isRunning) {
    }
    
    static PerformanceTester create (FilterSettings filterSettings, DrawFilter drawFilter, Draw [] draws, JPanel progressHolder) {
        if (Utils.isWinningNumbersFilter (filterSettings)) {
            // One wrapper per execution thread; they stay uninitialized until createThreads hands
            // each its sub-filters and the shared results.
            TicketFilter[] filters = new TicketFilter [Utilities.getExecutionThreadCount()];
            for (int i=0; i < filters.length; i++)
                filters[i] = new MultiPerformanceFilter();
            return new MultiPerformanceTester (filterSettings, filters, drawFilter, draws, progressHolder);
        }
        TicketFilter[] filters = filterSettings.createFilters (Utilities.getExecutionThreadCount());
        return new SinglePerformanceTester (filterSettings, filters, draws, progressHolder);
    }

    abstract PerformanceResult [] getResults();

    /**
     * Sums each draw's count for each rank, then divides by the number of draws with rounding:
     * counts 5 and 6 for a rank give 11 / 2 + 0.5 = 6.
     */
    int[] getAverageResults (int[] ranks) { 
        PerformanceResult[] results = getResults();
        int[] res = new int[ranks.length];
        for (int i=0; i < results.length; i++) {
            PerformanceResult pr = results[i];
            Draw d = draws[i];
            for (int j=0; j < ranks.length; j++)
                res[j] += pr.countNumbersInRank (d, ranks[j]);
        }
        // Skips the division when there are no draws, leaving every average at zero.
        if (results.length > 0) {
            double count = results.length;
            for (int i=0; i < res.length; i++)
                res[i] = (int)((double)res[i] / count + 0.5);
        }
        return res;
    }

    private static class MultiPerformanceTester extends PerformanceTester {
        private final FilterSettings filterSettings;
        private final DrawFilter drawFilter;
        private PerformanceResult[] results;
        private boolean finished = false;

        private MultiPerformanceTester (FilterSettings filterSettings, TicketFilter[] filters,
                                        DrawFilter drawFilter, Draw[] draws, JPanel progressHolder) {
            super (NbBundle.getMessage (PerformanceTester.class, "Task_Performance_Test", 
                    filterSettings.getDisplayName()), filterSettings.describe(), filters, progressHolder, draws);
            this.filterSettings = filterSettings;
            this.drawFilter = drawFilter;
        }
        
        protected Thread[] createThreads (TicketFilter[] ticketFilters, BatchTicketInputStream input, TicketFilter[] streamFilters) throws IOException {
            // Results are rebuilt on each run, and every thread's wrapper receives the same array.
            results = new PerformanceResult[draws.length];
            TicketConfig config = Lottery.getCurrent().getTicketConfig();
            for (int i=0; i < results.length; i++)
                results[i] = PerformanceResult.create (config, draws[i]);
            Thread[] filterThreads = new Thread [ticketFilters.length];
            for (int i=0; i < ticketFilters.length; i++) {
                // The cast holds because create filled the array with MultiPerformanceFilter
                // instances.
                MultiPerformanceFilter pf = (MultiPerformanceFilter) ticketFilters[i];
                // initialize must come before the runner calls prepare, which reads the
                // sub-filters and draws set here.
                pf.initialize (filterSettings, drawFilter, draws, results);
                PreviewFilterRunner fe = new PreviewFilterRunner (pf, input, streamFilters[i], this);
                filterThreads[i] = new Thread (fe);
            }
            return filterThreads;
        }

        /**
         * Valid only after createThreads has set results; the flag keeps finish from running twice
         * on repeated calls.
         */
        PerformanceResult[] getResults() {
            if (!finished) {
                finished = true;
                for (PerformanceResult pr : results)
                    pr.finish();                    
            }
            return results;
        }
    }

    private static class MultiPerformanceFilter implements TicketFilter {
        private TicketFilter[] filters;
        private PerformanceResult[] results;
        private Draw[] draws;
        private DrawFilter drawFilter;

        public MultiPerformanceFilter() {
        }

        /**
         * Builds draws.length fresh single filters, so each thread owns its own per-draw filter
         * instances while sharing the results.
         */
        public void initialize (FilterSettings filterSettings, DrawFilter drawFilter, Draw[] draws, PerformanceResult[] results) {
            this.filters = new TicketFilter[draws.length];
            for (int i = 0; i < draws.length; i++)
                filters[i] = filterSettings.createFilters (1)[0];
            this.results = results;
            this.draws = draws;
            this.drawFilter = drawFilter;
        }

        /**
         * For draw i, the configured draw filter is combined with a date limit at that draw's date
         * and placed ahead of lkp, so the sub-filter's lookup finds that combined filter first.
         */
        public void prepare (TicketConfig config, Lookup lkp) throws IOException {
            for (int i=0; i < filters.length; i++) {
                DrawDate date = draws[i].getDate();
                DrawFilter dateLimitFilter = DateLimitDrawFilter.create (date);
                DrawFilter preFilter = WinningNumbersImpl.createDrawConvertorFrom (drawFilter, dateLimitFilter);
                Lookup myLookup = new ProxyLookup (Lookups.fixed (preFilter), lkp);
                filters[i].prepare (config, myLookup);
            }
        }

        /**
         * Each sub-filter judges the ticket for its own draw, and acceptance counts the ticket
         * into that draw's result.
         */
        public boolean accept (TicketNumbers t) throws IOException {
            for (int i=0; i < filters.length; i++) {
                boolean res = filters[i].accept (t);
                // The results are shared by all threads' wrappers, so each update holds that
                // result's lock.
                synchronized (results[i]) {
                    if (res)
                        results[i].increment (t);
                    results[i].incrementTicketCounter();
                }
            }
            // Always rejecting means the runner's own counters report no accepted tickets; the
            // per-draw results carry the outcome.
            return false;
        }

        /**
         * Passes finish on to every per-draw sub-filter.
         */
        public void finish() {
            for (TicketFilter filter : filters)
                filter.finish();
        }
    }

    private static class SinglePerformanceTester extends PerformanceTester {
        private PerformanceResult[] results;
        private boolean finished = false;

        private SinglePerformanceTester (FilterSettings filterSettings, TicketFilter[] filters, Draw[] draws, JPanel progressHolder) {
            super (NbBundle.getMessage (PerformanceTester.class, "Task_Performance_Test", filterSettings.getDisplayName()), 
                    filterSettings.describe(), filters, progressHolder, draws);
        }

        /**
         * Same results setup as the multi variant, but each thread's filter is wrapped instead of
         * being initialized per draw.
         */
        protected Thread[] createThreads (TicketFilter[] ticketFilters, BatchTicketInputStream input, TicketFilter[] streamFilters) throws IOException {
            results = new PerformanceResult[draws.length];
            TicketConfig config = Lottery.getCurrent().getTicketConfig();
            for (int i=0; i < results.length; i++)
                results[i] = PerformanceResult.create (config, draws[i]);
            Thread[] filterThreads = new Thread [ticketFilters.length];
            for (int i=0; i < ticketFilters.length; i++) {
                TicketFilter filter = new SinglePerformanceFilter (ticketFilters[i], results);
                PreviewFilterRunner fe = new PreviewFilterRunner (filter, input, streamFilters[i], this);
                filterThreads[i] = new Thread (fe);
            }
            return filterThreads;
        }

        PerformanceResult[] getResults() {
            if (!finished) {
                finished = true;
                for (PerformanceResult pr : results)
                    pr.finish();                    
            }
            return results;
        }
    }

    private static class SinglePerformanceFilter implements TicketFilter {
        private final TicketFilter filter;
        private final PerformanceResult [] results;

        public SinglePerformanceFilter (TicketFilter filter, PerformanceResult[] results) {
            this.filter = filter;
            this.results = results;
        }

        public void prepare (TicketConfig config, Lookup lkp) throws IOException {
            filter.prepare (config, lkp);
        }

        /**
         * One verdict is counted into every draw's result, so draws differ only when
         * getAverageResults ranks the accepted tickets against each draw.
         */
        public boolean accept (TicketNumbers t) throws IOException {
            boolean res = filter.accept (t);
            for (PerformanceResult pr : results) {
                synchronized (pr) {
                    pr.incrementTicketCounter();
                    if (res)
                        pr.increment (t);
                }
            }
            // The real verdict is returned, so the runner's accepted and rejected counts reflect
            // the wrapped filter.
            return res;
        }

        public void finish() {
            filter.finish();
        }
    }
}
