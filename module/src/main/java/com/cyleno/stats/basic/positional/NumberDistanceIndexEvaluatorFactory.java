/*
 * Creates a NumberDistanceIndexEvaluator for each main-number position, plus one extra evaluator
 * for the span between the last and the first number, and accepts every configuration. The
 * constructor is private, so instances come only from the static factory methods.
 * createAnalyzerFactory wraps a new factory with EvaluatorAnalyzerFactory.create.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class NumberDistanceIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {
    private NumberDistanceIndexEvaluatorFactory() {
        super(NbBundle.getMessage(NumberDistanceIndexEvaluatorFactory.class, "LBL_NumberDistanceIndexEvaluatorFactory"),
                NbBundle.getMessage(NumberDistanceIndexEvaluatorFactory.class, "Descr_NumberDistanceIndexEvaluatorFactory"), new HelpCtx("com.cyleno.stats.basic.positional.NumberDistanceIndexEvaluatorFactory"));
     }

    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // One slot more than the main-number count: a six-number configuration gets seven
        // evaluators.
        IndexEvaluator[] res=new IndexEvaluator[config.getMainNumberCount()+1];
        for(int i=0;i<res.length-1;i++) {
            // The title receives the positions i+1 and i, so slot 2 is titled with 3 and 2,
            // matching the gap that the evaluator measures.
            String title=NbBundle.getMessage(NumberDistanceIndexEvaluator.class, "LBL_NumberDistanceIndexEvaluatorTitle", i+1, i);
            res[i]=new NumberDistanceIndexEvaluator(this, config, i, title);
        }
        // The final slot uses position -1, which the evaluator reads as the span from the first to
        // the last number. Its title receives the main-number count and 1.
        String title=NbBundle.getMessage(NumberDistanceIndexEvaluator.class, "LBL_NumberDistanceIndexEvaluatorTitle", config.getMainNumberCount(), 1);
        res[res.length-1]=new NumberDistanceIndexEvaluator(this, config, -1, title);
        return res;
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new NumberDistanceIndexEvaluatorFactory();
    }
    
    /**
     * Each call builds a new factory to wrap.
     */
    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new NumberDistanceIndexEvaluatorFactory());
    }
    
}
