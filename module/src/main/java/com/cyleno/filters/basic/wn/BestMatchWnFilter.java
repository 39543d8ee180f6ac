/*
 * Accepts a ticket when some draw from prepare matches it with a selected result. It rejects the
 * ticket at once when a draw gives an unselected result whose index in the matcher's full result
 * list is below the smallest index of a selected result. prepare must run before accept, because
 * it builds the matcher, records the result order and the selected index, looks up the task
 * controller, and stores the draws.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;

class BestMatchWnFilter extends WnTicketFilter {
    private final ArrayList<MatchResult> matchList;
    private List<Draw> draws;
    private TaskController controller;
    private DrawMatcher matcher;
    private List<? extends MatchResult> allResults;
    /**
     * The smallest value of allResults.indexOf over the selected results, recomputed on each
     * prepare.
     */
    private int bestMatchIndex;

    
    public BestMatchWnFilter(DrawFilter drawFilter, ArrayList<MatchResult> matches) {
        super(drawFilter);
        this.matchList = matches;
    }

    
    @Override
    public void prepare(TicketConfig config, Lookup lkp, List<Draw> draws) throws IOException {
        // Reset so that a repeated prepare does not keep a smaller index from an earlier run.
        this.bestMatchIndex = Integer.MAX_VALUE;
        DrawMatcher.Factory factory = Lottery.getCurrent().getLookup().lookup(DrawMatcher.Factory.class);
        try {
            this.matcher = factory.createDrawMatcher(Lottery.getCurrent().getLookup(), getDrawConfig(), config);
        } catch (UnsupportedLotteryException e) {
            // If the lottery's factory throws UnsupportedLotteryException, the default matcher for
            // the draw config is used instead.
            this.matcher = DrawMatcher.createDefault(getDrawConfig());
        }
        this.allResults = this.matcher.getAllMatchResults();
        for(MatchResult mr : this.matchList) {
            this.bestMatchIndex = Math.min(this.bestMatchIndex, this.allResults.indexOf(mr));
        }
        this.controller = lkp.lookup(TaskController.class);
        this.draws = draws;
    }


    public boolean accept(TicketNumbers t) {
        boolean matchFound = false;
        for(Draw d : draws) {
            MatchResult mr = this.matcher.match(d, t);
            // A null result means this draw gives no listed match, so it neither accepts nor
            // rejects the ticket.
            if (null == mr) {
                continue;
            }
            if (this.matchList.contains(mr)) {
                matchFound = true;
            } else {
                //if not in the accepted list
                //and better than the best match, reject
                int index = this.allResults.indexOf(mr);
                // For example, with all results [R0, R1, R2, R3] and R2 and R3 selected,
                // bestMatchIndex is 2. A draw giving R1 rejects the ticket, while one giving R3
                // marks a match.
                if ((index >= 0) && index < this.bestMatchIndex) {
                    return false;
                }
            }
            // Cancellation is checked after each draw. On cancel, the method returns whether a
            // selected match was found so far.
            if (this.controller.isCancelRequested()) {
                break;
            }
        }
        return matchFound;
    }
}
