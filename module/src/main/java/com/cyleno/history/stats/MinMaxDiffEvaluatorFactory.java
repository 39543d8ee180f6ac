/*
 * Supplies the two min/max difference evaluators for any ticket configuration, with name,
 * description and help from the bundle.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public final class MinMaxDiffEvaluatorFactory extends EvaluatorFactory<NumberEvaluator> {
        
    public MinMaxDiffEvaluatorFactory() {
        super ( 
            NbBundle.getMessage(MinMaxDiffEvaluatorFactory.class, "LBL_MinMaxDiffEvaluatorFactory"),
            NbBundle.getMessage(MinMaxDiffEvaluatorFactory.class, "Descr_MinMaxDiffEvaluatorFactory"),
            new HelpCtx(MinMaxDiffEvaluatorFactory.class)
        );
    }

    @Override
    public NumberEvaluator[] createEvaluators(TicketConfig config) {
        // The order is fixed: the minimum-difference evaluator first, then the maximum.
        return new NumberEvaluator[] {
            new MinMaxDiffEvaluator(this,config,true),
            new MinMaxDiffEvaluator(this,config,false)
        };
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }
}
