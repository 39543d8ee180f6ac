/*
 * Adapts a FilterImpl to the WnTicketFilter lifecycle. prepare asks the impl for an index analyzer
 * built from the draws and takes that analyzer's counter 0. accept hands each ticket, with that
 * analyzer and counter, to the impl, and onFinish finishes the impl and releases both.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.WnTicketFilter;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.impl.ApiAccessor;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;

class StatsTicketFilter extends WnTicketFilter {

    private final FilterImpl impl;
    private SimpleCounter ticketCounter;
    private IndexAnalyzer ticketAnalyzer;

    StatsTicketFilter(DrawFilter drawFilter, FilterImpl impl) {
        super(drawFilter);
        this.impl = impl;
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
        ticketAnalyzer = impl.prepare(config, context, draws, getDrawFilter());
        // The cast requires counter 0 of the analyzer to be a SimpleCounter; any other type throws
        // ClassCastException here.
        ticketCounter = (SimpleCounter) ApiAccessor.DEFAULT.getCounter(ticketAnalyzer, 0);
    }

    @Override
    public boolean accept(TicketNumbers t) throws IOException {
        // Relies on prepare having run first, since both fields are null until then.
        return impl.accept(t, ticketAnalyzer, ticketCounter);
    }

    @Override
    protected void onFinish() {
        impl.finish();
        // The null checks and the cleared fields let onFinish run after a failed prepare, or run
        // twice, without touching a released analyzer or counter.
        if (null != ticketAnalyzer) {
            ticketAnalyzer.finish();
            ticketAnalyzer.dispose();
            ticketAnalyzer = null;
        }
        if (null != ticketCounter) {
            ticketCounter.dispose();
            ticketCounter = null;
        }
    }
}
