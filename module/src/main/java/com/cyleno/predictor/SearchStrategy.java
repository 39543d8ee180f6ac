package com.cyleno.predictor;

/**
 * The outcome of a prediction search: the predicted value and trend, and how the pattern that gave it scored
 * on the validation samples.
 */
class SearchStrategy {

    private double value;
    private int trend;
    private boolean valid;
    private int hitCount;
    private int sampleCount;
    private int patternSize;

    SearchStrategy(double value, int trend, boolean valid, int hitCount, int sampleCount, int patternSize) {
        this.value = value;
        this.trend = trend;
        this.valid = valid;
        this.hitCount = hitCount;
        this.sampleCount = sampleCount;
        this.patternSize = patternSize;
    }

    double getValue() {
        return value;
    }

    int getTrend() {
        return trend;
    }

    boolean isValid() {
        return valid;
    }

    int getHitCount() {
        return hitCount;
    }

    int getSampleCount() {
        return sampleCount;
    }

    int getPatternSize() {
        return patternSize;
    }
}
