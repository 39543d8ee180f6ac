/*
 * Supplies two DigitsMovementPatternEvaluator instances, for tens and for units digits, for
 * configs whose largest number is 10 to 99.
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
            new HelpCtx("com.cyleno.stats.basic.DigitsMovementPatternEvaluatorFactory")
        );
    }

    public Evaluator[] createEvaluators(TicketConfig config) {
        // The array order is fixed: element 0 compares first digits and element 1 compares last
        // digits.
        return new Evaluator[] {
            new DigitsMovementPatternEvaluator(this, config, true),
            new DigitsMovementPatternEvaluator(this, config, false)
        };
    }

    @Override
    public boolean isSupported( TicketConfig config ) {
        // This is the same range test as DigitsIndexAnalyzerFactory and keeps every number at two
        // digits or fewer.
        return config.getMaxNumber() > 9 && config.getMaxNumber() < 100;
    }
}
