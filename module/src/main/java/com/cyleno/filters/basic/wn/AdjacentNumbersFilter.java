/*
 * Accepts a ticket when the number of its unmasked main numbers that lie at a selected distance
 * from the last draw given to prepare falls between min and max inclusive. prepare must run before
 * accept, and accept rejects every ticket until prepare has seen a non-empty draw list. With
 * matchPositions set, each ticket number is compared only with the draw number at the same index.
 * Otherwise it is compared with every draw number.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.WnTicketFilter;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;

class AdjacentNumbersFilter extends WnTicketFilter {
    private final int min;
    private final int max;

    private final boolean matchPositions;
    /**
     * This is set only when prepare gets a non-empty list. A later call with an empty list keeps
     * the earlier draw.
     */
    private Draw latestDraw;
    /**
     * Indexed by distance. Index 0 never counts because diff must be positive, and distances at or
     * beyond the array length are ignored. The constructor keeps the caller's array reference.
     */
    private final boolean[] intervals;

    
    public AdjacentNumbersFilter(DrawFilter drawFilter, int min, int max, boolean matchPositions, boolean[] intervals) {
        super(drawFilter);
        this.min = min;
        this.max = max;
        this.matchPositions = matchPositions;
        this.intervals = intervals;
    }


    @Override
    protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
        if (!draws.isEmpty()) {
            latestDraw = draws.get(draws.size() - 1);
        }
    }


    public boolean accept(TicketNumbers t) throws IOException {
        if (null == this.latestDraw) {
            return false;
        }
        
        int count = 0;
        int drawNumberCount = this.latestDraw.getMainNumberCount();
        int ticketNumberCount = t.getMainNumberCount();
        // The positional loop stops at the shorter of the ticket and draw number counts.
        if (this.matchPositions) {
            for(int i = 0; i < ticketNumberCount && i < drawNumberCount; i++) {
                if (t.isMaskedAt(i)) {
                    continue;
                }
                // For example, ticket 12 and draw 10 at index 0 give diff 2, which counts only if
                // intervals[2] is set.
                int diff = Math.abs(t.getNumberAt(i) - latestDraw.getNumberAt(i));
                if (diff > 0 && diff < this.intervals.length && this.intervals[diff]) {
                    count++;
                    // Once the count passes max, the answer cannot change, so the method returns
                    // early.
                    if (count > this.max) {
                        return false;
                    }
                }
            }
        } else {
            for(int i = 0; i < ticketNumberCount; i++) {
                if (t.isMaskedAt(i)) {
                    continue;
                }
                int num = t.getNumberAt(i);
                for(int j = 0; j < drawNumberCount; j++) {
                    int diff = Math.abs(num - latestDraw.getNumberAt(j));
                    if (diff > 0 && diff < this.intervals.length && this.intervals[diff]) {
                        count++;
                        if (count > this.max) {
                            return false;
                        }
                        // The break makes each ticket number count at most once. With draw numbers
                        // 4 and 6 and distance 1 selected, ticket number 5 adds 1, not 2.
                        break;
                    }
                }
            }
        }

        return count >= this.min;
    }
}
