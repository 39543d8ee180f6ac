/*
 * Accepts a ticket according to how often each selected match result occurs across the chosen
 * draws, with the per-result limits held in a MatchCounter. prepare obtains the lottery's
 * DrawMatcher and the task controller and must run before accept, which resets the counter and
 * then matches the ticket against each draw.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.filtering.api.WnTicketFilter;
import com.cyleno.util.MatchCounter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;

class MatchWnFilter extends WnTicketFilter {

    private final ArrayList<MatchResult> matchList;
    private List<Draw> draws;
    private TaskController controller;
    private DrawMatcher matcher;
    private final MatchCounter counter;

    /** Creates a new instance of MatchWnFilter */
    public MatchWnFilter(DrawFilter drawFilter, ArrayList<MatchResult> matches, int []min, int []max) {
        super(drawFilter);
        this.matchList = matches;
        this.counter = MatchCounter.create(min, max);
    }

    public void prepare(TicketConfig config,
            Lookup lkp, List<Draw> draws) throws IOException {
        DrawMatcher.Factory factory = Lottery.getCurrent().getLookup().lookup(DrawMatcher.Factory.class);
        try {
            // When the factory reports the lottery as unsupported, the default matcher for the
            // draw configuration is used instead.
            matcher = factory.createDrawMatcher(Lottery.getCurrent().getLookup(),
                    getDrawConfig(), config);
        } catch (UnsupportedLotteryException e) {
            matcher = DrawMatcher.createDefault(getDrawConfig());
        }
        controller = lkp.lookup(TaskController.class);
        this.draws = draws;

    }

    public boolean accept(TicketNumbers t) {
        counter.reset();
        for (Draw d : draws) {
            // A null result is skipped. Otherwise the result's index in matchList, which follows
            // the order of the min and max arrays given to MatchCounter.create, is counted.
            MatchResult mr = matcher.match(d, t);
            if (null == mr) {
                continue;
            }
            int index = matchList.indexOf(mr);
            counter.increment(index);
            // The scan stops early once the counter is full or cancellation is requested, and the
            // answer comes from isMatch on the counts so far.
            if (counter.isFull() || controller.isCancelRequested()) {
                break;
            }
        }
        return counter.isMatch();
    }
}
