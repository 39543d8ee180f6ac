/*
 * Produces two KnightsMoveIndexEvaluator variants, per ticket and per position, for configs whose
 * largest number exceeds 10. The constructor is private. Obtain instances through
 * createEvaluatorFactory, or through createAnalyzerFactory, which wraps a new factory as an
 * IndexAnalyzerFactory via EvaluatorAnalyzerFactory.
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
            new HelpCtx("com.cyleno.stats.basic.KnightsMoveIndexEvaluatorFactory")
        );
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // Order: false (match any number of the previous draw) comes first, true (match the same
        // position) second.
        return new IndexEvaluator[] {
            new KnightsMoveIndexEvaluator( this, config, false ),
            new KnightsMoveIndexEvaluator( this, config, true )
        };
    }

    public boolean isSupported(TicketConfig config) {
        return config.getMaxNumber() > 10;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new KnightsMoveIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create( new KnightsMoveIndexEvaluatorFactory() );
    }

}
