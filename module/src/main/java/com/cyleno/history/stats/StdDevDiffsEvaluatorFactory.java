/*
 * Supplies a single StdDevDiffsEvaluator for any config, independent of the settings depth.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public final class StdDevDiffsEvaluatorFactory extends EvaluatorFactory<NumberEvaluator>
{
    public StdDevDiffsEvaluatorFactory()
    {
        super(NbBundle.getMessage(StdDevDiffsEvaluatorFactory.class, "LBL_StdDevDiffsEvaluatorFactory"),
                      NbBundle.getMessage(StdDevDiffsEvaluatorFactory.class, "Descr_StdDevDiffsEvaluatorFactory"),
                      new HelpCtx(StdDevDiffsEvaluatorFactory.class));
    }

    @Override
    public NumberEvaluator[] createEvaluators( TicketConfig config )
    {
        // Always a one-element array, so callers get exactly one evaluator whatever the config.
        return new NumberEvaluator[]{new StdDevDiffsEvaluator(this, config)};
    }

    public boolean isSupported(TicketConfig config) {
        return true;    
    }

}
