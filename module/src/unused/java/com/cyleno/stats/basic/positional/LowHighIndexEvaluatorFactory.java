/*
 * Produces one LowHighIndexEvaluator per main number position, and builds each with this factory,
 * the config and its zero-based position. The constructor is private, so callers go through
 * createEvaluatorFactory, and every configuration is reported as supported.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class LowHighIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {
    
    private LowHighIndexEvaluatorFactory() {
        super(NbBundle.getMessage (LowHighIndexEvaluatorFactory.class, "LBL_LowHighIndexEvaluatorFactory"),
                NbBundle.getMessage (LowHighIndexEvaluatorFactory.class, "Descr_LowHighIndexEvaluatorFactory"),
                new HelpCtx(LowHighIndexEvaluatorFactory.class));
    }
    
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // Length follows the main number count, so a config with five main numbers yields
        // positions 0 through 4.
        IndexEvaluator [] res = new IndexEvaluator[config.getMainNumberCount()];
        for (int i = 0; i < res.length; i++)
            res[i] = new LowHighIndexEvaluator (this, config, i);
        return res;
    }
    
    public boolean isSupported(TicketConfig config) {
        return true;
    }
    
    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory () {
        return new LowHighIndexEvaluatorFactory();
    }
}
