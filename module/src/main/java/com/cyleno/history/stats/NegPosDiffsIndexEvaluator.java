/*
 * Counts how many history sum levels of a ticket fell, or rose, against a reference. prepare must
 * run before toIndex: it looks up the DrawAccessor, builds a HistoryCalculator and copies the
 * latest sum of each level into latestSums. For a ticket that indexOf does not find among past
 * draws, toIndex sets the ticket on the shared history and compares each level with that copy. For
 * a past draw, it compares the draw's sums with those of the preceding draw. The negativeDiffs
 * flag picks which of the two counts is returned.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.SumHistory;
import com.cyleno.history.api.TicketSumHistory;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;

import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class NegPosDiffsIndexEvaluator extends IndexEvaluator
{
    private final PresentationHints hints = PresentationHints.create();
    private final boolean negativeDiffs;
    private final Settings settings = Settings.getCurrent();
    private TicketSumHistory history;
    private HistoryCalculator hc;
    private DrawAccessor drawAccessor;
    /**
     * Filled in prepare before any setTicket call. toIndex reads sums from the same history object
     * after setting a ticket on it, so this copy keeps a fixed baseline.
     */
    private int[] latestSums;

    public NegPosDiffsIndexEvaluator( EvaluatorFactory factory, TicketConfig config, 
            int indexSize, boolean negativeDiffs )
    {
        super(factory, NbBundle.getMessage(NegPosDiffsIndexEvaluator.class, 
                negativeDiffs ? "LBL_NegDiffsIndexEvaluator" : "LBL_PosDiffsIndexEvaluator"),
             config, indexSize );
        this.negativeDiffs = negativeDiffs;
    }
    
    @Override
    public void prepare( Lookup lkp ) throws IOException {
        super.prepare (lkp );
        drawAccessor = lkp.lookup(DrawAccessor.class);
        hc = HistoryCalculator.create( drawAccessor, settings );
        history = hc.getLatestSums();
        // The history depth sets the number of levels compared in both branches of toIndex.
        latestSums = new int[history.getDepth()];
        for( int i=0; i < latestSums.length; i++ ) {
            latestSums[i] = history.getSum(i);
        }
    }

    protected int toIndex( TicketNumbers tn )
    {
        int index = drawAccessor.indexOf(tn);
        int negCount = 0;
        int posCount = 0;
        if( index < 0 ) {
            // ticket is not a past draw: compare its sums with the latest sums
            history.setTicket(tn);
            for( int i=0; i < latestSums.length; i++ ) {
                int sum = history.getSum(i);
                // Example: latest sums {100, 95, 110} and ticket sums {98, 95, 120} give diffs -2,
                // 0 and +10, so negCount is 1 and posCount is 1. A zero diff counts toward
                // neither.
                int diff = sum - latestSums[i];
                if( diff < 0 )
                    negCount++;
                else if( diff > 0 ) 
                    posCount++;
            }
        } else {
            // past draw: compare its sums with those of the preceding draw
            SumHistory sh = hc.getSums(index);
            SumHistory prev = hc.getSums(index-1);
            // The loop bound is the cached depth, so both branches compare the same number of
            // levels.
            for( int i=0; i < latestSums.length; i++ ) {
                int sum = sh.getSum(i);
                int diff = sum - prev.getSum(i);
                if( diff < 0 )
                    negCount++;
                else if( diff > 0 ) 
                    posCount++;
            }
        }
        // The result lies between 0 and latestSums.length, and it doubles as the index bucket.
        return negativeDiffs ? negCount : posCount;
    }

    protected Comparable toValue( int valueIndex )
    {
        // The bucket index is itself the count, so it is shown unchanged.
        return valueIndex;
    }

    /**
     * Drops the calculator and history, so prepare must run again before toIndex is used.
     */
    public void finish() {
        hc = null;
        history = null;
    }

    public PresentationHints getPresentationHints()
    {
        return hints;
    }
}
