/*
 * Accepts a ticket if any of its bonus numbers is among the numbers selected for that bonus
 * number's pool. Pools missing from the map are ignored, so a ticket with none of its pools listed
 * is rejected.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.openide.util.Lookup;

class PowerballFilter implements TicketFilter {

    private final Map<String, Set<Integer>> powerballs;

    public PowerballFilter(Map<String, Set<Integer>> powerballs) {
        this.powerballs = powerballs;
    }

    @Override
    public void prepare(TicketConfig config, Lookup lookup) throws IOException {

    }

    @Override
    public boolean accept(TicketNumbers ticket) {
        int size = ticket.getBonusNumberCount();
        for (int pos = 0; pos < size; pos++) {
            String pool = ticket.getConfig().getBonusNumberPoolId(pos);
            Set<Integer> selNumbers = powerballs.get(pool);
            // A bonus position whose pool has no entry neither passes nor fails the ticket.
            if (null == selNumbers)
                continue;
            int num = ticket.getBonusAt(pos);
            if (selNumbers.contains(num)) {
                // One match is enough; remaining bonus positions are not checked.
                return true;
            }
        }
        return false;
    }

    @Override
    public void finish() {

    }

}
