/*
 * Creates a single LowHighIndexEvaluator for any config, with an index size of main number count
 * plus one. The constructor is private. Use createEvaluatorFactory for the evaluator factory, or
 * createAnalyzerFactory for an analyzer wrapper built through EvaluatorAnalyzerFactory. Each call
 * returns a new instance.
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
            new HelpCtx("com.cyleno.stats.basic.LowHighIndexEvaluatorFactory")
        );
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        int indexSize = getIndexSize( config );
        return new IndexEvaluator[] {
                new LowHighIndexEvaluator(this, config, indexSize)
        };
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Every config is accepted, since the low/high split needs only the largest number and the
        // main number count.
        return true;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new LowHighIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create( new LowHighIndexEvaluatorFactory() );
    }

    /**
     * Example: five main numbers give six slots, for 0 to 5 low numbers.
     */
    private int getIndexSize( TicketConfig config ) {
        // add one extra index for zero value (no low numbers in the ticket)
        return config.getMainNumberCount() + 1;
    }
}
