/*
 * Provides a single low/high index evaluator for any ticket configuration. Because the constructor
 * is private, callers obtain instances only through the static methods, one returning the
 * evaluator factory and the other wrapping a new instance as an analyzer factory.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class LowHighIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private LowHighIndexEvaluatorFactory() {
        super(
            NbBundle.getMessage(LowHighIndexEvaluatorFactory.class, "LBL_LowHighIndexEvaluatorFactory"),
            NbBundle.getMessage(LowHighIndexEvaluatorFactory.class, "Descr_LowHighIndexEvaluatorFactory"),
            new HelpCtx(LowHighIndexEvaluatorFactory.class)
        );
    }
    
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // The evaluator receives the precomputed index size, so each possible count has its own
        // slot.
        int indexSize = getIndexSize(config);
        return new IndexEvaluator[]{

                    new LowHighIndexEvaluator(this, config, indexSize)
                };
    }
    
    public boolean isSupported(TicketConfig config) {
        // No configuration is rejected.
        return true;
    }
    
    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new LowHighIndexEvaluatorFactory();
    }
    
    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new LowHighIndexEvaluatorFactory());
    }

    /**
     * The size is one more than the main number count. For example, a 6-number ticket gives 7
     * slots, for counts 0 through 6.
     */
    private int getIndexSize(TicketConfig config) {
        // number freqencies per draw are 0, 1, 2 ... N
        return config.getMainNumberCount() + 1;
    }
}
