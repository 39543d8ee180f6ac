/*
 * Supplies a fixed pair of evaluators, an AverageEvaluator and a NumberIntervalEvaluator, for any
 * ticket configuration, and each is given this factory and the config. The display name and
 * description are read from the package resource bundle, and the help context is keyed by this
 * class.
 */
package com.cyleno.stats.basic.intervals;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public final class DrawIntervalsEvaluatorFactory extends EvaluatorFactory<Evaluator> {

    public DrawIntervalsEvaluatorFactory () {
        super (
                NbBundle.getMessage (DrawIntervalsEvaluatorFactory.class, "LBL_IntervalEvaluatorFactory"),
                NbBundle.getMessage (DrawIntervalsEvaluatorFactory.class, "Descr_IntervalEvaluatorFactory"),
                new HelpCtx (DrawIntervalsEvaluatorFactory.class)
            );
    }


    // <editor-fold defaultstate="collapsed" desc="implementation of EvaluatorFactory">
    /**
     * @inheritDoc
     */
    public Evaluator[] createEvaluators(TicketConfig config) {
        // Order is fixed, average first and interval second, and each call builds a new array with
        // new evaluators.
        return new Evaluator[]{
                    new AverageEvaluator(this, config),
                    new NumberIntervalEvaluator(this, config)
                };
    }

    /**
     * @inheritDoc
     */
    public boolean isSupported(TicketConfig config) {
        return true;
    }

    // </editor-fold>
}
