/*
 * Decides whether a ticket passes a statistical filter by comparing the value indexes the ticket
 * produces against conditions built from past draws. The first of overlapping prepare calls
 * analyzes the draws once, takes the resulting IntervalCounter and turns each Condition into an
 * AppliedCondition. Every prepare call then builds its own ticket analyzer that reads through the
 * same draw accessor. Callers run accept for each ticket and call finish once per prepare, and a
 * count guarded by LOCK releases the shared draw analyzer only when the last caller finishes.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.impl.WnAccessor;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.analyzer.PropertyFilter;
import com.cyleno.stats.impl.counter.Counter;
import com.cyleno.stats.impl.counter.IntervalCounter;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

class FilterImpl {
    private final IndexAnalyzerFactory  analyzerFactory;
    private final int                   counterIndex;
    private final int                   minToPass;
    private final int                   maxToPass;
    private IndexAnalyzer               drawAnalyzer;
    private IntervalCounter             intervalCounter;
    private final Condition[]               conditions;
    /**
     * True requires every condition to accept a value index; false needs only one.
     */
    private final boolean               matchAll;
    private AppliedCondition[]          appliedConditions;
    private final Object                LOCK = new Object();
    /**
     * Number of prepare calls not yet matched by finish; it is changed only while holding LOCK.
     */
    private int                         prepareCounter = 0;
    
    FilterImpl(IndexAnalyzerFactory analyzerFactory, int counterIndex, Condition[] conditions, boolean matchAll, 
            int minToPass, int maxToPass) {
        this.analyzerFactory = analyzerFactory;
        this.counterIndex = counterIndex;
        this.minToPass = minToPass;
        this.maxToPass = maxToPass;

        // Holds results of Condition.copy, one per element of the caller's array, rather than the
        // caller's own objects.
        this.conditions = new Condition[ conditions.length ];
        for( int i = 0; i < conditions.length; i++ ) {
            this.conditions[ i ] = conditions[ i ].copy();
        }
        this.matchAll = matchAll;
    }

    protected IndexAnalyzer prepare( TicketConfig config, Lookup context, List<Draw> draws,
            DrawFilter drawFilter) throws IOException {
        IndexAnalyzer               ticketAnalyzer;
        TaskController              controller = context.lookup( TaskController.class );
        
        synchronized(LOCK) {
            // Only the first of overlapping prepare calls analyzes the draws. Later calls reuse
            // drawAnalyzer, intervalCounter and appliedConditions until finish brings the count
            // back down.
            if( ++prepareCounter == 1 ) {
                TicketConfig wnConfig = drawFilter.getDrawConfig();
                DrawAccessor drawAccessor = ApiAccessor.DEFAULT.createDrawAccessor( draws, drawFilter, draws );
            
                drawAnalyzer = analyzerFactory.createAnalyzer( wnConfig, counterIndex );
                analyzeDraws( drawAnalyzer, controller, drawAccessor );

                Counter counter = ApiAccessor.DEFAULT.getCounter( drawAnalyzer, 0 );
                // The draw analyzer was prepared with the interval counter factory, so its first
                // counter is expected to be an IntervalCounter. With assertions disabled, any
                // other type fails at the cast instead.
                assert counter instanceof IntervalCounter;
                intervalCounter = (IntervalCounter) counter;
                appliedConditions = new AppliedCondition[ conditions.length ];
                for( int i = 0; i < appliedConditions.length; i++ ) {
                    appliedConditions[ i ] = conditions[ i ].apply(intervalCounter);
                }
            }

            // Each caller gets its own ticket analyzer, and it is given the shared draw analyzer's
            // accessor, so tickets are measured against the same draws.
            ticketAnalyzer = analyzerFactory.createAnalyzer( config, counterIndex );
            SimpleCounter ticketCounter = new SimpleCounter( 
                    ApiAccessor.DEFAULT.getValuesPerTicket( ticketAnalyzer, counterIndex) );
            PropertyFilter indexFilter = PropertyFilter.create(counterIndex);

            Counter.Factory counterFactory = ticketCounter.createFactory();
            Lookup            lkp    = Lookups.fixed( new Object[] {
                counterFactory, controller, ApiAccessor.DEFAULT.getDrawAccessor(drawAnalyzer), 
                indexFilter } );
            ticketAnalyzer.prepare(lkp);
        }
        return ticketAnalyzer;
    }

    public boolean accept(TicketNumbers t, IndexAnalyzer ticketAnalyzer, SimpleCounter ticketCounter) {
        // Clearing first means getIndexes afterwards reflects only the ticket analyzed here.
        ticketCounter.clear();

        try {
            ticketAnalyzer.analyze(t);
            return accept( ticketCounter.getIndexes() );
        } catch( IOException ioE ) {
            Logger.getLogger( FilterImpl.class.getName() ).log( Level.WARNING,  
                NbBundle.getMessage( FilterImpl.class, "Err_AnalyzeTicket" ), ioE );
            return false;
        }
    }

    protected void finish() {
        synchronized( LOCK ) {
            // Only the finish that brings the count to zero or below disposes the shared draw
            // analyzer; intervalCounter and appliedConditions are left as they are.
            if( --prepareCounter > 0 ) {
                return;
            }
            if( null != drawAnalyzer ) {
                drawAnalyzer.dispose();
                drawAnalyzer = null;
            }
        }
    }

    private boolean accept( Collection<? extends Integer> indexes ) {
        int passed = 0;

        for( Integer i : indexes ) {
            if( accept(i) ) {
                passed++;
                // Stops as soon as the count exceeds maxToPass. With minToPass 1 and maxToPass 2,
                // three passing indexes return false at the third; one or two return true, and
                // none returns false.
                if( passed > maxToPass ) {
                    return false;
                }
            }
        }
        return (passed >= minToPass && passed <= maxToPass);
    }

    private boolean accept( int valueIndex ) {
        for( AppliedCondition ac : appliedConditions ) {
            boolean accepted = ac.accept(valueIndex);
            if( matchAll && !accepted ) {
                return false;
            }
            if( !matchAll && accepted ) {
                return true;
            }
        }
        // Reached only if no condition ended the loop. With matchAll, every condition accepted or
        // there were none, so the result is true; without it, none accepted, so the result is
        // false.
        return matchAll;
    }

    private void analyzeDraws( IndexAnalyzer analyzer, TaskController controller, DrawAccessor drawAccessor ) throws IOException {
        Lookup lkp = Lookups.fixed( new Object[] {
            PropertyFilter.create(counterIndex), 
            drawAccessor, 
            controller,
            IntervalCounter.getIntervalFactory()} );
        analyzer.prepare(lkp);

        for( Draw d : ApiAccessor.DEFAULT.getDrawsToAnalyze(drawAccessor) ) {
            // A cancel request stops the loop, but finish still runs over the draws analyzed so
            // far.
            if( null != controller && controller.isCancelRequested() ) {
                break;
            }
            
            TicketNumbers tn = WnAccessor.DEFAULT.draw2ticket(d);
            analyzer.analyze(tn);
        }

        analyzer.finish();
    }

    /* package */ Condition[] getConditions() {
        return conditions;
    }

    /* package */ IndexAnalyzer getDrawAnalyzer() {
        return drawAnalyzer;
    }

    /* package */ IntervalCounter getIntervalCounter() {
        return intervalCounter;
    }

    /* package */ int getPrepareCounter() {
        return prepareCounter;
    }

    /* package */ void setConditions( AppliedCondition[] conditions ) {
        appliedConditions = conditions;
    }
}
