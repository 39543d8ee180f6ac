package com.cyleno.stats.impl.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.impl.analyzer.PropertyFilter;

import java.io.IOException;
import java.util.Set;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * This <code>TicketFilter</code> implementation analyzes each ticket with an
 * analyzer from {@link #analyzerFactory} restricted to the counter
 * {@link #counterIndex}, and accepts the ticket when the number of selected
 * indexes hit lies between {@link #minToPass} and {@link #maxToPass}.
 */
class PkgTicketFilter implements TicketFilter {

    private final IndexAnalyzerFactory analyzerFactory;
    private final int counterIndex;
    private final int minToPass;
    private final int maxToPass;
    /**
     * This set is shared with the other filters from the same createFilters call. This class only
     * reads it.
     */
    private final Set<Integer> indexes;
    private final int valuesPerTicket;
    private final DrawAccessor drawAccessor;
    /**
     * The analyzer and counter exist only between prepare and finish. Calling accept outside that
     * window throws NullPointerException.
     */
    private IndexAnalyzer analyzer;
    private SimpleCounter counter;

    /**
     * Standard constructor.
     *
     * @param analyzerFactory the factory that creates analyzers processed by
     *                        this filter
     * @param counterIndex the index of the counter used for regulation
     * @param valuesPerTicket the number of values per ticket
     * @param minToPass the min number of matching numbers
     * @param maxToPass the maximum number of matching numbers
     * @param drawAccessor gives access to the used draws
     * @param indexes the set of the indexes whose occurrences per ticket this
     *                filter is to regulate
     */
    public PkgTicketFilter(IndexAnalyzerFactory analyzerFactory,
                           int counterIndex, int valuesPerTicket,
                           int minToPass, int maxToPass,
                           DrawAccessor drawAccessor,
                           Set<Integer> indexes) {
        this.analyzerFactory = analyzerFactory;
        this.counterIndex = counterIndex;
        this.minToPass = minToPass;
        this.maxToPass = maxToPass;
        this.indexes = indexes;
        this.valuesPerTicket = valuesPerTicket;
        this.drawAccessor = drawAccessor;
    }

    /**
     * Creates the analyzer and prepares it with the property filter, the
     * counter factory and the draw accessor on top of the given context.
     *
     * @param ticketConfig the ticket config
     * @param context the lookup passed on to the analyzer
     * @throws IOException whenever filter preparation fails
     */
    @Override
    public void prepare(TicketConfig ticketConfig, Lookup context) throws IOException {
        analyzer = analyzerFactory.createAnalyzer(ticketConfig);
        PropertyFilter indexFilter = PropertyFilter.create(counterIndex);
        // The counter's factory always returns this same counter. Every counter the analyzer
        // requests therefore records into it, and accept reads the result directly.
        counter = new SimpleCounter(valuesPerTicket);
        // The three fixed objects come before the context in the ProxyLookup, so they are found
        // first for their types.
        Lookup lkp = new ProxyLookup(Lookups.fixed(indexFilter,
                                                   counter.createFactory(),
                                                   drawAccessor),
                                     context);
        analyzer.prepare(lkp);
    }

    /**
     * Returns <code>true</code> if this ticket matches the filter's rules.
     *
     * @param t the input ticket numbers that should be checked for conformance
     *          with the rules
     * @return <code>true</code> if this ticket conforms with the rules, i.e.,
     *         if it is to be accepted
     * @throws IOException if there is a problem with the analysis
     */
    @Override
    public boolean accept(TicketNumbers t) throws IOException {
        // The counter keeps its indexes between tickets. Without clearing, hits from earlier
        // tickets would be counted again.
        counter.clear();
        analyzer.analyze(t);
        int passed = 0;
        // The counter holds a set, so passed counts distinct selected indexes. The loop rejects as
        // soon as max is exceeded. For example, with selected {1,3}, ticket indexes {1,2,3} and
        // max 1, passed reaches 2 and the ticket is rejected.
        for (int idx : counter.getIndexes()) {
            if (indexes.contains(idx)) {
                if (++passed > maxToPass) {
                    return false;
                }

            }
        }
        // With minToPass 0, a ticket that hits no selected index passes.
        return passed >= minToPass;
    }

    /**
     * Finishes and releases the analyzer and the counter.
     */
    @Override
    public void finish() {
        // The null checks let finish run twice, or without prepare, without failing. The analyzer
        // is finished before it is disposed.
        if (null != analyzer) {
            analyzer.finish();
            analyzer.dispose();
            analyzer = null;
        }
        if (null != counter) {
            counter.dispose();
            counter = null;
        }
    }
}
