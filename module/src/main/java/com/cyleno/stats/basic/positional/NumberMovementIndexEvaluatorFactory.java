/*
 * Creates a NumberMovementIndexEvaluator for each main-number position, then puts a
 * SumOfNumberMovementEvaluator in the last slot, and accepts every configuration. All evaluators
 * share an index size that covers every signed change from -(range-1) to +(range-1). The
 * constructor is private, so instances come only from the static methods.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class NumberMovementIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {
   private NumberMovementIndexEvaluatorFactory() {
        super(NbBundle.getMessage(NumberMovementIndexEvaluatorFactory.class, "LBL_NumberMovementIndexEvaluatorFactory"),
                NbBundle.getMessage(NumberMovementIndexEvaluatorFactory.class, "Descr_NumberMovementIndexEvaluatorFactory"), new HelpCtx("com.cyleno.stats.basic.positional.NumberMovementIndexEvaluatorFactory"));
     }

    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // For a range of 49 this gives 2*48+1 = 97 indices, one for each change from -48 to +48.
        int indexSize=2*(config.getNumberRange()-1)+1;
        // The array has one slot more than the main-number count, to hold the sum evaluator.
        IndexEvaluator[] res=new IndexEvaluator[config.getMainNumberCount()+1];
        for (int i = 0; i < res.length; i++) {
            res[i]=new NumberMovementIndexEvaluator(this, config, indexSize, i);
        }
        // The last slot is set to a SumOfNumberMovementEvaluator whose index size is the
        // per-position size times the main-number count. For 6 numbers with a range of 49 that is
        // 97*6 = 582.
        res[res.length-1]=new SumOfNumberMovementEvaluator(this, config, indexSize*config.getMainNumberCount());
        return res;
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new NumberMovementIndexEvaluatorFactory();
    }

    /**
     * Wraps a newly built factory in an analyzer factory.
     */
    public static IndexAnalyzerFactory createAnalyzerFactory() {
         return EvaluatorAnalyzerFactory.create(new NumberMovementIndexEvaluatorFactory());
    }
}
