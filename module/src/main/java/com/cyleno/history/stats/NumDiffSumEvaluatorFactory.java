/*
 * Builds one per-level difference-sum evaluator for each history level, plus one evaluator for the
 * total, all from the current settings depth.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.history.api.Settings;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public final class NumDiffSumEvaluatorFactory extends EvaluatorFactory<NumberEvaluator>
{
    public NumDiffSumEvaluatorFactory()
    {
        super(NbBundle.getMessage(NumDiffSumEvaluatorFactory.class, "LBL_NumDiffSumEvaluatorFactory"),
                      NbBundle.getMessage(NumDiffSumEvaluatorFactory.class, "Descr_NumDiffSumEvaluatorFactory"),
                      new HelpCtx(NumDiffSumEvaluatorFactory.class));
    }

    @Override
    public NumberEvaluator[] createEvaluators( TicketConfig config )
    {
        // One slot per level plus one extra slot for the total.
        NumberEvaluator[] res = new NumberEvaluator[ Settings.getCurrent().getDepth() + 1 ];
        for( int level = 0; level < res.length; level++ )
            res[level] = new NumDiffSumEvaluator(this, config, level);
        // The loop also fills the last slot, which is then replaced. With depth 3, for example,
        // slots 0 to 2 hold levels 0 to 2 and slot 3 holds the total evaluator.
        res[res.length-1] = new NumDiffSumTotalEvaluator(this, config);
        return res;
    }

    public boolean isSupported( TicketConfig config )
    {
        return true;
    }
}
