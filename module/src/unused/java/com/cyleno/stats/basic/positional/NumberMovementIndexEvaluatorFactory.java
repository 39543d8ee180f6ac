/*
 * Builds one NumberMovementIndexEvaluator for each main number position and puts a
 * SumOfNumberMovementEvaluator in the last array slot. All of them use one index size derived from
 * the configuration's number range. Access is through createEvaluatorFactory, or through
 * createAnalyzerFactory, which wraps a new instance with EvaluatorAnalyzerFactory.create.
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
        super(NbBundle.getMessage (NumberMovementIndexEvaluatorFactory.class, "LBL_NumberMovementIndexEvaluatorFactory"),
                NbBundle.getMessage (NumberMovementIndexEvaluatorFactory.class, "Descr_NumberMovementIndexEvaluatorFactory"),
                new HelpCtx(NumberMovementIndexEvaluatorFactory.class));
    }
    
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        int indexSize ;
        // This equals the count of integers from -(range-1) to range-1, so a range of 49 gives
        // 2*48+1 = 97.
        indexSize =( 2 * (config.getNumberRange() - 1)) + 1;
        IndexEvaluator [] res = new IndexEvaluator[config.getMainNumberCount()+1];
        for (int i = 0; i < res.length; i++) {
            res[i] = new NumberMovementIndexEvaluator (this, config, indexSize, i);
        }
        // The sum evaluator's index size scales with the number of positions, for example 97 * 6 =
        // 582 for six main numbers, and it ends up in the array's final slot.
        res[res.length - 1] = new SumOfNumberMovementEvaluator (this, config, indexSize*config.getMainNumberCount());
        return res;
    }
    
    public boolean isSupported(TicketConfig config) {
        return true;
    }
    
    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory () {
        return new NumberMovementIndexEvaluatorFactory();
    }
    
    public static IndexAnalyzerFactory createAnalyzerFactory () {
        return EvaluatorAnalyzerFactory.create (new NumberMovementIndexEvaluatorFactory());
    }
}
