/*
 * Registers one number movement pattern evaluator, built from this factory and the ticket
 * configuration, and supports every configuration because isSupported returns true.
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
                new HelpCtx(NumberMovementPatternEvaluatorFactory.class));
    }

    public Evaluator[] createEvaluators(TicketConfig config) {
        // Each call returns a new one-element array holding a new evaluator.
        return new Evaluator[]{
                    new NumberMovementPatternEvaluator(this, config)
                };
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }

}
