/*
 * Accepts a ticket when some winning draw matches it at enough enabled positions, comparing only
 * numbers at the same index. prepare copies the draw list. accept walks the list and returns true
 * at the first draw whose match count lies between getMinPositionsToPass and getMaxPositionsToPass
 * inclusive. acceptPosition returns true for every position.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.PositionalWnTicketFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.openide.util.Lookup;

class MatchWnPositionsFilter extends PositionalWnTicketFilter {

    private List<Draw> draws;

    public MatchWnPositionsFilter(DrawFilter drawFilter, boolean allDrawsMustPass) {
        super(drawFilter);
    }

    @Override
    public boolean accept(TicketNumbers t) throws IOException {
        // An empty draw list gives false. The draws field stays null until prepare runs.
        for (Iterator<Draw> it = draws.iterator(); it.hasNext();) {
            Draw d = it.next();
            boolean accepted = accept(d, t);
            if (accepted) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: ticket 3 8 15 22 against draw 3 9 15 30, with all positions enabled and unmasked,
     * gives count 2, which passes if min ≤ 2 ≤ max. Masked or disabled positions are skipped
     * without ending the loop.
     */
    private boolean accept(Draw d, TicketNumbers t) throws IOException {
        int count = 0;
        for (int i = 0; i < t.getMainNumberCount(); i++) {
            if (t.isMaskedAt(i)) {
                continue;
            }
            if (!isPositionEnabled(i)) {
                continue;
            }
            // A draw with fewer main numbers than the ticket ends the comparison at its last
            // position.
            if (i >= d.getMainNumberCount()) {
                break;
            }
            if (t.getNumberAt(i) == d.getNumberAt(i)) {
                count++;
                // Going past the maximum rejects this draw at once. The caller still tries the
                // remaining draws.
                if (count > getMaxPositionsToPass()) {
                    return false;
                }
            }
        }
        return count >= getMinPositionsToPass();
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
        this.draws = new ArrayList<Draw>(draws);
    }

    @Override
    protected boolean acceptPosition(int position, TicketNumbers t) throws IOException {
        return true;
    }

}
