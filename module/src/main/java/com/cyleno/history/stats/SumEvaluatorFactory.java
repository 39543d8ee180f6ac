/*
 * Creates one SumEvaluator for each history level of the current settings. Each evaluator gets its
 * level index and the same Settings instance.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.history.api.Settings;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class SumEvaluatorFactory extends EvaluatorFactory<NumberEvaluator>
{
    public SumEvaluatorFactory()
    {
        super(NbBundle.getMessage(SumEvaluatorFactory.class, "LBL_SumEvaluatorFactory"),
                      NbBundle.getMessage(SumEvaluatorFactory.class, "Descr_SumEvaluatorFactory"),
                      new HelpCtx(SumEvaluatorFactory.class));
    }

    @Override
    public NumberEvaluator[] createEvaluators( TicketConfig config )
    {
        Settings settings = Settings.getCurrent();
        // Depth evaluators, for levels 0 to depth-1. A depth of 0 yields an empty array.
        NumberEvaluator[] res = new NumberEvaluator[ settings.getDepth() ];
        for( int i=0; i < res.length; i++ ) {
            // All evaluators share the Settings read once at the start of this call.
            res[i] = new SumEvaluator(this, config, i, settings);
        }
        return res;
    }

    public boolean isSupported( TicketConfig config )
    {
        return true;
    }
}
