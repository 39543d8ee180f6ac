/*
 * Scores how well one matching setup would have predicted values that are already known. Each add
 * call pairs a latest pattern with its best historical match, counts whether their upcoming trends
 * agree, and adds to the squared and relative error sums. create picks one of two nested kinds
 * from the settings: one ranks by trend hits, the other by squared error and also keeps each
 * absolute miss. Sorting a list of these with compareTo puts the preferred setup first.
 */
package com.cyleno.predictor.impl.pm;

import com.cyleno.ui.api.ValueSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

abstract class Backtest implements Comparable<Backtest> {

    private int patternSize;
    private double weight;
    /**
     * These are running sums, not means: mse adds squared errors, mape adds relative errors, and
     * mapeCounter counts only the terms that went into mape.
     */
    private double mse = 0d;
    private double mape = 0d;
    private int mapeCounter = 0;
    private int positiveValidationCount;
    /**
     * Stays empty unless a subclass overrides recordBacktestResult, which only the squared-error
     * kind does.
     */
    protected final List<Comparable> predictionDifferences = new LinkedList<Comparable>();
    private int validationCount;

    /**
     * Private, so only the nested kinds can extend this class and create is the way to get an
     * instance.
     */
    private Backtest(int patternSize, double weight) {
        this.patternSize = patternSize;
        this.weight = weight;
    }

    public static Backtest create(int patternSize, double weight, Settings settings) {
        if (settings.isBackTestComparesValues()) {
            return new MseBacktest(patternSize, weight);
        } else {
            return new TrendBacktest(patternSize, weight);
        }
    }

    public void add(Pattern latestPattern, Pattern bestHistoricalPattern) {
        // Counts every call, including those whose actual value is left out of the relative error.
        validationCount++;
        double prediction = latestPattern.getPredictedValue(bestHistoricalPattern);
        double actualValue = latestPattern.getUpcomingValue();
        recordBacktestResult(prediction, actualValue);
        if (latestPattern.getUpcomingTrend() == bestHistoricalPattern.getUpcomingTrend()) {
            positiveValidationCount++;
        }
        mse += ((actualValue - prediction) * (actualValue - prediction));
        // Only positive actual values enter the relative error, which keeps the division away from
        // zero. For actual 5 and prediction 3 the term is sqrt(4) / 5 = 0.4, while mse gains 4.
        if (actualValue > 0) {
            mape += (Math.sqrt((actualValue - prediction) * (actualValue - prediction)) / actualValue);
            mapeCounter++;
        }
    }

    Collection<Comparable> getPredictionDifferences() {
        // Returns a copy, so callers cannot change the recorded list.
        return new ArrayList<Comparable>(predictionDifferences);
    }

    abstract int compareValidation(Backtest other);

    protected void recordBacktestResult(double prediction, double actualValue) {
        // nop
    }

    /**
     * A negative result sorts this first. With trend hits of 7 against 5 the result is -2, so the
     * result with more hits leads. Ties are broken by smaller pattern size, then smaller
     * squared-error sum, then larger weight.
     */
    public int compareTo(Backtest other) {
        int res = compareValidation(other);
        if (res == 0) {
            res = getPatternSize() - other.getPatternSize(); // Favor patterns with smaller pattern size
            if (res == 0) {
                if (getMse() < other.getMse()) { // Favor patterns with smaller MSE
                    res = -1;
                } else if (getMse() > other.getMse()) {
                    res = 1;
                }
            }
        }
        if (0 == res) {
            if (getWeight() > other.getWeight()) {
                res = -1;
            } else if (getWeight() < other.getWeight()) {
                res = 1;
            }
        }
        return res;
    }

    int getPatternSize() {
        return patternSize;
    }

    double getWeight() {
        return weight;
    }

    double getMape() {
        return mape;
    }

    int getMapeCounter() {
        return mapeCounter;
    }

    double getMse() {
        return mse;
    }

    int getValidationCount() {
        return validationCount;
    }

    int getPositiveValidationCount() {
        return positiveValidationCount;
    }

    private static class TrendBacktest extends Backtest {

        private TrendBacktest(int patternSize, double weight) {
            super(patternSize, weight);
        }

        int compareValidation(Backtest other) {
            return other.getPositiveValidationCount() - getPositiveValidationCount();
        }
    }

    private static class MseBacktest extends Backtest {

        private MseBacktest(int patternSize, double weight) {
            super(patternSize, weight);
        }

        int compareValidation(Backtest other) {
            // Square roots keep the order of the two sums, so the result is the same as comparing
            // the sums directly.
            double myMse = Math.sqrt(getMse());
            double otherMse = Math.sqrt(other.getMse());
            if (myMse < otherMse) {
                return -1;
            } else if (myMse > otherMse) {
                return 1;
            }
            return 0;
        }

        @Override
        protected void recordBacktestResult(double prediction, double actualValue) {
            double diff = Math.abs(prediction - actualValue);
            predictionDifferences.add(ValueSupport.decimal(diff));
        }
    }
}
