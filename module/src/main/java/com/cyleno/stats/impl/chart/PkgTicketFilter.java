/*
 * Keeps only the tickets whose value from one numeric evaluator falls within an inclusive range.
 * The range bounds are turned into doubles once, at construction. prepare must run before accept:
 * it builds the evaluators for the ticket config, keeps the one at the stored index, and prepares
 * it with the draw accessor plus the caller's context. finish releases that evaluator.
 */
package com.cyleno.stats.impl.chart;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.ApiAccessor;

import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

class PkgTicketFilter implements TicketFilter {
    private final EvaluatorFactory<NumberEvaluator<? extends Number>> evalFactory;
    private final int evaluatorIndex;
    private final double min;
    private final double max;
    private final DrawAccessor drawAccessor;
    private NumberEvaluator eval;

    public PkgTicketFilter(EvaluatorFactory<NumberEvaluator<? extends Number>> evalFactory, 
            int evaluatorIndex, DrawAccessor das, Number min, Number max) {
        this.evalFactory = evalFactory;
        this.evaluatorIndex = evaluatorIndex;
        this.min = min.doubleValue();
        this.max = max.doubleValue();
        this.drawAccessor = das;
    }

    public void prepare(TicketConfig config, Lookup context) throws IOException {
        Evaluator[] evals = evalFactory.createEvaluators(config);
        // The stored index must lie within the array the factory returns for this config.
        eval = (NumberEvaluator)evals[evaluatorIndex];
        // The draw accessor is the first delegate, so lookups find it before anything in the
        // caller's context.
        eval.prepare(new ProxyLookup(
            Lookups.fixed(drawAccessor), context));
    }

    public boolean accept(TicketNumbers t) throws IOException {
        Number num = ApiAccessor.DEFAULT.toNumber(eval, t);
        // A ticket for which the evaluator yields no value is rejected.
        if( null == num )
            return false;

        double d = num.doubleValue();
        // Both ends are inclusive: with min 3 and max 5, values 3.0 and 5.0 pass and 5.5 fails.
        return d >= min && d <= max;
    }

    public void finish() {
        // Because of the null check, calling finish again, or before prepare, does nothing.
        if( null != eval ) {
            eval.finish();
            eval = null;
        }
    }
}
