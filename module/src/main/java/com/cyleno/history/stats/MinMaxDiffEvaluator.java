/*
 * Rates a ticket by the smallest or the largest change its addition causes in the level sums,
 * across all history levels; minDiff chooses which. prepare must run first, because it looks up
 * the DrawAccessor, builds the HistoryCalculator and copies the latest sums. A ticket that is not
 * a past draw is applied to the latest history and compared with those copied sums, while a past
 * draw is compared with the sums of the draw before it.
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
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.ui.api.PresentationHints;

import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class MinMaxDiffEvaluator extends NumberEvaluator<Integer> {
    private final PresentationHints hints = PresentationHints.create();
    private final boolean minDiff;
    private final Settings settings;
    private TicketSumHistory history;
    private HistoryCalculator hc;
    private DrawAccessor drawAccessor;
    /**
     * Copy of the latest sums, kept apart from history because setTicket changes what history
     * reports.
     */
    private int[] latestSums;
    
    public MinMaxDiffEvaluator(EvaluatorFactory factory,TicketConfig config,boolean minDiff) {
        super(factory,NbBundle.getMessage(MinMaxDiffEvaluator.class,minDiff ? "LBL_MinDiffEvaluator" : "LBL_MaxDiffEvaluator"),config);
        this.minDiff = minDiff;
        settings = Settings.getCurrent();
    }
    
    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        drawAccessor = lkp.lookup(DrawAccessor.class);
        hc = HistoryCalculator.create(drawAccessor, settings);
        history = hc.getLatestSums();
        latestSums = new int[history.getDepth()];
        for(int i =0; i <latestSums.length; i++ ) {
            latestSums[i] = history.getSum(i);
        }
    }

    @Override
    protected Integer toNumber(TicketNumbers tn) {
        int index = drawAccessor.indexOf(tn);
        // With zero levels, these starting values are returned unchanged.
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        if( index < 0 ) {
            history.setTicket(tn);
            for(int i =0; i <latestSums.length; i++ ) {
                int sum =history.getSum(i);
                int diff = sum - latestSums[i];
                if( diff < min ) {
                    min = diff;
                }
                if( diff > max ) {
                    max = diff;
                }
            }
        }else {
            // For a past draw, the changes run from the previous draw's sums to its own; for
            // example, level changes of 3, -2 and 5 give -2 as min and 5 as max.
            SumHistory sh = hc.getSums(index);
            SumHistory prev = hc.getSums(index-1);
            for(int i =0; i <latestSums.length; i++ ) {
                int sum =sh.getSum(i);
                int diff = sum - prev.getSum(i);
                if( diff < min ) {
                    min = diff;
                }
                if( diff > max ) {
                    max = diff;
                }
            }
        }
        return  minDiff ? min : max;
    }
    
    protected Comparable toValue(Number number) {
        return number.intValue();
    }
    
    /**
     * Drops the calculator and the history, while latestSums and drawAccessor stay until the next
     * prepare replaces them.
     */
    public void finish() {
        hc = null;
        history = null;
    }
    
    public PresentationHints getPresentationHints() {
        return hints;
    }
    
}
