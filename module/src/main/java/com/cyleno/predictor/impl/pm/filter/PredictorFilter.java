/*
 * Decides whether a ticket passes by counting how many evaluator pairs of a shared Predictions
 * object judge it a match, and accepting it only when that count lies between minToPass and
 * maxToPass. prepare must run before accept, since it fetches the TaskController from the lookup
 * context and lets Predictions prepare itself with the draw filter, draws and ticket config.
 * onFinish passes the end of the run on to Predictions after the superclass's own handling.
 */
package com.cyleno.predictor.impl.pm.filter;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.WnTicketFilter;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.EvaluatorPair;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;

class PredictorFilter extends WnTicketFilter {

    private final Predictions predictions;
    private TaskController controller;
    private final int minToPass;
    private final int maxToPass;

    public PredictorFilter(DrawFilter drawFilter, int minToPass, int maxToPass, Predictions predictions) {
        super(drawFilter);
        this.minToPass = minToPass;
        this.maxToPass = maxToPass;
        this.predictions = predictions;
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
        controller = context.lookup(TaskController.class);
        predictions.prepare(controller, getDrawFilter(), draws, config);
    }

    /**
     * Counts matching pairs in order and rejects as soon as the count exceeds maxToPass. For
     * example, with min 2 and max 3, matches on three of five pairs pass, but a fourth match
     * returns false at once. A cancel request stops the loop, and the ticket is then judged on the
     * count reached so far.
     */
    public boolean accept(TicketNumbers t) throws IOException {
        int passedCount = 0;
        for (EvaluatorPair<NumberEvaluator> pair : predictions.getEvaluatorPairs()) {
            if (controller.isCancelRequested()) {
                break;
            }
            NumberEvaluator pkgEval = pair.getPkgEvaluator();
            // The evaluator is locked while it rates the ticket and the match is checked, because
            // every filter built from one settings object shares the same Predictions and its
            // pairs.
            synchronized (pkgEval) {
                Number ticketValue = ApiAccessor.DEFAULT.toNumber(pkgEval, t);
                // a ticket the evaluator cannot rate counts as matching
                if (null == ticketValue
                        || predictions.isMatch(pair, ticketValue)) {
                    
                    passedCount++;
                    if (passedCount > maxToPass) {
                        return false;
                    }
                }
            }
        }
        return passedCount >= minToPass;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        predictions.onFinish();
    }
}
