/*
 * Collects accuracy statistics for one candidate pattern size and ranks candidates against each
 * other. Each update compares a window's predicted next value with its actual next value and
 * counts matching next trends. finished turns the running sums into means and must follow the last
 * update. compareTo then orders scores so the best candidate sorts first.
 */
package com.cyleno.predictor;

class PatternScore implements Comparable {
    private int patternSize;
    private double score;
    private double meanSquaredError = 0.;
    private double meanRelativeError = 0.;
    private int relativeCount = 0;
    private int trendHits;
    private int sampleCount;
    
    public PatternScore(int patternSize, double score) {
        this.patternSize = patternSize;
        this.score = score;
    }
    
    /**
     * Adds one sample. The squared error is always added, and the absolute error divided by the
     * actual value only when that value is positive; for example, actual 10 and predicted 8 add 4
     * and 0.2.
     */
    public void update(TrendWindow window, TrendWindow other) {
        sampleCount++;

        double predictedValue = window.getPredictedValue(other);
        double value = window.getNextValue();
        if (window.getNextTrend() == other.getNextTrend()) {
            trendHits++;
        }
        meanSquaredError += 
            (value - predictedValue)*
            (value - predictedValue);
        /* Compute mean relative error only for values > 0 */
        if (value > 0.) {
            meanRelativeError += Math.sqrt(
                (value - predictedValue)*
                (value - predictedValue))
                / value;
            relativeCount++;
        }
    }

    /**
     * Relative error is averaged over the positive-valued samples only, not over all samples.
     */
    public void finished() {
        meanSquaredError /= (double)sampleCount;
        meanRelativeError /= (double)relativeCount;
    }

    /**
     * Orders by more trend hits first, then smaller pattern size, then lower mean squared error,
     * then higher score; for example, 5 hits against 3 gives 3 - 5 = -2, which places this one
     * first.
     */
    public int compareTo(Object o) {
        PatternScore other = (PatternScore)o;
        int result = other.trendHits() - this.trendHits();
        if (result == 0) {
            result = this.patternSize() - other.patternSize();
            if (result == 0) {
                if (this.meanSquaredError() < other.meanSquaredError()) {
                    return -1;
                } else if (this.meanSquaredError() > other.meanSquaredError()) {
                    return 1;
                }
            }
        }
        if (result == 0) {
            if (this.score() > other.score()) {
                return -1;
            } else if (this.score() < other.score()) {
                return 1;
            }
        }
        return result;
    }
    
    int patternSize() {
        return patternSize;
    }
    double score() {
        return score;
    }
    double meanRelativeError() {
        return meanRelativeError;
    }
    double meanSquaredError() {
        return meanSquaredError;
    }
    int sampleCount() {
        return sampleCount;
    }
    int trendHits() {
        return trendHits;
    }
}
