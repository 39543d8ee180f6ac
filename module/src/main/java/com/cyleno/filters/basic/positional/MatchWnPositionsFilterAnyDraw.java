/*
 * Accepts a ticket position when its number appeared at that same position in any selected draw,
 * no matter which draw. prepare builds one set of numbers for each position of the current
 * lottery's ticket configuration. acceptPosition looks the ticket's number up in the set for its
 * position, and onFinish drops the sets.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.PositionalWnTicketFilter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.openide.util.Lookup;

class MatchWnPositionsFilterAnyDraw extends PositionalWnTicketFilter {

    private Set<Integer>[] positions;

    public MatchWnPositionsFilterAnyDraw(DrawFilter drawFilter) {
        super(drawFilter);
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
        TicketConfig wnConfig = Lottery.getCurrent().getTicketConfig();
        int posCount = wnConfig.getMainNumberCount();
        // The array is sized from Lottery.getCurrent's configuration, not from the config
        // argument, and each set is presized to the number of draws.
        positions = new Set[posCount];
        int drawCount = draws.size();
        for (int i = 0; i < positions.length; i++) {
            positions[i] = new HashSet<Integer>(drawCount);
        }
        for (Iterator<Draw> it = draws.iterator(); it.hasNext();) {
            Draw d = it.next();
            // A draw adds only the positions that both it and the array have. For example, draws 3
            // 9 and 5 9 give position 0 the set {3,5} and position 1 the set {9}.
            for (int i = 0; i < d.getMainNumberCount() && i < positions.length; i++) {
                positions[i].add(d.getNumberAt(i));
            }
        }
    }

    @Override
    protected boolean acceptPosition(int position, TicketNumbers t) throws IOException {
        // Positions beyond the ticket or the set array are rejected, and so are masked positions.
        if (position >= t.getConfig().getMainNumberCount() || position >= positions.length) {
            return false;
        }
        if (t.isMaskedAt(position)) {
            return false;
        }
        return positions[position].contains(t.getNumberAt(position));
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // prepare must run again before acceptPosition is next called.
        positions = null;
    }

}
