/*
 * Gives a ticket a decimal value: the standard deviation of the level-0 differences its main
 * numbers have in the history historyBefore returns, with each number looked up in its own main
 * pool.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.api.NumberHistory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.util.StdDev;

import org.openide.util.NbBundle;

/** For a ticket, the standard deviation of its main numbers' level-0 history differences. */
class StdDevDiffsEvaluator extends NumDiffSumEvaluator {

    public StdDevDiffsEvaluator(EvaluatorFactory factory, TicketConfig config) {
        super(factory, NbBundle.getMessage(StdDevDiffsEvaluator.class, "LBL_StdDevDiffsEvaluator"), config, 0);
    }

    @Override
    protected Number toNumber(TicketNumbers tn) {
        NumberHistory history = historyBefore(tn);
        StdDev stdDev = new StdDev();
        for (int j = 0; j < tn.getMainNumberCount(); j++) {
            // One value per main number, so 6 main numbers feed 6 differences into the StdDev.
            stdDev.add(history.getDifference(0, tn.getNumberAt(j), tn.getConfig().getMainNumberPoolId(j)));
        }
        return stdDev.result();
    }

    @Override
    protected Comparable toValue(Number number) {
        // The result is fractional, so it is shown as a decimal and not as an integer.
        return ValueSupport.decimal(number.doubleValue());
    }
}
