/*
 * Supplies one MovementPatternIndexEvaluator for each main-number position, and accepts every
 * configuration. The constructor is private, so instances come only from createEvaluatorFactory,
 * or from createAnalyzerFactory, which passes a fresh factory to EvaluatorAnalyzerFactory.create.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class MovementPatternIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {
    private MovementPatternIndexEvaluatorFactory() {
        super(NbBundle.getMessage(MovementPatternIndexEvaluatorFactory.class, "LBL_MovementPatternIndexEvaluatorFactory"),
                NbBundle.getMessage(MovementPatternIndexEvaluatorFactory.class, "Descr_MovementPatternIndexEvaluatorFactory"), new HelpCtx(MovementPatternIndexEvaluatorFactory.class));
     }

     @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // The evaluator in slot i compares position i of a ticket with position i of the preceding
        // draw.
        IndexEvaluator[] res=new IndexEvaluator[config.getMainNumberCount()];
        for (int i = 0; i < res.length; i++) {
            res[i]=new MovementPatternIndexEvaluator(this, config, i);
        }
        return res;
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // The movement comparison needs no particular number range, so every configuration is
        // accepted.
        return true;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new MovementPatternIndexEvaluatorFactory();
    }

    /**
     * Returns an analyzer factory around a new instance, separate from any instance returned by
     * createEvaluatorFactory.
     */
    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new MovementPatternIndexEvaluatorFactory());
    }

}
