/*
 * Builds per-position number-range evaluators for a ticket configuration. The first set splits
 * each main-number position into steps of 5. When the configured number range is at least 20, a
 * second set uses steps of 10. Each set's bucket count is the ceiling of the maximum number
 * divided by the step. Instances come only from the static methods, either as a bare evaluator
 * factory or wrapped through EvaluatorAnalyzerFactory.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import java.util.ArrayList;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class NumberRangeIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private NumberRangeIndexEvaluatorFactory() {
        super(NbBundle.getMessage(NumberRangeIndexEvaluatorFactory.class, "LBL_NumberRangeIndexEvaluatorFactory"),//NOI18N
                NbBundle.getMessage(NumberRangeIndexEvaluatorFactory.class, "Descr_NumberRangeIndexEvaluatorFactory"),//NOI18N
                new HelpCtx("com.cyleno.stats.basic.positional.NumberRangeIndexEvaluatorFactory")//NOI18N
                );
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // Initial capacity covers both passes, one evaluator per position per step size.
        ArrayList<IndexEvaluator> res = new ArrayList<>(2*config.getMainNumberCount());
        //step 5
        int indexSize = config.getMaxNumber()/5;
        // Rounds the bucket count up so a partial last step still gets a bucket, e.g. max 49 gives
        // 49/5 = 9 remainder 4, so 10 buckets.
        if (config.getMaxNumber()%5 > 0) {
            indexSize = indexSize+1;
        }
        for (int i = 0; i < config.getMainNumberCount(); i++) {
            res.add(new NumberRangeIndexEvaluator(this, config, i, 5, indexSize));
        }
        //step 10
        if (config.getNumberRange() >= 20) {
            // Reusing indexSize here is harmless because the step-5 evaluators already received
            // their value; for max 49 this gives 4 remainder 9, so 5 buckets.
            indexSize = config.getMaxNumber()/10;
            if (config.getMaxNumber()%10 > 0) {
                indexSize = indexSize+1;
            }
            for (int i = 0; i < config.getMainNumberCount(); i++) {
                res.add(new NumberRangeIndexEvaluator(this, config, i, 10, indexSize));
            }
        }
        return res.toArray(new IndexEvaluator[res.size()]);
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Ranges 11 to 19 are supported but get only the step-5 evaluators.
        return config.getNumberRange() > 10;
    }
    
    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new NumberRangeIndexEvaluatorFactory();
    }
    
    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new NumberRangeIndexEvaluatorFactory());
    }
}
