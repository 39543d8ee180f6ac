/*
 * prepare gathers every main number of the filtered draws into one set, and accept then counts the
 * ticket's unmasked main numbers found in that set. prepare must run before accept, since the set
 * starts empty.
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

/**
 * Accepts a ticket when the count of its main numbers drawn as main numbers in the filtered draws
 * is between min and max.
 */
class RepeatingNumbersFilter extends WnTicketFilter {

    private final int min;
    private final int max;
    private final Set<Integer> pastNumbers = new HashSet<>();

    public RepeatingNumbersFilter(DrawFilter drawFilter, int min, int max) {
        super(drawFilter);
        this.min = min;
        this.max = max;
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
        // Cleared so that a later prepare keeps no numbers from an earlier draw list.
        pastNumbers.clear();
        for (Draw d : draws) {
            for (int i = 0; i < d.getMainNumberCount(); i++) {
                pastNumbers.add(d.getNumberAt(i));
            }
        }
    }

    @Override
    public boolean accept(TicketNumbers t) throws IOException {
        int repeats = 0;
        for (int i = 0; i < t.getMainNumberCount(); i++) {
            if (!t.isMaskedAt(i) && pastNumbers.contains(t.getNumberAt(i))) {
                repeats++;
            }
        }
        // Both bounds are inclusive, so with min 1 and max 2 a ticket with 3 repeats is rejected.
        return repeats >= min && repeats <= max;
    }
}
