/*
 * Accepts a ticket when the count of its unmasked main numbers that appeared as bonus numbers in
 * any prepared draw lies between min and max. prepare must run first to fill the bonus set that
 * accept reads.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.WnTicketFilter;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.util.Lookup;

class MatchBonusFilter extends WnTicketFilter {

    private final int min;
    private final int max;
    private final Set<Integer> pastBonuses;

    public MatchBonusFilter(DrawFilter drawFilter, int min, int max) {
        super(drawFilter);
        this.min = min;
        this.max = max;
        pastBonuses = new HashSet<>(20);
    }

    protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
        getDrawConfig();
        // Clearing first stops repeated prepare calls from keeping bonuses from an earlier draw
        // list.
        pastBonuses.clear();
        for (Draw d : draws) {
            for (int i = 0; i < d.getBonusNumberCount(); i++) {
                int num = d.getBonusAt(i);
                pastBonuses.add(num);
            }
        }
    }

    public boolean accept(TicketNumbers t) throws IOException {
        int repeats = 0;
        // E.g. with past bonuses {7, 19} and ticket 3 7 12 19 25 40, repeats ends at 2 and is
        // accepted for min 1, max 2; a third hit would exceed max and reject at once.
        for (int i = 0, size = t.getMainNumberCount(); i < size; i++) {
            if (!t.isMaskedAt(i) && pastBonuses.contains(t.getNumberAt(i))) {
                repeats++;
                if (repeats > max) {
                    return false;
                }
            }
        }
        return repeats >= min && repeats <= max;
    }

}
