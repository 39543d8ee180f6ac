/*
 * Builds the single AC evaluator for a ticket configuration, sizing its index range from the
 * main-number count. The configuration is accepted only when it has more than two main numbers.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ACIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private ACIndexEvaluatorFactory() {
        super(NbBundle.getMessage(ACIndexEvaluatorFactory.class, "LBL_ACIndexEvaluatorFactory"), 
              NbBundle.getMessage(ACIndexEvaluatorFactory.class, "Descr_ACIndexEvaluatorFactory"),
              new HelpCtx("com.cyleno.stats.basic.ACIndexEvaluatorFactory"));
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        int indexSize = getIndexSize(config);
        return new IndexEvaluator[] {
            new ACIndexEvaluator(this, config, indexSize)
        };
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // With two or fewer numbers there are too few pairs for the score to rise above zero.
        return config.getMainNumberCount() > 2;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new ACIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new ACIndexEvaluatorFactory());
    }

    private int getIndexSize(TicketConfig config) {
        int diffCount = config.getMainNumberCount()-1;
        // With d = n - 1, d(d+1)/2 is the number of pairs and the highest possible score is that
        // minus d, plus one slot for zero. Example: n = 6 gives d = 5 and 15 + 1 - 5 = 11, so
        // values 0 to 10.
        return diffCount * (diffCount+1)/2 + 1 - diffCount;
    }
}
