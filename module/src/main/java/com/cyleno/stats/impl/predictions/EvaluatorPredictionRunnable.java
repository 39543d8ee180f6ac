package com.cyleno.stats.impl.predictions;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.predictor.api.PredictorInput;
import com.cyleno.predictor.support.DefaultPredictorInput;
import com.cyleno.predictor.support.SinglePredictionRunnable;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.wn.WinningNumbersImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * <p>Runnable that carries out evaluator computation in the background</p>
 */
class EvaluatorPredictionRunnable
    extends SinglePredictionRunnable {
    private final NumberEvaluator eval;
    private final DrawAccessor drawAccessor;
    
    /**
     * Constructor 
     * 
     * @param eval evaluator instance
     * @param drawAccessor draw accessor 
     */
    public EvaluatorPredictionRunnable (NumberEvaluator eval,
                                        DrawAccessor drawAccessor) {
        this.eval = eval;
        this.drawAccessor = drawAccessor;
    }

    /**
     * Create predictor input from a given evaluator.
     * 
     * @param controller task controller
     * @return prepared predictor input
     * 
     * @throws IOException on I/O error
     */
    protected PredictorInput createInput(TaskController controller) throws IOException {
        // The evaluator is prepared with a lookup that holds the draw accessor and the controller,
        // before any draw is evaluated.
        Lookup lkp = Lookups.fixed(drawAccessor, controller);
        eval.prepare(lkp);
        List<? extends Draw> draws = drawAccessor.getDraws();
        ArrayList<Number> numbers = new ArrayList<Number>(draws.size());
        for (Draw d : draws) {
            // Cancellation is checked once per draw, so a cancel stops the loop at the next draw.
            if (controller.isCancelRequested())
                break;
            Ticket t = WinningNumbersImpl.draw2ticket(d);
            Number num = ApiAccessor.DEFAULT.toNumber(eval, t);
            // Draws for which the evaluator gives no number are skipped, so the series can be
            // shorter than the draw list.
            if (num == null)
                continue;
            numbers.add(num);
        }
        // A cancelled run or an empty series yields null instead of an input.
        if (controller.isCancelRequested() || numbers.isEmpty())
            return null;
        PredictorInput res = null;
        // Index evaluators get a bounded range 0 to size - 1; for example, size 10 gives 0..9.
        // Other evaluators get an unbounded input.
        if (eval instanceof IndexEvaluator) {
            res = DefaultPredictorInput.create(eval.getDisplayName(), numbers, 
                                               Integer.valueOf(0), Integer.valueOf(ApiAccessor.DEFAULT.getIndexSize((IndexEvaluator) eval) - 1));
        } else
            res = DefaultPredictorInput.create(eval.getDisplayName(), numbers);
        return res;
    }

    /**
     * Called when computation is finished.
     * 
     * @param controller task controller
     */
    protected void finished (TaskController controller) {
        // This pairs with the prepare call in createInput.
        eval.finish();
    }

    /**
     * Provide key object (evaluator in this particular case)
     * 
     * @return key object
     */
    protected Object getKey() {
        // The evaluator itself is the key, so cached predictions are looked up by the same
        // evaluator instance.
        return eval;
    }
}
