/*
 * Runs one pattern-matching prediction as a cancellable task over a series of numbers. call()
 * first wraps the raw input in a NormalizedPredictorInput. collectPredictions then tries every
 * combination of weight and pattern size and back-tests each one on the latest validationCount
 * points, storing one Backtest per combination in backTestResults. After sorting, the first
 * Backtest is either rejected for a low trend success rate or handed to findBestResult, which
 * matches the newest window against history to produce the forecast. Every loop polls isAlive, so
 * a cancel request ends the search early and makes call() return PredictorOutput.NA.
 */
package com.cyleno.predictor.impl.pm;

import com.cyleno.core.api.TaskController;
import com.cyleno.predictor.api.PredictorInput;
import com.cyleno.predictor.api.PredictorOutput;
import com.cyleno.predictor.api.TrendPrediction;
import com.cyleno.predictor.support.NormalizedPredictorInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

class JobImpl implements Callable<PredictorOutput> {

    private final PredictorInput rawInput;
    private final Settings settings;
    private final TaskController controller;
    /**
     * Holds one entry per (weight, pattern size) pair tried by collectPredictions; call() sorts it
     * and uses the first entry.
     */
    private final ArrayList<Backtest> backTestResults = new ArrayList<Backtest>();    
    private static final Logger LOG = Logger.getLogger ("PM_PREDICTOR");	    
        
    

    public JobImpl(PredictorInput input, Settings settings, TaskController controller) {
        this.rawInput = input;
        this.settings = settings;
        this.controller = controller;
    }

    @Override
    @SuppressWarnings("ValueOfIncrementOrDecrementUsed")
    public PredictorOutput call() throws Exception {
        // The series must have more than minPatternSize+1 points; with a minPatternSize of 3, at
        // least 5 values are needed.
        if (null==rawInput || rawInput.getSize()<=settings.getMinPatternSize()+1) {
            return PredictorOutput.NA;
        }
        NormalizedPredictorInput normalizedInput = new NormalizedPredictorInput(
                            rawInput);
        collectPredictions(normalizedInput);
        // A cancelled run returns NA even when some back-tests already finished, because partial
        // grids are not compared.
        if (!isAlive() || backTestResults.isEmpty()) {
            return PredictorOutput.NA;
        }
        // The order comes from Backtest's own compareTo, and index 0 is taken as the best
        // parameter pair.
        Collections.sort(backTestResults);
        Backtest bestResults = backTestResults.get(0);
        // When no validation step recorded anything, the success-rate gate is skipped and the pair
        // is still used.
        if (bestResults.getValidationCount()>0) {
            // Multiplying by 1.0 forces floating-point division, so 7 correct out of 10 gives 0.7
            // rather than 0.
            double successRate = 1.0*bestResults.getPositiveValidationCount() /
                    bestResults.getValidationCount();
            if (successRate<settings.getMinBackTestSuccessRate()) {
                return PredictorOutput.NA;
            }
        }
        PredictorOutputImpl prediction = findBestResult(bestResults, normalizedInput);
        if (null==prediction) {
            return PredictorOutput.NA;
        }
        return prediction;
    }

    private void collectPredictions(PredictorInput input) {
            // Weights are scaled to integers so the loop steps by exact amounts. For example, 0.1
            // to 0.5 in steps of 0.1 becomes 10000 to 50000 in steps of 10000, which is five
            // weights. weightIncrement must be at least 0.00001, otherwise wStep rounds to 0.
            int koef = 100000;
            int wMin = (int)Math.round(settings.getMinWeight()*koef);
            int wMax = (int)Math.round(settings.getMaxWeight()*koef);
            int wStep = (int)Math.round(settings.getWeightIncrement()*koef);
            int inputSize = input.getSize();
        weights: for (int w = wMin; w <= wMax && isAlive(); w+=wStep) {
            // Converts the scaled integer back to a weight; 30000 becomes 0.3.
            double weight = 1.0*w/koef;
            // Sizes stay below inputSize-2 as well as at or below maxPatternSize, so short series
            // try fewer sizes.
            sizes: for (int patternSize = settings.getMinPatternSize() ;
                    patternSize<inputSize-2 && patternSize<=settings.getMaxPatternSize() && isAlive();
                                patternSize++) {
                // candidate slides over history looking for a match, while latest stays fixed at the
                // validation point.
                Pattern candidate = new Pattern(input, weight, settings.getWeightDecreaseStep(), settings.isMatchValues());
                Pattern latest = new Pattern(input, weight, settings.getWeightDecreaseStep(),settings.isMatchValues());
                candidate.setSize(patternSize);
                latest.setSize(patternSize);
                Backtest backtest = Backtest.create(patternSize, weight, settings);
                // The Backtest is listed before any validation fills it, so a pair whose
                // validations were all skipped still takes part in the sort.
                backTestResults.add(backtest);
// For step i, latest's upcoming value sits at inputSize-validationCount+i, a known point that can
// be checked. Candidate markers run from patternSize below that point down to patternSize+1. That
// keeps candidate windows from overlapping latest's window and leaves index marker-size-1 for the
// first delta. With 100 values, 10 validations, size 5 and i=0, latest's marker is 90 and
// candidates go from 85 down to 6.
validations:    for (int i = 0; i < settings.getValidationCount() && isAlive(); i++) {
                    int bestMarker = -1;
                    double lowestPatternMatchError = Double.MAX_VALUE;
                    int markerStart = inputSize-settings.getValidationCount()+i-patternSize;
                    int markerEnd = patternSize+1;
                    if (markerStart<markerEnd) {
                        continue validations;
                    }
                    latest.setMarker( inputSize - settings.getValidationCount() + i );
                    markers: for (int marker = markerStart; marker >= markerEnd && isAlive(); marker--) {
                        candidate.setMarker( marker );
                        double matchError = latest.match( candidate );
                        // The strict less-than keeps the first minimum found; because the scan
                        // runs backwards, ties go to the most recent window.
                        if (matchError<lowestPatternMatchError) {
                            lowestPatternMatchError = matchError;
                            bestMarker = marker;
                        }
                    }
                    candidate.setMarker( bestMarker );
                    backtest.add(latest, candidate);
                }
            }
        }
    }

    /**
     * Places latest at input.getSize(), so its window is the last patternSize values and its
     * upcoming value is unknown. It then scans markers from size-patternSize down to patternSize+1
     * for the closest historical window. With 100 values and size 5, latest covers indices 95 to
     * 99 and candidates run from marker 95 down to 6. This scan does not check isAlive.
     */
    private PredictorOutputImpl findBestResult(Backtest bestResults, NormalizedPredictorInput input) {
        int patternSize = bestResults.getPatternSize();
        double weight = bestResults.getWeight();
        Pattern latest = new Pattern (input, weight, settings.getWeightDecreaseStep(),settings.isMatchValues());
        latest.setSize(patternSize);
        latest.setMarker(input.getSize());
        Pattern candidate = new Pattern (input, weight, settings.getWeightDecreaseStep(),settings.isMatchValues());
        candidate.setSize(patternSize);
        int bestMarker = -1;
        double lowestPatternMatchError = Double.MAX_VALUE;
        int markerStart = input.getSize()-patternSize;
        int markerEnd = patternSize+1;
        markers: for (int marker = markerStart; marker >= markerEnd; marker--) {
            candidate.setMarker( marker );
            double matchError = latest.match( candidate );
            if (matchError<lowestPatternMatchError) {
                lowestPatternMatchError = matchError;
                bestMarker = marker;
            }
        }
        // No marker fits when the series is too short for this pattern size, and call() then
        // answers NA.
        if (bestMarker<0) {
            return null;
        }
        candidate.setMarker( bestMarker );
        TrendPrediction trend = candidate.getUpcomingTrend();
        double predictedValue = latest.getPredictedValue(candidate);
        Number minNumber = input.getMinNumber();
        Number maxNumber = input.getMaxNumber();
        // The prediction is clamped to the normalized input's minimum and maximum, when known,
        // before the zero offset is added back.
        if (null!=minNumber) predictedValue = Math.max(predictedValue, minNumber.doubleValue());
        if (null!=maxNumber) predictedValue = Math.min(predictedValue, maxNumber.doubleValue());
        predictedValue += input.getZeroOffset();
        if (settings.isLogResults()) {
            logResult(trend, predictedValue, bestResults, candidate);
        }
        return new PredictorOutputImpl(trend, predictedValue, bestResults);
    }

    /**
     * Polled in every loop condition, so a cancel request stops the search within one step.
     */
    private boolean isAlive() {
        return !controller.isCancelRequested();
    }
    
    /**
     * Logs the chosen pattern and back-test statistics at INFO. MSE is divided by the validation
     * count and MAPE by its own counter to show averages.
     */
    private void logResult(TrendPrediction trend, double value, Backtest backtest, Pattern pattern) {
        if (LOG.isLoggable(Level.INFO)) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(rawInput.toString());
            buffer.append("========================================================\n");
            buffer.append("Trend prediction: ").append(trend).append("\n");
            buffer.append("Predicted value: ").append(value).append("\n");
            buffer.append("Best pattern size: ").append(pattern.getSize()).append("\n");
            buffer.append("Best weight: ").append(pattern.getWeight()).append("\n");
            buffer.append("Matching pattern: ").append(pattern).append("\n");
            buffer.append("Marker: ").append(pattern.getMarker()).append("\n");
            buffer.append("Back-tests: ").append(backtest.getValidationCount()).append("\n");
            if (!backtest.predictionDifferences.isEmpty()) {
                buffer.append("Back-test differences: ");
                for (Comparable diff : backtest.predictionDifferences) {
                    buffer.append(diff).append("; ");
                }
                buffer.append("\n");
            }
            buffer.append("Mean Square Error: ").append(backtest.getMse()/backtest.getValidationCount()).append("\n");
            buffer.append("Mean Absolute Percentage Error: ").append(backtest.getMape()/backtest.getMapeCounter()).append("\n");
            int positive = backtest.getPositiveValidationCount();
            buffer.append("Valid trend predictions: ").append(positive).append(" (").
                    append(100.0*positive/backtest.getValidationCount()).append("%)").append("\n");
		// The whole report is built only when INFO is enabled, so the string is never assembled
		// otherwise.
		LOG.log (Level.INFO, buffer.toString());
        }
    }

}
