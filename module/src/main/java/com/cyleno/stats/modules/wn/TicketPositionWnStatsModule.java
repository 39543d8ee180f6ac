/*
 * Exposes the number at one fixed zero-based ticket position as a statistics column through the
 * SumWnStatsModule base.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.ReadWriteProperties;

/**
 * The number at one position of each ticket.
 */
public class TicketPositionWnStatsModule extends SumWnStatsModule {

    private final int position;

    public TicketPositionWnStatsModule(int position, ReadWriteProperties properties, BackgroundFilters filters) {
        super(properties, filters);
        this.position = position;
    }

    protected Number compute(int[] numbers) {
        return Integer.valueOf(numbers[position]);
    }

    public String getHeaderValue() {
        // The header is one-based, so position 0 shows as "Position 1".
        return "Position " + (position + 1);
    }

    public String getId() {
        // The position suffix keeps ids distinct, e.g. TicketPositionWnStats0 and
        // TicketPositionWnStats1.
        return "TicketPositionWnStats" + position;
    }
}
