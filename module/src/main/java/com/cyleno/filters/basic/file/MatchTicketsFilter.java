/*
 * Filter that accepts a ticket when it matches tickets in a reference file often enough, counted
 * separately for each chosen match result. prepare must run before accept: it builds the matcher,
 * readies the shared provider and takes a ticket buffer and the task controller. Several filters
 * can share one provider, and the provider's own flag makes only the first prepare call do any
 * caching.
 */
package com.cyleno.filters.basic.file;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.util.MatchCounter;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;

class MatchTicketsFilter implements TicketFilter {

    private final TicketsProvider provider;
    private final List<? extends MatchResult> matches;
    private TicketMatcher matcher;
    private TicketBuffer tb;
    private TaskController controller;
    /**
     * Tracks the count for each match index against the given min and max arrays; it is reset for
     * every ticket that accept checks.
     */
    private final MatchCounter counter;

    /** Creates a new instance of MatchTicketsFilter */
    public MatchTicketsFilter(TicketsProvider provider, List<? extends MatchResult> matches, int[] minMatch, int[] maxMatch) {
        this.provider = provider;
        this.matches = matches;
        this.counter = MatchCounter.create(minMatch, maxMatch);
    }

    public void prepare(TicketConfig config, Lookup lkp) throws IOException {
        TicketMatcher.Factory factory = Lottery.getCurrent().getLookup().lookup(TicketMatcher.Factory.class);
        matcher = factory.createTicketMatcher(Lottery.getCurrent().getLookup(), config);
        provider.prepare(config, lkp);
        controller = lkp.lookup(TaskController.class);
        tb = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
    }

    /**
     * Streams the whole reference file for each ticket and stops early when the stream ends, the
     * task is cancelled or the counter reports that it is full. Lines that the matcher does not
     * match (a null result) are skipped. The stream is always closed, even when matching throws an
     * exception.
     */
    public boolean accept(TicketNumbers t) throws IOException {
        counter.reset();
        TicketInputStream input = provider.getInputStream();
        try {
        while (input.read(tb) && !controller.isCancelRequested() && !counter.isFull()) {
            MatchResult mr = matcher.match(t, tb);
            if (null == mr) continue;
            int matchIndex = matches.indexOf(mr);
            counter.increment(matchIndex);
        }
        } finally {
            input.close();
        }
        return counter.isMatch();
    }

    public void finish() {
        provider.finish();
    }
}
