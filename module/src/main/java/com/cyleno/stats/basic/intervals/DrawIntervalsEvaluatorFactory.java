/*
 * Supplies the draw-interval evaluators for a ticket configuration and accepts every
 * configuration. AverageEvaluator and NumberIntervalEvaluator match a ticket number anywhere in
 * earlier draws. Their Pos counterparts match only at the same position. The Average pair reduces
 * the intervals to one mean, and the NumberInterval pair reports them per position.
 */
package com.cyleno.stats.basic.intervals;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public final class DrawIntervalsEvaluatorFactory extends EvaluatorFactory<Evaluator> {

    public DrawIntervalsEvaluatorFactory() {
        super(  NbBundle.getMessage(DrawIntervalsEvaluatorFactory.class, "LBL_IntervalEvaluatorFactory"), 
                NbBundle.getMessage(DrawIntervalsEvaluatorFactory.class, "Descr_IntervalEvaluatorFactory"), 
                new HelpCtx(DrawIntervalsEvaluatorFactory.class.getName()));
    }

    @Override
    public Evaluator[] createEvaluators(TicketConfig config) {
        // New instances on every call; the evaluators that keep per-ticket work arrays hold them
        // in instance fields, so instances from separate calls do not share them.
        return new Evaluator[]{
            new AverageEvaluator(this, config),
            new SumEvaluator(this, config),
            new NumberIntervalEvaluator(this, config),
            new PosAverageEvaluator(this, config),
            new PosSumEvaluator(this, config),
            new PosNumberIntervalEvaluator(this, config),
        };
    }
    
    @Override
    public boolean isSupported(TicketConfig config) {
        // No configuration is rejected.
        return true;
    }   
}
