/*
 * Builds the per-position DigitsMovementPatternIndexEvaluator instances for a ticket
 * configuration, passing the flag true to each one. The constructor is private, so instances come
 * only from the two static methods. createAnalyzerFactory wraps a new factory with
 * EvaluatorAnalyzerFactory.create. isSupported rejects any configuration whose largest number is 9
 * or less.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class FDigitsMovementPatternIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private FDigitsMovementPatternIndexEvaluatorFactory() {
        super(NbBundle.getMessage(FDigitsMovementPatternIndexEvaluatorFactory.class, "LBL_FirstDigitsMovementPatternIndexEvaluatorFactory"), NbBundle.getMessage(FDigitsMovementPatternIndexEvaluatorFactory.class, "Descr_FirstDigitsMovementPatternIndexEvaluatorFactory"), new HelpCtx(FDigitsMovementPatternIndexEvaluatorFactory.class));
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // Slot i is built for ticket position i, so a configuration with six main numbers gets six
        // evaluators for positions 0 to 5.
        IndexEvaluator[] res = new IndexEvaluator[config.getMainNumberCount()];
        for (int i = 0; i < res.length; i++) {
            res[i] = new DigitsMovementPatternIndexEvaluator(this, config, i, true);
        }
        return res;
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // A configuration whose numbers run up to 49 passes this test; one that stops at 9 fails
        // it.
        return config.getMaxNumber() > 9;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new FDigitsMovementPatternIndexEvaluatorFactory();
    }

    /**
     * Each call wraps a newly constructed factory, so no instance is shared with
     * createEvaluatorFactory.
     */
    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new FDigitsMovementPatternIndexEvaluatorFactory());
    }

}
