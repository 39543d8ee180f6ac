/*
 * Builds one NumberDistanceIndexEvaluator per main number position plus one extra. Each gets a
 * position argument and a title formatted from the bundle key
 * LBL_NumberDistanceIndexEvaluatorTitle with two numeric arguments. Instances come from
 * createEvaluatorFactory, or from createAnalyzerFactory, which wraps a new instance with
 * EvaluatorAnalyzerFactory.create.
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
        super(NbBundle.getMessage (NumberDistanceIndexEvaluatorFactory.class, "LBL_NumberDistanceIndexEvaluatorFactory"),
                NbBundle.getMessage (NumberDistanceIndexEvaluatorFactory.class, "Descr_NumberDistanceIndexEvaluatorFactory"),
                new HelpCtx(NumberDistanceIndexEvaluatorFactory.class));
    }
    
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // The slot beyond the main number count is reserved for the evaluator created after the
        // loop.
        IndexEvaluator [] res = new IndexEvaluator[config.getMainNumberCount()+1];
        for (int i = 0; i < res.length -1; i++) {
            // Title arguments are i+1 and i, so six main numbers give the pairs (1,0) through
            // (6,5) for positions 0 to 5.
            String title = NbBundle.getMessage (NumberDistanceIndexEvaluator.class, "LBL_NumberDistanceIndexEvaluatorTitle",
                    i+1, i);
            res[i] = new NumberDistanceIndexEvaluator (this, config, i, title);
        }
        // The final evaluator gets position -1 and title arguments of the main number count and 1,
        // which for six main numbers is (6,1).
        String title = NbBundle.getMessage (NumberDistanceIndexEvaluator.class, "LBL_NumberDistanceIndexEvaluatorTitle",
                config.getMainNumberCount(), 1);
        res[res.length-1] = new NumberDistanceIndexEvaluator (this, config, -1, title);
        return res;
    }
    
    public boolean isSupported(TicketConfig config) {
        return true;
    }
    
    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory () {
        return new NumberDistanceIndexEvaluatorFactory();
    }
    
    public static IndexAnalyzerFactory createAnalyzerFactory () {
        return EvaluatorAnalyzerFactory.create (new NumberDistanceIndexEvaluatorFactory());
    }
}
