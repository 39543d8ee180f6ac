/*
 * Builds the same per-position DigitsMovementPatternIndexEvaluator set as
 * FDigitsMovementPatternIndexEvaluatorFactory, except that every evaluator gets the flag false.
 * The constructor is private, so instances come only from createEvaluatorFactory, or from
 * createAnalyzerFactory, which wraps a fresh factory with EvaluatorAnalyzerFactory.create. As with
 * the other factory, the largest number in the configuration has to exceed 9.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class LDigitsMovementPatternIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private LDigitsMovementPatternIndexEvaluatorFactory() {
        super(NbBundle.getMessage(LDigitsMovementPatternIndexEvaluatorFactory.class, "LBL_LastDigitsMovementPatternIndexEvaluatorFactory"), NbBundle.getMessage(LDigitsMovementPatternIndexEvaluatorFactory.class, "Descr_LastDigitsMovementPatternIndexEvaluatorFactory"), new HelpCtx(LDigitsMovementPatternIndexEvaluatorFactory.class));
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // One evaluator per main-number position, where slot i handles position i.
        IndexEvaluator[] res = new IndexEvaluator[config.getMainNumberCount()];
        for (int i = 0; i < res.length; i++) {
            res[i] = new DigitsMovementPatternIndexEvaluator(this, config, i, false);
        }
        return res;
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // With a maximum of 9 or less this returns false; with a maximum of 10 or more it returns
        // true.
        return config.getMaxNumber() > 9;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new LDigitsMovementPatternIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new LDigitsMovementPatternIndexEvaluatorFactory());
    }
}
