/*
 * Index evaluator that maps a ticket to the number of history levels whose sum changed by an
 * amount within the inclusive minRange..maxRange. prepare must run first. It builds a
 * HistoryCalculator from the DrawAccessor in the lookup and records the latest sums. toIndex
 * compares a drawn ticket's sums with those of the draw before it. For an undrawn ticket, it sets
 * the ticket on the shared latest history and compares with the recorded sums. finish releases the
 * calculator and the history.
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

import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * For a ticket, how many history levels have a sum change within minRange..maxRange: a drawn
 * ticket against the draw before it, any other ticket against the latest sums.
 */
class InRangeDiffCountIndexEvaluator extends IndexEvaluator {
    private final Settings settings;
    private final int minRange;
    private final int maxRange;
    private TicketSumHistory history;
    private HistoryCalculator hc;
    private DrawAccessor drawAccessor;
    private int[] latestSums;

    public InRangeDiffCountIndexEvaluator(EvaluatorFactory factory, TicketConfig config, Settings settings, int minRange, int maxRange) {
        super(factory, NbBundle.getMessage(InRangeDiffCountIndexEvaluator.class, "LBL_InRangeDiffCountIndexEvaluator", minRange, maxRange),
                config, settings.getDepth() + 1);
        this.settings = settings;
        this.minRange = minRange;
        this.maxRange = maxRange;
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        drawAccessor = lkp.lookup(DrawAccessor.class);
        hc = HistoryCalculator.create(drawAccessor, settings);
        history = hc.getLatestSums();
        // The sums are copied because setTicket in toIndex changes what history returns, and
        // undrawn tickets must be compared with the values from before any ticket was set.
        latestSums = new int[history.getDepth()];
        for (int i = 0; i < latestSums.length; i++) {
            latestSums[i] = history.getSum(i);
        }
    }

    protected int toIndex(TicketNumbers tn) {
        int index = drawAccessor.indexOf(tn);
        SumHistory sh = history;
        int[] prevSums = latestSums;
        if (index < 0) {
            history.setTicket(tn);
        } else {
            sh = hc.getSums(index);
            SumHistory prev = hc.getSums(index - 1);
            // A new array for each drawn ticket leaves latestSums unchanged for later undrawn
            // tickets.
            prevSums = new int[latestSums.length];
            for (int i = 0; i < prevSums.length; i++) {
                prevSums[i] = prev.getSum(i);
            }
        }
        int count = 0;
        for (int i = 0; i < prevSums.length; i++) {
            int diff = sh.getSum(i) - prevSums[i];
            // Example: with a range of -10..10 and changes of 3, 12 and -10, two levels count, so
            // the index is 2.
            if (diff >= minRange && diff <= maxRange) {
                count++;
            }
        }
        return count;
    }

    protected Comparable toValue(int valueIndex) {
        // The index is the count itself, so it is returned unchanged as the value.
        return valueIndex;
    }

    public void finish() {
        hc = null;
        history = null;
    }
}
