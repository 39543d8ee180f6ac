package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.api.Settings;
import com.cyleno.stats.api.EvaluatorFactory;

import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * For a ticket, the change of the history sum at one level: a drawn ticket against the draw
 * before it, any other ticket against the latest sums.
 */
class DifferencesEvaluator extends SumEvaluator {
    private int latestSum;

    public DifferencesEvaluator(EvaluatorFactory factory, TicketConfig config, int level, Settings settings) {
        super(factory, NbBundle.getMessage(DifferencesEvaluator.class, "LBL_DifferencesEvaluator", level), config, level, settings);
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        latestSum = history.getSum(level);
    }

    @Override
    protected Integer toNumber(TicketNumbers tn) {
        int index = drawAccessor.indexOf(tn);
        return super.toNumber(tn) - (index < 0 ? latestSum : hc.getSums(index - 1).getSum(level));
    }
}
