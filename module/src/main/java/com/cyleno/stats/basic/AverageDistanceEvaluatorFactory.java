/*
 * Registers the average-distance statistic with a localized label, a description and a help
 * context, and hands out a single AverageDistanceEvaluator bound to this factory for any ticket
 * configuration.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Creates {@link AverageDistanceEvaluator}s
 * 
 */
public final class AverageDistanceEvaluatorFactory extends EvaluatorFactory<NumberEvaluator> {
    
    public AverageDistanceEvaluatorFactory() {
        super(  NbBundle.getMessage(AverageDistanceEvaluatorFactory.class, "LBL_AverageDistanceEvaluatorFactory"),  //NOI18N
                NbBundle.getMessage(AverageDistanceEvaluatorFactory.class, "Descr_AverageDistanceEvaluatorFactory"),  //NOI18N
                new HelpCtx("com.cyleno.stats.basic.AverageDistanceEvaluatorFactory"));  //NOI18N
    }

    public NumberEvaluator[] createEvaluators(TicketConfig cfg) {
        // Each call builds a new evaluator, so every configuration gets its own instance.
        return new NumberEvaluator[] { new AverageDistanceEvaluator(this, cfg) };
    }

    public boolean isSupported(TicketConfig cfg) {
        return true;
    }
}
