/*
 * Ticket filter that measures how long ago each of a ticket's main numbers was drawn and takes the
 * standard deviation of those values. It keeps the ticket when the result lies in the inclusive
 * range. prepare must run before accept, because accept reads the history that prepare fetches.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.TicketNumberHistory;
import com.cyleno.history.api.filter.HistoryTicketFilter;
import com.cyleno.util.StdDev;

import java.io.IOException;

import org.openide.util.Lookup;

/**
 * Accepts a ticket when the standard deviation of its main numbers' differences (draws since they
 * were last drawn, level 0) lies in min..max.
 */
class StdDevFilter extends HistoryTicketFilter {

    private final double min;
    private final double max;
    private TicketNumberHistory history;

    StdDevFilter(DrawFilter drawFilter, Settings historySettings, double min, double max) {
        super(drawFilter, historySettings);
        this.min = min;
        this.max = max;
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, HistoryCalculator calculator) throws IOException {
        // The latest history is fetched once, and every ticket is measured against it.
        history = calculator.getLatestNumbers();
    }

    public boolean accept(TicketNumbers t) throws IOException {
        // A fresh accumulator on each call keeps values from carrying over between tickets.
        StdDev stdDev = new StdDev();
        for (int j = 0; j < t.getMainNumberCount(); j++) {
            stdDev.add(history.getDifference(0, t.getNumberAt(j), t.getConfig().getMainNumberPoolId(j)));
        }
        double res = stdDev.result();
        // Both bounds are inclusive: with min 1.5 and max 3.0, a result of exactly 3.0 passes.
        return res >= min && res <= max;
    }
}
