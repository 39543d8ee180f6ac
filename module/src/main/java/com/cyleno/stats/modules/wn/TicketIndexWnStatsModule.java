/*
 * Turns a ticket's number array into its long index among all combinations of that size over the
 * lottery's number range, and exposes that index as the "Ticket Index" column through the
 * SumWnStatsModule base.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Lottery;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.Combinator;
import com.cyleno.util.ReadWriteProperties;

/**
 * The index of each ticket among all the combinations of the lottery's numbers.
 */
public class TicketIndexWnStatsModule extends SumWnStatsModule {

    private Combinator combinator;

    public TicketIndexWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters) {
        super(properties, filters);
    }

    protected Number compute(int[] numbers) {
        // The Combinator is cached and rebuilt only when the array length differs from the combo
        // size it was built for.
        if (combinator == null || combinator.getComboSize() != numbers.length)
            combinator = new Combinator(numbers.length, Lottery.get().getNumberRange());
        return Long.valueOf(combinator.combination2Index(numbers));
    }

    public String getHeaderValue() {
        return "Ticket Index";
    }

    public String getId() {
        return "TicketIndexWnStats";
    }
}
