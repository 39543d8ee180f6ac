package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import org.openide.util.Lookup;

/**
 * Admit tickets only if the sum of its numbers is in the specified range
 */
class RangeFilter implements TicketFilter {

    private final int minSum;
    private final int maxSum;

    /**
     * Build a filter that admit tickets only if the sum of its numbers is in the specified parameters range
     *
     * @param minSum min sum
     * @param maxSum max sum
     */
    public RangeFilter(int minSum, int maxSum) {
        this.minSum = minSum;
        this.maxSum = maxSum;
    }

    @Override
    public boolean accept(TicketNumbers t) {
        int sum = 0;
        int size = t.getMainNumberCount();
        // Summing stops once the running sum passes maxSum; with non-negative numbers the ticket
        // is already rejected at that point.
        for (int i = 0; i < size && sum <= maxSum; i++) {
            // Masked positions are left out of the sum.
            if (!t.isMaskedAt(i)) {
                sum += t.getNumberAt(i);
            }
        }
        // Both bounds are inclusive.
        return sum >= minSum && sum <= maxSum;
    }

    @Override
    public void prepare(TicketConfig config, Lookup lkp) {
    }

    @Override
    public void finish() {
    }
}
