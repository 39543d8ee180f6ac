/*
 * Registers the number movement pattern evaluator, handing out a single
 * NumberMovementPatternEvaluator for each ticket config.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class NumberMovementPatternEvaluatorFactory extends EvaluatorFactory<Evaluator> {

    public NumberMovementPatternEvaluatorFactory() {
        super(
                NbBundle.getMessage(NumberMovementPatternEvaluatorFactory.class, "LBL_NumberMovementPatternEvaluatorFactory"),
                NbBundle.getMessage(NumberMovementPatternEvaluatorFactory.class, "Descr_NumberMovementPatternEvaluatorFactory"),
                new HelpCtx("com.cyleno.stats.basic.NumberMovementPatternEvaluatorFactory")
                );
    }


    @Override
    public Evaluator[] createEvaluators(TicketConfig config) {
        return new Evaluator [] {new NumberMovementPatternEvaluator(this, config)};
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Every config is accepted, because the evaluator compares only the positions that both
        // the ticket and the draw have.
        return true;
    }

}
