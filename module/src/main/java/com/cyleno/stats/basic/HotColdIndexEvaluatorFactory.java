/*
 * Builds two HotColdIndexEvaluator instances, hot and cold, that share one index size, for configs
 * with a single main pool. The constructor is private. Instances come from createEvaluatorFactory,
 * or from createAnalyzerFactory, which wraps a new factory through EvaluatorAnalyzerFactory.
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
            NbBundle.getMessage(HotColdIndexEvaluatorFactory.class, "Descr_HotColdIndexEvaluatorFactory"),
            new HelpCtx("com.cyleno.stats.basic.HotColdIndexEvaluatorFactory")
        );
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        int indexSize = getIndexSize( config );
        // Element 0 counts hot numbers and element 1 counts cold numbers.
        return new IndexEvaluator[] {
            new HotColdIndexEvaluator(this, config, indexSize, true),
            new HotColdIndexEvaluator(this, config, indexSize, false)
        };
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return config.isSingleMainPool();
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new HotColdIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create( new HotColdIndexEvaluatorFactory() );
    }

    /**
     * Example: six main numbers give seven slots, for counts 0 through 6, which is exactly the
     * range toIndex can return.
     */
    private int getIndexSize( TicketConfig config ) {
        // add one extra index for zero value (no hot/cold numbers in the ticket)
        return config.getMainNumberCount() + 1;
    }
}
