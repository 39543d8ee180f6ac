package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.NumberHistory;
import com.cyleno.history.api.Settings;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;

import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * For a ticket, the sum of its main numbers' history differences at one level, read from the
 * history before the ticket: the latest one, or for a drawn ticket the one before its draw.
 */
class NumDiffSumEvaluator extends NumberEvaluator<Number> {
    private final int level;
    private HistoryCalculator hc;
    private DrawAccessor drawAccessor;

    public NumDiffSumEvaluator(EvaluatorFactory factory, TicketConfig config, int level) {
        this(factory, NbBundle.getMessage(NumDiffSumEvaluator.class, "LBL_NumDiffSumEvaluator", level), config, level);
    }

    NumDiffSumEvaluator(EvaluatorFactory factory, String name, TicketConfig config, int level) {
        super(factory, name, config);
        this.level = level;
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        drawAccessor = lkp.lookup(DrawAccessor.class);
        hc = HistoryCalculator.create(drawAccessor, Settings.getCurrent());
    }

    /** The number history the ticket's numbers are read from. */
    NumberHistory historyBefore(TicketNumbers tn) {
        int index = drawAccessor.indexOf(tn);
        return index < 0 ? hc.getLatestNumbers() : hc.getNumbers(index - 1);
    }

    static int sum(NumberHistory history, TicketNumbers tn, int level) {
        int sum = 0;
        for (int j = 0; j < tn.getMainNumberCount(); j++) {
            sum += history.getDifference(level, tn.getNumberAt(j), tn.getConfig().getMainNumberPoolId(j));
        }
        return sum;
    }

    @Override
    protected Number toNumber(TicketNumbers tn) {
        return sum(historyBefore(tn), tn, level);
    }

    protected Comparable toValue(Number number) {
        return number.intValue();
    }

    public void finish() {
        hc = null;
    }
}
