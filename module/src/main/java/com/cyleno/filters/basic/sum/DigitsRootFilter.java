/*
 * Ticket filter that adds up the tens and/or units digits of the unmasked main numbers, reduces
 * the total with Utilities.sumRoot, and accepts the ticket when the roots table is true at that
 * value. prepare and finish do nothing.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.Utilities;

import org.openide.util.Lookup;

/**
 * Filter which ensures digits root of tickets match selected roots.
 *
 */
class DigitsRootFilter implements TicketFilter {

    private final boolean[] roots;
    private final boolean firstDigit;
    private final boolean lastDigit;

    public DigitsRootFilter(boolean[] roots, boolean firstDigit, boolean lastDigit) {
        // The table is copied, so later changes to the caller's array do not alter this filter.
        this.roots = new boolean[roots.length];
        System.arraycopy(roots, 0, this.roots, 0, roots.length);
        this.lastDigit = lastDigit;
        this.firstDigit = firstDigit;
    }

    @Override
    public void prepare(TicketConfig config, Lookup lkp) {
    }

    @Override
    public boolean accept(TicketNumbers t) {
        int sum = 0;
        int size = t.getMainNumberCount();
        for (int i = 0; i < size; i++) {
            // Masked positions contribute nothing to the sum.
            if (!t.isMaskedAt(i)) {
                int num = t.getNumberAt(i);
                if (firstDigit) {
                    // num / 10 gives the tens digit and num % 10 below gives the units digit; e.g.
                    // 47 adds 4 here and 7 there.
                    sum += num / 10;
                }
                if (lastDigit) {
                    sum += num % 10;
                }
            }
        }
        int r = Utilities.sumRoot(sum);
        // The value returned by sumRoot is used directly as the index into roots, with no bounds
        // check here.
        return roots[r];
    }

    @Override
    public void finish() {
    }
}
