/*
 * Rejects a ticket by counting how many selected history levels would see their sum fall once the
 * ticket is set on the history. prepare must run first: it stores the latest sums for every depth
 * as a baseline and keeps the history object. accept then sets the ticket on that same history
 * object and compares each chosen level's new sum against the baseline.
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

class NegPosDifferencesFilter extends HistoryTicketFilter {

    private final int[] levels;
    private final int minNegative;
    private final int maxNegative;
    protected int[] prevSums;
    protected TicketSumHistory sums;

    public NegPosDifferencesFilter(DrawFilter drawFilter, Settings historySettings, int[] levels, int minNegative, int maxNegative) {
        super(drawFilter, historySettings);
        this.levels = levels;
        this.minNegative = minNegative;
        this.maxNegative = maxNegative;
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, HistoryCalculator calculator) throws IOException {
        sums = calculator.getLatestSums();
        // The baseline is read before any ticket is set, so each accept call compares against the
        // same stored values rather than against the previous ticket.
        prevSums = new int[sums.getDepth()];
        for (int i = 0; i < prevSums.length; i++) {
            prevSums[i] = sums.getSum(i);
        }
    }

    public boolean accept(TicketNumbers t) throws IOException {
        int count = 0;
        sums.setTicket(t);
        for (int i = 0; i < levels.length; i++) {
            int level = levels[i];
            // The level value indexes both the history and prevSums, so every entry in levels must
            // be below the history depth.
            int diff = sums.getSum(level) - prevSums[level];
            if (diff < 0) {
                count++;
                // Returns as soon as the upper bound is exceeded. For example, with levels {0, 1,
                // 2}, minNegative 1 and maxNegative 1, diffs of -3 and -2 reject the ticket at the
                // second level.
                if (count > maxNegative) {
                    return false;
                }
            }
        }

        return count >= minNegative;
    }
}
