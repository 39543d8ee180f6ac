package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.filtering.api.PositionalTicketFilter;
import com.cyleno.ui.impl.Utilities;

import org.openide.util.Lookup;

/**
 * Positional filter to check whether the numbers of the tickets are odd or even.
 *
 */
class OddEvenFilter extends PositionalTicketFilter {
    private final boolean[] odd;

    /**
     * Creates a new instance of OddEvenFilter
     */
    public OddEvenFilter(boolean[] odd) {
        this.odd = Utilities.copyArray(odd);
    }

    public void prepare(TicketConfig config, Lookup lkp) {

    }

    public void finish() {

    }

    protected boolean acceptPosition(int position, TicketNumbers t) {
        if (position>=odd.length) {
            return false;
        }

        return (t.getNumberAt(position)%2 == 1) == odd[position];
    }

}
