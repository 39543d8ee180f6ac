/*
 * Represents a window of `size` consecutive input values that ends just before index `marker`; the
 * value at `marker` is its "upcoming" value. match scores two windows by a weighted Euclidean
 * distance, either over raw values or over step-to-step deltas. Weights drop by weightStep for
 * each older position and never go below zero. getPredictedValue projects the next value of this
 * window from a matched historical window. Callers set size and marker before any reading, and the
 * fields fall back to 2 when they do not.
 */
package com.cyleno.predictor.impl.pm;

import com.cyleno.predictor.api.PredictorInput;
import com.cyleno.predictor.api.TrendPrediction;

/** Pattern subject to prediction, and possibly matching another pattern.
 *
 */
public class Pattern implements Cloneable {

    private int size = 2;
    private int marker = 2;
    private final PredictorInput values;
    private final double weight;
    private final double weightStep;
    private final boolean matchValues;

    Pattern(PredictorInput values, double weight, double weightStep, boolean matchValues) {
        this.values = values;
        this.weight = weight;
        this.weightStep = weightStep;
        this.matchValues = matchValues;
    }

    /**
     * The copy shares the same input series and copies marker and size.
     */
    protected Object clone() {
        Pattern res = new Pattern(values, weight, weightStep, matchValues);
        res.setMarker(marker);
        res.setSize(size);
        return res;
    }

    int getMarker() {
        return marker;
    }

    void setMarker(int marker) {
        this.marker = marker;
    }

    int getSize() {
        return size;
    }
    double getWeight() {
        return weight;
    }

    void setSize(int size) {
        this.size = size;
    }

    private double get(int patternIndex) {
        assert patternIndex>=0 && patternIndex<size;
        // Maps a window index to an input index; with marker 10 and size 4, window indices 0 to 3
        // read input indices 6 to 9.
        patternIndex = marker-size+patternIndex;
        return _get(patternIndex);
    }
    
    private double _get(int inputIndex) {
        assert inputIndex>=0 && inputIndex<values.getSize();
        return values.getNumberAt(inputIndex).doubleValue();
    }
    
    double getDelta(int patternIndex) {
        assert patternIndex>=0 && patternIndex<size;
        patternIndex = marker-size+patternIndex;
        // The first delta reads input index marker-size-1, so marker must be at least size+1.
        return _get(patternIndex) - _get(patternIndex-1);
    }
    
    /**
     * Compares the upcoming value with the last value of the window, so marker must point at
     * existing data.
     */
    TrendPrediction getUpcomingTrend() {
        assert marker < values.getSize();
        double next = _get(marker);
        double latest = _get(marker-1);
        if (next>latest) return TrendPrediction.Increase;
        if (next<latest) return TrendPrediction.Decrease;
        return TrendPrediction.Level;
    }
    
    double getUpcomingValue() {
        assert marker < values.getSize();
        return _get(marker);
    }
    
    double getUpcomingDelta() {
        assert marker < values.getSize();
        return _get(marker)-_get(marker-1);
    }
    
    double match(Pattern other) {
        assert other.getSize() == size;
        double res = 0;
        if (matchValues) {
            for (int i = 0; i < size; i++) {
                double value1 = get(i);
                double value2 = other.get(i);
                // The newest position gets the full weight; with weight 0.5, step 0.1 and size 4,
                // positions 0 to 3 get 0.2, 0.3, 0.4 and 0.5.
                double w = Math.max(0, weight - (size - i - 1) * weightStep);
                res += w*(value1-value2)*(value1-value2);
            }
        }
        else {
            for (int i = 0; i < size; i++) {
                double myDelta = getDelta(i);
                double otherDelta = other.getDelta(i);
                double w = Math.max(0, weight - (size - i - 1) * weightStep);
                res += w*(myDelta-otherDelta)*(myDelta-otherDelta);
            }
        }
        return Math.sqrt(res);
    }
    
    
    /** Estimate the value of upcoming draw.
     */
    double getPredictedValue(Pattern historicalPattern) {
        assert historicalPattern.getSize() == size;
        // Acts as the fallback result: it is kept when the historical trend is Level, and the
        // final clamp bounds the result by it.
        double latest = _get(marker-1);
        double res = latest;
        TrendPrediction trend = historicalPattern.getUpcomingTrend();
        if (matchValues) {
            // In value mode the historical window's next value is used as is.
            res = historicalPattern.getUpcomingValue();
        }
        else {
            // In delta mode this averages |myDelta/otherDelta| over the window, with zero deltas
            // treated as 1. It then scales the historical upcoming step by that average. With
            // deltas 2,4 against 1,2 the factor is 2, so a historical rise of 3 predicts latest+6.
            double deltaCorrection = 0;
            int counter = 0;
            for (int i = 0; i < size; i++) {
                double myDelta = getDelta(i);
                double otherDelta = historicalPattern.getDelta(i);
                if (0.0==myDelta) myDelta = 1;
                if (0.0==otherDelta) otherDelta = 1;
                if (myDelta==0 || otherDelta==0) continue;
                double w = 1.0;
                deltaCorrection += w*(Math.abs(myDelta/otherDelta));
                counter++;
            }
            deltaCorrection = deltaCorrection/counter;
            if (trend==TrendPrediction.Increase) {
                res += Math.abs(deltaCorrection*historicalPattern.getUpcomingDelta());
            }
            else if (trend==TrendPrediction.Decrease) {
                res -= Math.abs(deltaCorrection*historicalPattern.getUpcomingDelta());
            }
        }
        // Do not allow changes of direction:
        if (trend==TrendPrediction.Increase) {
            res = Math.max(latest, res);
        }
        else if (trend==TrendPrediction.Decrease) {
            res = Math.min(latest, res);
        }
        else if (trend==TrendPrediction.Level) {
            res = latest;
        }
        return res;
    }
    
    public String toString() {
        StringBuilder buffer = new StringBuilder(size*3+5);
        buffer.append("[");
        for (int i = 0; i < size; i++) {
            buffer.append(get(i));
            if (i<size-1) buffer.append(' ');
        }
        buffer.append("] => ");
        // A marker at or past the end, as for the newest window in JobImpl.findBestResult, has no
        // upcoming value, so "?" is printed instead.
        if (marker>=values.getSize()) {
            buffer.append("?");
        }
        else {
            buffer.append(getUpcomingValue());
        }
        return buffer.toString();
    }

}
