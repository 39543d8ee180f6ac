/*
 * Builds a pair of digits movement pattern evaluators for one ticket configuration, differing only
 * in a boolean flag, and offers them only when the largest number has two digits.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class DigitsMovementPatternEvaluatorFactory extends EvaluatorFactory<Evaluator> {

    public DigitsMovementPatternEvaluatorFactory() {
        super(
                NbBundle.getMessage(DigitsMovementPatternEvaluatorFactory.class, "LBL_DigitsMovementPatternEvaluatorFactory"),
                NbBundle.getMessage(DigitsMovementPatternEvaluatorFactory.class, "Descr_DigitsMovementPatternEvaluatorFactory"),
                new HelpCtx(DigitsMovementPatternEvaluatorFactory.class));
    }

    /**
     * Every call returns two new evaluators, the first built with the flag true and the second
     * with it false; what the flag selects is decided inside the evaluator.
     */
    public Evaluator[] createEvaluators(TicketConfig config) {
        return new Evaluator[]{
                    new DigitsMovementPatternEvaluator(this, config, true),
                    new DigitsMovementPatternEvaluator(this, config, false)
                };
    }

    public boolean isSupported(TicketConfig config) {
        // This is the same range test as in the digits index analyzer factory, so a maximum from
        // 10 to 99 passes.
        return config.getMaxNumber() > 9 && config.getMaxNumber() < 100;
    }

}
