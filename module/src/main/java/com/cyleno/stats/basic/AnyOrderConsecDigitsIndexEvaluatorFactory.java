/*
 * Provides the first-digit and last-digit evaluators for consecutive digits in any order. Both
 * static methods return a new factory instance, and configurations are accepted only when the
 * highest number is from 10 to 99.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class AnyOrderConsecDigitsIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private AnyOrderConsecDigitsIndexEvaluatorFactory() {
        super(NbBundle.getMessage(AnyOrderConsecDigitsIndexEvaluatorFactory.class, "LBL_AnyOrderConsecDigitsIndexEvaluatorFactory"), 
              NbBundle.getMessage(AnyOrderConsecDigitsIndexEvaluatorFactory.class, "Descr_AnyOrderConsecDigitsIndexEvaluatorFactory"),
              new HelpCtx("com.cyleno.stats.basic.AnyOrderConsecDigitsIndexEvaluatorFactory"));
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // The true flag selects first digits and the false flag selects last digits.
        return new IndexEvaluator[] {
            new AnyOrderConsecDigitsIndexEvaluator(this, config, true),
            new AnyOrderConsecDigitsIndexEvaluator(this, config, false)
        };
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Numbers below 100 split into exactly two digits by dividing by 10 and taking the
        // remainder. A maximum of 10 or more ensures a tens digit exists.
        return config.getMaxNumber() > 9 && config.getMaxNumber() < 100;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new AnyOrderConsecDigitsIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
        // Wraps a new factory so the analyzer uses the same evaluators as createEvaluatorFactory.
        return EvaluatorAnalyzerFactory.create(new AnyOrderConsecDigitsIndexEvaluatorFactory());
    }
}
