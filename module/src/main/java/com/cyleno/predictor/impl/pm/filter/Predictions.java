/*
 * Computes a trend prediction and a latest value for each selected evaluator pair over the
 * winning-number history, and tells whether a ticket's evaluated number agrees with that trend.
 * Callers bracket their use with prepare and onFinish. A usage counter makes the first prepare
 * build and prepare the evaluators, and the last onFinish finish them and drop all cached state.
 * isMatch runs the predictor for a pair only when it is first asked about it, under the shared
 * lock, and caches the output and latest value, so each pair is predicted at most once per run.
 */
package com.cyleno.predictor.impl.pm.filter;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.predictor.api.Predictor;
import com.cyleno.predictor.api.PredictorInput;
import com.cyleno.predictor.api.PredictorOutput;
import com.cyleno.predictor.api.TrendPrediction;
import com.cyleno.predictor.impl.pm.PredictorImpl;
import com.cyleno.predictor.impl.pm.Settings;
import com.cyleno.predictor.support.DefaultPredictorInput;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.EvaluatorPair;
import com.cyleno.wn.WinningNumbersImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

class Predictions {
    /**
     * Guards the usage counter and the caches that all callers of one run share.
     */
    private final Object LOCK = new Object();
    /**
     * Number of prepare calls not yet matched by onFinish.
     */
    private int usageCounter = 0;
    /**
     * Predictor results and the last value in each pair's history; both maps exist only between
     * the first prepare and the last onFinish.
     */
    private Map<EvaluatorPair, PredictorOutput> outputs;
    private Map<EvaluatorPair, Number> latestValues;
    private final Settings predictorSettings;
    /**
     * Selected pairs, rebuilt from the index map on the first prepare of each run.
     */
    private final List<EvaluatorPair<NumberEvaluator>> evaluators;
    private Map<EvaluatorFactory, Collection<Integer>> factory2evalIndexes;
    private ArrayList<Draw> draws;
    private TaskController taskController;
    private Predictor predictor;

    public Predictions(Settings predictorSettings, Map<EvaluatorFactory, Collection<Integer>> factory2evalIndexes) {
        this.predictorSettings = predictorSettings;
        this.factory2evalIndexes = factory2evalIndexes;
        evaluators = new ArrayList<EvaluatorPair<NumberEvaluator>>(factory2evalIndexes.size() * 3);
    }

    void prepare(TaskController controller, DrawFilter drawFilter, List<Draw> draws, TicketConfig pkgConfig)
            throws IOException {
        synchronized (LOCK) {
            // Only the first user builds state; later prepare calls reuse that call's draws and
            // filter and only replace the task controller. Two prepares followed by one onFinish
            // leave the counter at 1 and the state intact.
            if (usageCounter == 0) {
                evaluators.clear();
                for (Map.Entry<EvaluatorFactory, Collection<Integer>> e : factory2evalIndexes.entrySet()) {
                    EvaluatorFactory factory = e.getKey();
                    List<EvaluatorPair<NumberEvaluator>> pairs = EvaluatorPair.createPairs(factory, pkgConfig,
                            drawFilter.getDrawConfig(), NumberEvaluator.class);

                    // Indexes outside the current pair list are skipped.
                    for (int i : e.getValue()) {
                        if (i >= 0 && i < pairs.size()) {
                            evaluators.add(pairs.get(i));
                        }
                    }
                }

                DrawAccessor drawAccessor = DrawAccessor.create(draws, drawFilter);
                // Both evaluators of every pair receive the same lookup, holding the draw accessor
                // and the controller, before any prediction runs.
                Lookup lookup = Lookups.fixed(new Object[] { drawAccessor, controller });
                for (EvaluatorPair<NumberEvaluator> pair : evaluators) {
                    pair.getPkgEvaluator().prepare(lookup);
                    pair.getWnEvaluator().prepare(lookup);
                }

                // Copying the list keeps later changes to the caller's list out of this run.
                this.draws = new ArrayList<Draw>(draws);
                latestValues = new HashMap<EvaluatorPair, Number>(evaluators.size());
                outputs = new HashMap<EvaluatorPair, PredictorOutput>(evaluators.size());
            }
            ++usageCounter;
            this.taskController = controller;
        }
    }

    boolean isMatch(EvaluatorPair<NumberEvaluator> key, Number ticketValue) throws IOException {
        Number latest = getLatestValue(key);
        // A pair with no history cannot reject anything, so every ticket passes.
        if (null == latest) {
            return true;
        }

        TrendPrediction trend = getTrend(key);
        // With a latest value of 5, Decrease accepts a ticket value of 4 or 5 and rejects 6;
        // Increase is the mirror case.
        switch (trend) {
        case Decrease:
            return ticketValue.doubleValue() <= latest.doubleValue();
        case Increase:
            return ticketValue.doubleValue() >= latest.doubleValue();
        case Level:
            // Level compares values truncated to thousandths: 2.0004 and 2.0009 both become 2000
            // and match, while 2.0004 and 2.0014 do not.
            long val1 = (long) (ticketValue.doubleValue() * 1000);
            long val2 = (long) (latest.doubleValue() * 1000);
            return val1 == val2;
        // NotAvailable and any other trend accept the ticket.
        default:
            return true;
        }
    }

    Iterable<EvaluatorPair<NumberEvaluator>> getEvaluatorPairs() {
        return evaluators;
    }

    void onFinish() {
        synchronized (LOCK) {
            --usageCounter;
            // The last user finishes every evaluator and drops the predictor, draws and caches, so
            // the next prepare rebuilds everything.
            if (0 == usageCounter) {
                outputs.clear();
                latestValues.clear();
                for (EvaluatorPair<NumberEvaluator> pair : evaluators) {
                    pair.getPkgEvaluator().finish();
                    pair.getWnEvaluator().finish();
                }

                evaluators.clear();
                predictor = null;
                draws = null;
                latestValues = null;
                outputs = null;
            }
        }
    }

    private Number getLatestValue(EvaluatorPair key) throws IOException {
        synchronized (LOCK) {
            Number res = latestValues.get(key);
            // The first request for a pair runs the predictor while holding the lock, so
            // concurrent isMatch calls wait for it.
            if (null == res) {
                res = runPrediction(key);
                latestValues.put(key, res);
            }

            // The check uses identity with the sentinel, so a real value of zero is still
            // returned.
            if (res == NaN) {
                return null;
            }
            return res;
        }
    }

    private TrendPrediction getTrend(EvaluatorPair key) {
        // isMatch calls getLatestValue first, so any output exists by now; a pair with no values
        // has no output and reports NotAvailable.
        PredictorOutput output = outputs.get(key);
        if (null == output) {
            return TrendPrediction.NotAvailable;
        }
        return output.getTrend();
    }

    private Number runPrediction(EvaluatorPair<NumberEvaluator> pair) throws IOException {
        // Each draw is turned into ticket numbers and evaluated; null results are skipped, so the
        // series can be shorter than the draw list.
        ArrayList<Number> values = new ArrayList<Number>(draws.size());
        NumberEvaluator eval = pair.getWnEvaluator();
        for (Draw d : draws) {
            TicketNumbers tn = WinningNumbersImpl.draw2ticket(d);
            Number num = ApiAccessor.DEFAULT.toNumber(eval, tn);
            if (null != num) {
                values.add(num);
            }
        }

        if (values.isEmpty()) {
            latestValues.put(pair, NaN);
            return NaN;
        }

        PredictorInput input = null;
        // Index evaluators also pass 0 and the evaluator's index size to the input.
        if (eval instanceof IndexEvaluator) {
            input = DefaultPredictorInput.create(eval.getDisplayName(), values, 0, ApiAccessor.DEFAULT
                    .getIndexSize((IndexEvaluator) eval));
        } else {
            input = DefaultPredictorInput.create(eval.getDisplayName(), values);
        }

        // The predictor is created on first use and reused for every pair until onFinish clears
        // it.
        if (null == predictor) {
            predictor = new PredictorImpl(predictorSettings);
        }

        Callable<PredictorOutput> output = predictor.createJob(input, taskController);
        try {
            PredictorOutput prediction = output.call();
            outputs.put(pair, prediction);
            // The latest value is the last element of the series; for values [3, 7, 5] it is 5.
            Number latestValue = values.get(values.size() - 1);
            latestValues.put(pair, latestValue);

            return latestValue;
        } catch (Exception ex) {
            throw new IOException(ex);
        }
    }

    /**
     * Marks a pair whose history gave no values; it is recognised only by identity, and every
     * numeric view of it is 0.
     */
    private static final Number NaN = new Number() {
            @Override
            public int intValue() {
                return 0;
            }

            @Override
            public long longValue() {
                return intValue();
            }

            @Override
            public float floatValue() {
                return intValue();
            }

            @Override
            public double doubleValue() {
                return intValue();
            }
        };
}
