/*
 * Per-position ticket check that takes the tens digit or the units digit of the number at a
 * position. The number passes when that digit is marked in the position's row of data. The filter
 * keeps no state between runs, so prepare and finish do nothing.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.filtering.api.PositionalTicketFilter;
import com.cyleno.ui.impl.Utilities;

import org.openide.util.Lookup;

class FirstLastDigitFilter extends PositionalTicketFilter {

    private final boolean[][] data;
    private final boolean firstDigit;

    public FirstLastDigitFilter(boolean firstDigit, boolean[][] data) {
        this.data = new boolean[data.length][];
        for (int i = 0; i<data.length; i++) {
            this.data[i] = Utilities.copyArray(data[i]);
        }
        this.firstDigit = firstDigit;
    }

    @Override
    public void prepare(TicketConfig config, Lookup lkp) {
    }

    @Override
    public void finish() {
    }

    @Override
    protected boolean acceptPosition(int position, TicketNumbers t) {
        if (position>=this.data.length) {
            return false;
        }
        int num = t.getNumberAt(position);
        // num / 10 yields a single digit only for numbers below 100, which the provider ensures.
        // For example, 37 gives 3 as its first digit and 7 as its last, and 5 gives 0 and 5.
        int digit = this.firstDigit ? num / 10 : num % 10;
        return this.data[position][digit];
    }
}
