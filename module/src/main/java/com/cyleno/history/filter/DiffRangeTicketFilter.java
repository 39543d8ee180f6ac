/*
 * Filters tickets by how far each chosen history level's sum moves when the ticket is applied as
 * the next draw. prepare copies the latest sum of every level into prevSums, and diffs then sets
 * the ticket on the shared sum history and subtracts that copy for each selected level. accept
 * counts the levels whose difference lies in that level's own inclusive range and checks the count
 * against the pass bounds, so prepare must run before diffs or accept.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.TicketSumHistory;
import com.cyleno.history.api.filter.HistoryTicketFilter;

import java.io.IOException;

import org.openide.util.Lookup;

/**
 * Accepts a ticket when the count of levels whose sum difference (sum with the ticket drawn next
 * minus the latest sum) lies in minDiff[i]..maxDiff[i] is within minLevelsToPass..maxLevelsToPass.
 */
class DiffRangeTicketFilter extends HistoryTicketFilter {

    final int[] levels;
    private final int[] minDiff;
    private final int[] maxDiff;
    private final int minLevelsToPass;
    private final int maxLevelsToPass;
    /**
     * Copied in prepare so that each difference is measured against the sums as they were before
     * setTicket was called on the history.
     */
    private int[] prevSums;
    private TicketSumHistory sums;

    DiffRangeTicketFilter(DrawFilter drawFilter, Settings historySettings, int[] levels, int[] minDiff, int[] maxDiff,
            int minLevelsToPass, int maxLevelsToPass) {
        super(drawFilter, historySettings);
        this.levels = levels;
        this.minDiff = minDiff;
        this.maxDiff = maxDiff;
        this.minLevelsToPass = minLevelsToPass;
        this.maxLevelsToPass = maxLevelsToPass;
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, HistoryCalculator calculator) throws IOException {
        sums = calculator.getLatestSums();
        // Sized by depth and indexed by level number, so every entry of levels must be below
        // depth.
        prevSums = new int[sums.getDepth()];
        for (int i = 0; i < prevSums.length; i++) {
            prevSums[i] = sums.getSum(i);
        }
    }

    /** Sum difference of each selected level for the ticket. */
    final int[] diffs(TicketNumbers t) {
        // The ticket is set before any getSum call, so the sums read below include it.
        sums.setTicket(t);
        int[] res = new int[levels.length];
        for (int i = 0; i < levels.length; i++) {
            res[i] = sums.getSum(levels[i]) - prevSums[levels[i]];
        }
        return res;
    }

    public boolean accept(TicketNumbers t) throws IOException {
        int[] diffs = diffs(t);
        int count = 0;
        for (int i = 0; i < diffs.length; i++) {
            // minDiff and maxDiff are indexed by position in levels, not by level number. Example:
            // levels {0, 3}, minDiff {-2, 0}, maxDiff {5, 4}, diffs {3, 6}: only the first passes,
            // so count is 1.
            if (diffs[i] >= minDiff[i] && diffs[i] <= maxDiff[i]) {
                count++;
            }
        }
        // Both bounds are inclusive; with empty levels the count is 0.
        return count >= minLevelsToPass && count <= maxLevelsToPass;
    }
}
