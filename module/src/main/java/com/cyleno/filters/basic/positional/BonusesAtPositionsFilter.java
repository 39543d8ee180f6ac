/*
 * Accepts a ticket when the number of bonus positions of one pool whose drawn bonus lies in that
 * position's allowed set falls between minToPass and maxToPass. The constructor turns the
 * per-position BonusNumbers list into sets once, and accept walks the ticket's bonus positions
 * against them.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.util.Lookup;

class BonusesAtPositionsFilter implements TicketFilter {
    private final String poolId;
    /**
     * One entry per position of the pool, in ticket order; an entry stays null when that position
     * is disabled, so it never counts.
     */
    private final Set[] data;
    private final int minToPass;
    private final int maxToPass;
    
    public BonusesAtPositionsFilter(String poolId, java.util.List<BonusNumbers> data, int minToPass, int maxToPass) {
        this.poolId = poolId;
        this.minToPass = minToPass;
        this.maxToPass = maxToPass;
        this.data = new Set[data.size()];
        for(int i=0;i<data.size();++i) {
            BonusNumbers bonuses = data.get(i);
            if(bonuses.isEnabled()) {
                this.data[i] = new HashSet(bonuses.getNumbers());
            }
        }
    }
    public void prepare(TicketConfig config, Lookup lkp) throws IOException {
    }
    public boolean accept(TicketNumbers t) throws IOException {
        int count = 0;
        int size = t.getBonusNumberCount();
        TicketConfig config = t.getConfig();
        Set<Integer> numbers;
        // pos runs over every bonus position, while index advances only on positions of poolId, so
        // data[index] is the index-th position of that pool.
        for(int pos=0,index=0; pos<size; ++pos) {
            if(config.getBonusNumberPoolId(pos).equals(poolId)) {
                numbers = data[index++];
                if(null != numbers && numbers.contains(t.getBonusAt(pos))) {
                    ++count;
                    // Stops as soon as the upper bound is passed, since further matches can only
                    // raise the count.
                    if(count > maxToPass)
                        return false;
                }
            }
        }
        // Example: with min 1 and max 2, one or two matching positions pass and zero fail.
        return count >= minToPass;
    }

    public void finish() {
    }
    
}
