/*
 * Builds one BonusPositionsIndexEvaluator for each bonus number slot of a ticket configuration,
 * and tells each one its zero-based slot. Because the constructor is private, instances are
 * obtained through createEvaluatorFactory, and the label and description come from the package
 * bundle.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class BonusPositionsIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {
    
    private BonusPositionsIndexEvaluatorFactory() {
        super(NbBundle.getMessage (BonusPositionsIndexEvaluatorFactory.class, "LBL_BonusPositionsIndexEvaluatorFactory"),
                NbBundle.getMessage (BonusPositionsIndexEvaluatorFactory.class, "Descr_BonusPositionsIndexEvaluatorFactory"),
                new HelpCtx(BonusPositionsIndexEvaluatorFactory.class));
    }

    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // Array length equals the bonus number count, so two bonus numbers give evaluators for
        // slots 0 and 1.
        IndexEvaluator [] res =new IndexEvaluator[config.getBonusNumberCount()];
        for (int i = 0; i < res.length; i++)
            res[i] = new BonusPositionsIndexEvaluator (this, config, i);
        return res;
    }

    public boolean isSupported(TicketConfig config) {
        // Configurations with no bonus numbers are rejected, since for them createEvaluators would
        // return an empty array.
        return config.getBonusNumberCount() > 0;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory () {
        return new BonusPositionsIndexEvaluatorFactory();
    }
}
