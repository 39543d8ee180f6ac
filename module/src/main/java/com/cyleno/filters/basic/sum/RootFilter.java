package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.Utilities;

import org.openide.util.Lookup;

/**
 * Admit a ticket only if its sum matches one of the specified roots
 */
class RootFilter implements TicketFilter {

    private final boolean[] roots;

    /**
     * Build a filter that admit tickets if the root of the sum of its numbers
     * is in the given set
     *
     * @param roots A vector where tickets with the root value index are
     * admitted
     */
    public RootFilter(boolean[] roots) {
        // Copied so later changes to the caller's array do not alter a filter in use.
        this.roots = new boolean[roots.length];
        System.arraycopy(roots, 0, this.roots, 0, roots.length);
    }

    @Override
    public void prepare(TicketConfig config, Lookup lkp) {
    }

    @Override
    public boolean accept(TicketNumbers t) {
        int sum = 0;
        int size = t.getMainNumberCount();
        for (int i = 0; i < size; i++) {
            // Masked positions are left out of the sum.
            if (!t.isMaskedAt(i)) {
                sum += t.getNumberAt(i);
            }
        }
        // r indexes roots directly, so it must lie within 0..roots.length-1 or the lookup throws.
        int r = Utilities.sumRoot(sum);
        return roots[r];
    }

    @Override
    public void finish() {
    }
}
