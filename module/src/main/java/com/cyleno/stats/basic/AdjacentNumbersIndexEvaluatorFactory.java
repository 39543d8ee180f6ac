/*
 * Supplies ten number-adjacency evaluators for distances 1 through 5. Each distance comes once in
 * the any-position form and once in the same-position form. Every configuration is accepted, and
 * both static methods wrap a fresh factory instance.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class AdjacentNumbersIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private AdjacentNumbersIndexEvaluatorFactory() {
        super(NbBundle.getMessage(AdjacentNumbersIndexEvaluatorFactory.class, "LBL_AdjacentNumbersIndexEvaluatorFactory"), 
              NbBundle.getMessage(AdjacentNumbersIndexEvaluatorFactory.class, "Descr_AdjacentNumbersIndexEvaluatorFactory"),
              new HelpCtx("com.cyleno.stats.basic.AdjacentNumbersIndexEvaluatorFactory"));
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // The five any-position evaluators come first, followed by the five per-position
        // evaluators, in rising distance.
        return new IndexEvaluator[] {
            new AdjacentNumbersIndexEvaluator(this, config, 1),
            new AdjacentNumbersIndexEvaluator(this, config, 2),
            new AdjacentNumbersIndexEvaluator(this, config, 3),
            new AdjacentNumbersIndexEvaluator(this, config, 4),
            new AdjacentNumbersIndexEvaluator(this, config, 5),          
            new AdjacentNumbersPerPositionIndexEvaluator(this, config, 1),
            new AdjacentNumbersPerPositionIndexEvaluator(this, config, 2),
            new AdjacentNumbersPerPositionIndexEvaluator(this, config, 3),
            new AdjacentNumbersPerPositionIndexEvaluator(this, config, 4),
            new AdjacentNumbersPerPositionIndexEvaluator(this, config, 5)
        };
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // A difference between two numbers does not depend on the number range, so no
        // configuration is rejected.
        return true;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new AdjacentNumbersIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
        // The analyzer factory gets its own new factory instance rather than a shared one.
        return EvaluatorAnalyzerFactory.create(new AdjacentNumbersIndexEvaluatorFactory());
    }
}
