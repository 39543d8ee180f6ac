/*
 * Placeholder factory for an evaluator that is not recognized: it supports no TicketConfig and
 * creates no evaluators, taking its label and description from the bundle.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

final class DummyEvaluatorFactory extends EvaluatorFactory<Evaluator> {

    public DummyEvaluatorFactory() {
        super(NbBundle.getMessage(DummyEvaluatorFactory.class, "Lbl_UnrecognizedEvaluator"), 
                NbBundle.getMessage(DummyEvaluatorFactory.class, "Descr_UnrecognizedEvaluator"), HelpCtx.DEFAULT_HELP);
    }

    @Override
    public Evaluator[] createEvaluators(TicketConfig tc) {
        // Returns an empty array, not null, so callers that loop over the result get no
        // evaluators.
        return new Evaluator[0];
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Because this is false for every config, EvaluatorPair.createPairs returns an empty list
        // before it calls createEvaluators.
        return false;
    }
}
