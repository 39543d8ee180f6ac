/*
 * Accepts a ticket only when exactly the configured number of its unmasked main numbers are odd.
 * The filter keeps no state besides that count, so prepare and finish do nothing and accept can be
 * called for any number of tickets.
 */
package com.cyleno.filters.basic.oddeven;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import org.openide.util.Lookup;

class FilterImpl implements TicketFilter{

    private final int oddCount;
    
    public FilterImpl(int oddCount) {
        this.oddCount = oddCount;
    }

    public void prepare(TicketConfig config, Lookup lkp) {
        // not needed
    }

    public boolean accept(TicketNumbers t) {
        
        int count = 0;
        int size = t.getMainNumberCount();
        // The scan stops once the odd count exceeds oddCount + 1, because the result can then only
        // be false. With oddCount 2, for example, it stops after the fourth odd number; masked
        // positions are skipped and never counted.
        for (int i = 0; i < size && count <= oddCount + 1; i++) {
            if (!t.isMaskedAt(i)) {
                int num = t.getNumberAt(i);
                // For odd numbers this is 1, for even numbers, it's 0
                count += num % 2;
            }
        }
        
        return count == oddCount;
        
    }

    public void finish() {
        // nothing to do
    }
    
}
