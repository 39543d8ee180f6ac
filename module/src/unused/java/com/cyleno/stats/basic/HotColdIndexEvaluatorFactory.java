/*
 * Creates the hot-numbers and cold-numbers evaluators for configurations with a single main pool.
 * The constructor is private, so instances come only from the two static methods, which return
 * either the factory itself or the factory wrapped as an analyzer factory.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class HotColdIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private HotColdIndexEvaluatorFactory() {
        super(
            NbBundle.getMessage(HotColdIndexEvaluatorFactory.class, "LBL_HotColdIndexEvaluatorFactory"),
            NbBundle.getMessage(HotColdIndexEvaluatorFactory.class, "Descr_HotColdIndexEvaluatorFactory"), new HelpCtx(HotColdIndexEvaluatorFactory.class));
    }

    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        int indexSize = getIndexSize(config);
        // The hot evaluator comes first and the cold one second, and both use the same index size.
        return new IndexEvaluator[]{
                    new HotColdIndexEvaluator(this, config, indexSize, true),
                    new HotColdIndexEvaluator(this, config, indexSize, false)
                };
    }
    
    public boolean isSupported(TicketConfig config) {
        return config.isSingleMainPool();
    }
    
    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new HotColdIndexEvaluatorFactory();
    }
    
    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new HotColdIndexEvaluatorFactory());
    }

    /**
     * A ticket with N main numbers can hold from 0 to N hot or cold numbers, so it needs N + 1
     * slots. For example, a 5-number ticket needs 6 slots.
     */
    private int getIndexSize(TicketConfig config) {
        // number freqencies per draw are 0, 1, 2 ... N
        return config.getMainNumberCount() + 1;
    }
}
