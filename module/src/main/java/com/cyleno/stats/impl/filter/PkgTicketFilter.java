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
 * A simple ticket filter based on some given criteria.
 */
class PkgTicketFilter implements TicketFilter {
    /**
     * Fields up to drawAccessor are fixed at construction; analyzer and counter exist only between
     * prepare and finish.
     */
    private final IndexAnalyzerFactory analyzerFactory;
    private final int counterIndex;
    private final int minToPass;
    private final int maxToPass;
    private final Set<Integer> indexes;
    private final int valuesPerTicket;
    private final DrawAccessor drawAccessor;

    private IndexAnalyzer analyzer;
    private SimpleCounter counter;
    /**
     * Creates a new instance of PkgTicketFilter.
     *
     * @param analyzerFactory
     *            the factory to use.
     * @param counterIndex
     *            the index to analyze.
     * @param valuesPerTicket
     *            number of values from which the index may be created.
     * @param minToPass
     *            minimum number of values.
     * @param maxToPass
     *            maximum number of values.
     * @param drawAccessor
     *            the draw accessor passed to the analyzer.
     * @param indexes
     *            the index allowed.
     */
    public PkgTicketFilter(IndexAnalyzerFactory analyzerFactory, int counterIndex, int valuesPerTicket, int minToPass, int maxToPass, DrawAccessor drawAccessor, Set<Integer> indexes) {
        this.analyzerFactory = analyzerFactory;
        this.counterIndex = counterIndex;
        this.minToPass = minToPass;
        this.maxToPass = maxToPass;
        this.indexes = indexes;
        this.valuesPerTicket = valuesPerTicket;
        this.drawAccessor = drawAccessor;
    }

    @Override
    public void prepare(TicketConfig config, Lookup context) throws IOException {
        // prepare must run before accept, because accept uses the analyzer and counter created
        // here.
        analyzer = analyzerFactory.createAnalyzer(config);
        PropertyFilter indexFilter = PropertyFilter.create(counterIndex);
        counter = new SimpleCounter(valuesPerTicket);
        // The fixed services come before the caller's context, so when both supply a type, the
        // analyzer gets this filter's property filter, counter factory and draw accessor.
        Lookup lookup = new ProxyLookup(new Lookup[] { Lookups.fixed(indexFilter, counter.createFactory(), this.drawAccessor),
                                                       context });
        analyzer.prepare(lookup);
    }

    @Override
    public boolean accept(TicketNumbers numbers) throws IOException {
        // One counter is reused for every ticket, so it is cleared first. Otherwise indexes from
        // earlier tickets would count again.
        counter.clear();
        analyzer.analyze(numbers);
        int passed = 0;

        // Each index is counted once per ticket. The loop stops as soon as the maximum is
        // exceeded. Example: allowed {1,4}, hit {1,4,7}, range 2..3 gives passed = 2, which is
        // accepted.
        for (int idx : counter.getIndexes()) {
            if (indexes.contains(idx)) {
                passed++;

                if (passed > maxToPass) {
                    return false;
                }
            }
        }

        return passed >= minToPass;
    }

    @Override
    public void finish() {
        // Safe to call twice or without prepare. Nulling the fields makes a second call do
        // nothing.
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
