/*
 * Ticket filter that counts how many distinct values the per-level sum changes take when a ticket
 * is added on top of the latest history. The ticket is kept when that count lies in the inclusive
 * range. prepare records the latest sums before any accept call. accept then sets each ticket on
 * the shared sum history and compares the new sums with that record.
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
import java.util.HashSet;
import java.util.Set;

import org.openide.util.Lookup;

/**
 * Accepts a ticket when the count of distinct sum differences over all levels (sum with the ticket
 * drawn next minus the latest sum) lies in minCount..maxCount.
 */
class UniqueDiffsTicketFilter extends HistoryTicketFilter {

    private final int minCount;
    private final int maxCount;
    private int[] prevSums;
    private TicketSumHistory sums;
    private final Set<Integer> diffs = new HashSet<Integer>();

    UniqueDiffsTicketFilter(DrawFilter drawFilter, Settings historySettings, int minCount, int maxCount) {
        super(drawFilter, historySettings);
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, HistoryCalculator calculator) throws IOException {
        sums = calculator.getLatestSums();
        // The sums are copied because setTicket in accept changes what getSum returns, and the
        // baseline must stay at the values from before any ticket was set.
        prevSums = new int[sums.getDepth()];
        for (int i = 0; i < prevSums.length; i++) {
            prevSums[i] = sums.getSum(i);
        }
    }

    public boolean accept(TicketNumbers t) throws IOException {
        sums.setTicket(t);
        diffs.clear();
        for (int i = 0; i < prevSums.length; i++) {
            diffs.add(sums.getSum(i) - prevSums[i]);
        }
        // Example: changes of 2, 2 and -1 over three levels give 2 distinct values, which a range
        // of 1..2 accepts.
        return diffs.size() >= minCount && diffs.size() <= maxCount;
    }
}
