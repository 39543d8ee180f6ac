/*
 * Produces four digit-adjacency evaluators: first and last digit compared against any draw
 * position, then first and last digit compared position by position. They are offered only for
 * configurations whose highest number is between 10 and 99.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class AdjacentDigitsIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private AdjacentDigitsIndexEvaluatorFactory() {
        // NbBundle looks keys up by the package of the given class. Both classes share this
        // package, so the same bundle is read.
        super(NbBundle.getMessage(AdjacentNumbersIndexEvaluatorFactory.class, "LBL_AdjacentDigitsIndexEvaluatorFactory"), 
              NbBundle.getMessage(AdjacentNumbersIndexEvaluatorFactory.class, "Descr_AdjacentDigitsIndexEvaluatorFactory"),
              new HelpCtx("AdjacentNumbersIndexEvaluatorFactory"));
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // The boolean selects first digits when true and last digits when false.
        return new IndexEvaluator[] {
            new AdjacentDigitsIndexEvaluator(this, config, true),
            new AdjacentDigitsIndexEvaluator(this, config, false),
            new AdjacentDigitsPerPositionIndexEvaluator(this, config, true),
            new AdjacentDigitsPerPositionIndexEvaluator(this, config, false)
        };
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Below 100, dividing by 10 and taking the remainder give exactly the two digits. The
        // lower bound ensures the numbers have a tens digit at all.
        return config.getMaxNumber() > 9 && config.getMaxNumber() < 100;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new AdjacentDigitsIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new AdjacentDigitsIndexEvaluatorFactory());
    }
}
