/*
 * Immutable bundle of search parameters read by JobImpl and Pattern. The shorter constructor
 * passes 0.5 as minBackTestSuccessRate, so a back-tested pair must get at least half of its trend
 * calls right.
 */
package com.cyleno.predictor.impl.pm;

public final class Settings {

    /**
     * Smallest window length tried; JobImpl also needs more than this plus one input points before
     * it starts.
     */
    private final int minPatternSize;
    /**
     * Largest window length tried, further capped in JobImpl at three less than the input size.
     */
    private final int maxPatternSize;
    /**
     * How many of the latest points are back-tested for each weight and pattern size.
     */
    private final int validationCount;
    /**
     * The weight range is stepped by weightIncrement in JobImpl, which scales the range to
     * integers first.
     */
    private final double minWeight;
    private final double maxWeight;
    private final double weightIncrement;
    /**
     * Weight lost per step back in time when Pattern.match scores windows; it never drops below
     * zero.
     */
    private final double weightDecreaseStep;
    /**
     * True compares raw values; false compares step-to-step deltas and predicts by scaling the
     * matched step.
     */
    private final boolean matchValues;
    private final boolean backTestComparesValues;
    private final boolean logResults;
    /**
     * Minimum share of correct trend calls needed before a prediction is returned.
     */
    private final double minBackTestSuccessRate;

    public Settings(
                int minPatternSize,
                int maxPatternSize,
                int validationCount,
                double minWeight,
                double maxWeight,
                double weightIncrement,
                double weightDecreaseStep,
                boolean matchValues,
                boolean logResults,
                boolean backTestComparesValues) {
    	
        // Argument order is matchValues, logResults, backTestComparesValues, so swapped booleans
        // would still compile.
        this (minPatternSize, maxPatternSize, validationCount, minWeight, maxWeight,
                weightIncrement, weightDecreaseStep, matchValues, logResults, backTestComparesValues, 0.5);
        
    }

    public Settings(
                int minPatternSize,
                int maxPatternSize,
                int validationCount,
                double minWeight,
                double maxWeight,
                double weightIncrement,
                double weightDecreaseStep,
                boolean matchValues,
                boolean logResults,
                boolean backTestComparesValues,
                double minBackTestSuccessRate) {
    	
        this.minPatternSize = minPatternSize;
        this.maxPatternSize = maxPatternSize;
        this.validationCount = validationCount;
        this.minWeight = minWeight;
        this.maxWeight = maxWeight;
        this.weightIncrement = weightIncrement;
        this.weightDecreaseStep = weightDecreaseStep;
        this.logResults = logResults;
        this.matchValues = matchValues;
        this.backTestComparesValues = backTestComparesValues;
        this.minBackTestSuccessRate = minBackTestSuccessRate;
        
    }

    public int getMaxPatternSize() {
        return maxPatternSize;
    }

    public double getMaxWeight() {
        return maxWeight;
    }

    public int getMinPatternSize() {
        return minPatternSize;
    }

    public double getMinWeight() {
        return minWeight;
    }

    public int getValidationCount() {
        return validationCount;
    }

    public double getWeightDecreaseStep() {
        return weightDecreaseStep;
    }

    public double getWeightIncrement() {
        return weightIncrement;
    }

    public boolean isLogResults() {
        return logResults;
    }
    
    public boolean isMatchValues() {
        return matchValues;
    }
    
    public boolean isBackTestComparesValues() {
        return backTestComparesValues;
    }

    public double getMinBackTestSuccessRate() {
        return minBackTestSuccessRate;
    }

}
