/*
 * Rates a ticket by the history sum at one level. prepare has to run before toNumber: it takes the
 * DrawAccessor from the lookup, builds the HistoryCalculator and keeps the latest sums. toNumber
 * sets each non-drawn ticket on those latest sums, and finish releases both.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.TicketSumHistory;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;

import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * For a ticket, the history sum at one level: a drawn ticket as of its own draw, any other ticket
 * as if it were the next draw.
 */
class SumEvaluator extends NumberEvaluator<Integer> {
    final int level;
    private final Settings settings;
    TicketSumHistory history;
    HistoryCalculator hc;
    DrawAccessor drawAccessor;

    public SumEvaluator(EvaluatorFactory factory, TicketConfig config, int level, Settings settings) {
        this(factory, NbBundle.getMessage(SumEvaluator.class, "LBL_SumEvaluator", level), config, level, settings);
    }

    /**
     * Lets callers pass their own display name; the public constructor passes the localized label
     * for the level.
     */
    SumEvaluator(EvaluatorFactory factory, String name, TicketConfig config, int level, Settings settings) {
        super(factory, name, config);
        this.level = level;
        this.settings = settings;
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        drawAccessor = lkp.lookup(DrawAccessor.class);
        hc = HistoryCalculator.create(drawAccessor, settings);
        history = hc.getLatestSums();
    }

    @Override
    protected Integer toNumber(TicketNumbers tn) {
        int index = drawAccessor.indexOf(tn);
        if (index < 0) {
            // The one history kept by prepare is reused for every ticket that is not a draw; the
            // ticket is set on it before the level's sum is read.
            history.setTicket(tn);
            return history.getSum(level);
        }
        // A drawn ticket reads the sums stored for its own draw index.
        return hc.getSums(index).getSum(level);
    }

    protected Comparable toValue(Number number) {
        return number.intValue();
    }

    public void finish() {
        hc = null;
        history = null;
    }
}
