/*
 * Offers two knights move index evaluators for each ticket configuration, one built with the flag
 * false and one with it true, but only when the largest number is above 10. The constructor is
 * private, so instances come only from the static methods. One method returns a plain evaluator
 * factory, and the other wraps a new instance through EvaluatorAnalyzerFactory into an analyzer
 * factory.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class KnightsMoveIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {


    private KnightsMoveIndexEvaluatorFactory() {
        super(
            NbBundle.getMessage(KnightsMoveIndexEvaluatorFactory.class, "LBL_KnightsMoveIndexEvaluatorFactory"),
            NbBundle.getMessage(KnightsMoveIndexEvaluatorFactory.class, "Descr_KnightsMoveIndexEvaluatorFactory"),
            new HelpCtx(KnightsMoveIndexEvaluatorFactory.class)
        );
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        return new IndexEvaluator[]{
                    new KnightsMoveIndexEvaluator(this, config, false),
                    new KnightsMoveIndexEvaluator(this, config, true)
                };
    }
    
    @Override
    public boolean isSupported(TicketConfig config) {
        // The test is strictly greater than, so a maximum of 10 is rejected and 11 is accepted.
        return config.getMaxNumber() > 10;
    }
    
    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new KnightsMoveIndexEvaluatorFactory();
    }
    
    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new KnightsMoveIndexEvaluatorFactory());
    }
    
}
