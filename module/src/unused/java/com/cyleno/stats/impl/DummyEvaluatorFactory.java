/*
 * Placeholder evaluator factory, labeled from the bundle as unrecognized, that reports every
 * ticket config as unsupported and builds an empty evaluator array for any config, so it never
 * produces an evaluator.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

final class DummyEvaluatorFactory extends EvaluatorFactory<Evaluator> {
    /** Creates a new instance of DummyEvaluatorFactory */
    public DummyEvaluatorFactory() {
        super(NbBundle.getMessage(DummyEvaluatorFactory.class, "Lbl_UnrecognizedEvaluator"),
              NbBundle.getMessage(DummyEvaluatorFactory.class, "Descr_UnrecognizedEvaluator"),
              HelpCtx.DEFAULT_HELP);
    }
    
    @Override
    public Evaluator[] createEvaluators(TicketConfig config) {
        return new Evaluator[0];
    }
    
    @Override
    public boolean isSupported(TicketConfig config) {
        return false;
    }
}
