/*
 * Decides tickets from draw history: prepare takes the latest number history from the calculator,
 * and accept counts the levels at which the ticket's summed differences fall in range, then checks
 * that count against the pass bounds.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.TicketNumberHistory;
import com.cyleno.history.api.filter.HistoryTicketFilter;

import java.io.IOException;

import org.openide.util.Lookup;

/**
 * Accepts a ticket when the count of selected levels at which the sum of its main numbers'
 * differences lies in minSum..maxSum is within minLevelsToPass..maxLevelsToPass.
 */
class NumDiffSumRangeFilter extends HistoryTicketFilter {

    private final int[] levels;
    private final int minLevelsToPass;
    private final int maxLevelsToPass;
    private final int minSum;
    private final int maxSum;
    /**
     * Null until prepare runs, so accept must only be called after it.
     */
    private TicketNumberHistory history;

    NumDiffSumRangeFilter(DrawFilter drawFilter, Settings historySettings, int[] levels, int minLevelsToPass, int maxLevelsToPass,
            int minSum, int maxSum) {
        super(drawFilter, historySettings);
        this.levels = levels;
        this.minLevelsToPass = minLevelsToPass;
        this.maxLevelsToPass = maxLevelsToPass;
        this.minSum = minSum;
        this.maxSum = maxSum;
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, HistoryCalculator calculator) throws IOException {
        history = calculator.getLatestNumbers();
    }

    public boolean accept(TicketNumbers t) throws IOException {
        int count = 0;
        // A level listed twice is checked and counted twice.
        for (int level : levels) {
            int sum = 0;
            for (int j = 0; j < t.getMainNumberCount(); j++) {
                sum += history.getDifference(level, t.getNumberAt(j), t.getConfig().getMainNumberPoolId(j));
            }
            if (sum >= minSum && sum <= maxSum) {
                count++;
            }
        }
        // Both bounds are inclusive; e.g. levels {1, 2, 3} with sums 4, 9, 12 and range 5..10 give
        // count 1, which passes when minLevelsToPass is at most 1 and maxLevelsToPass at least 1.
        return count >= minLevelsToPass && count <= maxLevelsToPass;
    }
}
