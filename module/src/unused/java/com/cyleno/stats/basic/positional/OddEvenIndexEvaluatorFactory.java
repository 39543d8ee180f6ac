/*
 * Creates one OddEvenIndexEvaluator for each main number position, passing this factory, the
 * config and the zero-based position. The constructor is private, so createEvaluatorFactory is the
 * way to obtain an instance, and every configuration counts as supported.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class OddEvenIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {
    
    private OddEvenIndexEvaluatorFactory() {
        super(NbBundle.getMessage (OddEvenIndexEvaluatorFactory.class, "LBL_OddEvenIndexEvaluatorFactory"),
                NbBundle.getMessage (OddEvenIndexEvaluatorFactory.class, "Descr_OddEvenIndexEvaluatorFactory"),
                new HelpCtx(OddEvenIndexEvaluatorFactory.class));
    }
    
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // The array is sized by the main number count, so six main numbers give evaluators for
        // positions 0 through 5.
        IndexEvaluator [] res = new IndexEvaluator[config.getMainNumberCount()];
        for (int i = 0; i < res.length; i++)
            res[i] = new OddEvenIndexEvaluator (this, config, i);
        return res;
    }
    
    public boolean isSupported(TicketConfig config) {
        return true;
    }
    
    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory () {
        return new OddEvenIndexEvaluatorFactory();
    }
}
