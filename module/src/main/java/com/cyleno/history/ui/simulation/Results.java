/*
 * Snapshots, for every level, the sums after each of the latest draws, the latest sum, its change
 * from the previous draw and how many draws raised the sum. From those arrays it derives min, max,
 * average, median, population standard deviation and trend. All reading from the calculator
 * happens in the constructor, which keeps no reference to it.
 */
package com.cyleno.history.ui.simulation;

import com.cyleno.history.api.HistoryCalculator;

import java.util.Arrays;

import org.openide.util.NbBundle;

/**
 * The sums of every level after each of the last count draws, and their statistics against the
 * latest sums.
 */
class Results {

    private final int[][] sums;
    private final int[] latestSums;
    private final int[] latestDiffs;
    private final int[] increases;
    private final int count;

    private Results(HistoryCalculator calculator, int count) {
        int depth = calculator.getSettings().getDepth();
        int drawCount = calculator.getDrawCount();
        // More draws than exist are clamped, so the arrays hold exactly count columns.
        this.count = Math.min(count, drawCount);
        sums = new int[depth][this.count];
        latestSums = new int[depth];
        latestDiffs = new int[depth];
        increases = new int[depth];
        for (int level = 0; level < depth; level++) {
            latestSums[level] = calculator.getLatestSums().getSum(level);
            latestDiffs[level] = latestSums[level] - calculator.getPreviousSums().getSum(level);
        }
        for (int i = 0; i < this.count; i++) {
            // With 50 draws and count 10 this walks draws 40 to 49, oldest first.
            int drawIndex = drawCount - this.count + i;
            for (int level = 0; level < depth; level++) {
                sums[level][i] = calculator.getSums(drawIndex).getSum(level);
                // Only a strictly larger sum than the draw before counts as an increase; an equal
                // sum falls into the decrease share in getTrend.
                if (sums[level][i] > calculator.getSums(drawIndex - 1).getSum(level)) {
                    increases[level]++;
                }
            }
        }
    }

    static Results create(HistoryCalculator calculator, int count) {
        return new Results(calculator, count);
    }

    int getCount() {
        return count;
    }

    int getDepth() {
        return sums.length;
    }

    int[] getValues(int level) {
        // A copy is returned, so callers such as getMedian may sort it without reordering the
        // stored sums.
        return sums[level].clone();
    }

    int getLatestSum(int level) {
        return latestSums[level];
    }

    int getLatestDiff(int level) {
        return latestDiffs[level];
    }

    int getMin(int level) {
        int res = Integer.MAX_VALUE;
        for (int v : sums[level]) {
            res = Math.min(res, v);
        }
        return res;
    }

    int getMax(int level) {
        int res = Integer.MIN_VALUE;
        for (int v : sums[level]) {
            res = Math.max(res, v);
        }
        return res;
    }

    double getAvg(int level) {
        double res = 0;
        for (int v : sums[level]) {
            res += v;
        }
        return res / count;
    }

    double getMedian(int level) {
        int[] sorted = getValues(level);
        Arrays.sort(sorted);
        int mid = sorted.length / 2;
        // For [1, 3, 5, 9] mid is 2 and the median is (3 + 5) / 2 = 4.0; an odd length takes the
        // middle element.
        return sorted.length % 2 == 1 ? sorted[mid] : (sorted[mid - 1] + sorted[mid]) / 2D;
    }

    double getStdDev(int level) {
        double avg = getAvg(level);
        double res = 0;
        for (int v : sums[level]) {
            res += (v - avg) * (v - avg);
        }
        return Math.sqrt(res / count);
    }

    /** Share of the draws that raised the sum of the level against the draw before. */
    TrendValue getTrend(int level) {
        double share = (double) increases[level] / count;
        // With 6 increases in 10 draws this yields an increase of 60%; with 3 it yields a decrease
        // of 70%.
        return share >= 0.5D ? TrendValue.createIncrease(share) : TrendValue.createDecrease(1D - share);
    }

    String getInputDescription() {
        return NbBundle.getMessage(Results.class, "Lbl_INPUT", count);
    }

    String getFilterDescription() {
        return null;
    }
}
