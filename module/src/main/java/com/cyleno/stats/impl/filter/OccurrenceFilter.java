/*
 * Ticket filter that passes a ticket when enough of the value indexes it produces fall within a
 * fixed set of indexes. prepare builds an analyzer for the ticket configuration whose counter
 * records those indexes, accept resets the counter and analyzes one ticket, and onFinish finishes
 * and disposes both. accept depends on prepare having run first, since analyzer and counter are
 * created there.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.WnTicketFilter;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.impl.analyzer.PropertyFilter;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

class OccurrenceFilter extends WnTicketFilter {
    private final IndexAnalyzerFactory analyzerFactory;
    private final int                    counterIndex;
    private final int                    minToPass;
    private final int                    maxToPass;
    private final Set<Integer>           indexes;
    private final int                    valuesPerTicket;
    private IndexAnalyzer                analyzer;
    private SimpleCounter                counter;
    
    
    public OccurrenceFilter(DrawFilter drawFilter, IndexAnalyzerFactory analyzerFactory, int counterIndex, 
                                int valuesPerTicket, int minToPass, int maxToPass, int[] indexes) {
        super(drawFilter);
        this.analyzerFactory = analyzerFactory;
        this.counterIndex = counterIndex;
        this.minToPass = minToPass;
        this.maxToPass = maxToPass;

        // Duplicate entries in the indexes array become a single set member, so each one counts
        // once.
        this.indexes = new HashSet<Integer>( indexes.length );
        for( int i : indexes ) {
            this.indexes.add( i );
        }
        this.valuesPerTicket = valuesPerTicket;
    }

    protected void prepare( TicketConfig config, Lookup context, List<Draw> draws ) throws IOException {
        analyzer = analyzerFactory.createAnalyzer(config);
        PropertyFilter indexFilter = PropertyFilter.create(counterIndex);
        counter = new SimpleCounter(valuesPerTicket);
        DrawAccessor drawAccessor = DrawAccessor.create(draws, getDrawFilter());
        // The filter's own objects are placed before the caller's context, so a lookup for a type
        // that both provide returns the one built here.
        Lookup lkp = new ProxyLookup( new Lookup[] {
                                            Lookups.fixed(new Object[] {indexFilter, counter.createFactory(), drawAccessor} ),
                                            context} );
        analyzer.prepare( lkp );
    }

    public boolean accept(TicketNumbers t) throws IOException {
        counter.clear();
        analyzer.analyze(t);
        
        int passed = 0;
        for( int idx : counter.getIndexes() ) {
            if( indexes.contains(idx) ) {
                passed++;
                // Rejecting as soon as the count exceeds maxToPass means the final check needs
                // only the lower bound. With minToPass 2 and maxToPass 3, two or three matches
                // pass and a fourth match fails at once.
                if( passed > maxToPass ) {
                    return false;
                }
            }
        }
        return passed >= minToPass;
    }

    protected void onFinish() {
        // The analyzer is finished before it is disposed, and both fields are cleared, so a second
        // onFinish does nothing.
        if( null != analyzer ) {
            analyzer.finish();
            analyzer.dispose();
            analyzer = null;
        }
        if( null != counter ) {
            counter.dispose();
            counter = null;
        }
    }


}
