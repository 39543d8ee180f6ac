/*
 * Creates one odd/even evaluator per main-number position, offered for every ticket configuration.
 * Instances come only from createEvaluatorFactory.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@SuppressWarnings("unchecked")
public class OddEvenIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private OddEvenIndexEvaluatorFactory() {
        super(NbBundle.getMessage(OddEvenIndexEvaluatorFactory.class, "LBL_OddEvenIndexEvaluatorFactory"), //NOI18N
                NbBundle.getMessage(OddEvenIndexEvaluatorFactory.class, "Descr_OddEvenIndexEvaluatorFactory"), //NOI18N
                new HelpCtx("com.cyleno.stats.basic.positional.OddEvenIndexEvaluatorFactory")
                );       
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // Array slot i holds the evaluator for position i, so a configuration with no main numbers
        // yields an empty array.
        IndexEvaluator[] res = new IndexEvaluator[config.getMainNumberCount()];
        for (int i = 0; i < res.length; i++) {
            res[i] = new OddEvenIndexEvaluator(this, config, i);
        }
        return res;
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // No configuration is excluded, since parity applies to any number pool.
        return true;
    }
    
    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new OddEvenIndexEvaluatorFactory();
    }
}
