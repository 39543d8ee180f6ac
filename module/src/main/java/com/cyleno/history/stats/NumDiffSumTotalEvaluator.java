/*
 * Rates a ticket with one integer: the per-level values of the inherited sum helper, added over
 * every level of the history that historyBefore returns for it.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.api.NumberHistory;
import com.cyleno.stats.api.EvaluatorFactory;

import org.openide.util.NbBundle;

/** For a ticket, the sum of its main numbers' history differences over all levels. */
class NumDiffSumTotalEvaluator extends NumDiffSumEvaluator {

    public NumDiffSumTotalEvaluator(EvaluatorFactory factory, TicketConfig config) {
        super(factory, NbBundle.getMessage(NumDiffSumTotalEvaluator.class, "LBL_NumDiffSumTotalEvaluator"), config, 0);
    }

    @Override
    protected Number toNumber(TicketNumbers tn) {
        NumberHistory history = historyBefore(tn);
        int total = 0;
        // With depth 3 this adds the values at levels 0, 1 and 2; depth 0 leaves the total at 0.
        for (int level = 0; level < history.getDepth(); level++) {
            total += sum(history, tn, level);
        }
        return total;
    }
}
