/*
 * Tests filters by a ticket's position in the ordered list of all 6/49 tickets. A range filter
 * keeps tickets whose 1-based index lies between its bounds. Static validate methods report
 * invalid index ranges and invalid movement ranges.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.filters.basic.BasicFiltersTest;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * Job F3, ticket index filters: the 1-based index range rule and the checks of invalid ranges.
 */
public class TicketIndexFiltersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void openLottery() throws Exception {
        BasicFiltersTest.openLottery(tmp);
    }

    private static boolean accepts(TicketFilter f, int... numbers) throws Exception {
        return f.accept(Lottery.getCurrent().getTicketFactory().createTicket(numbers, new int[0]));
    }

    @Test
    public void indexRange() throws Exception {
        RangeSettings s = (RangeSettings) Utils.createFilterSettings(Lookup.getDefault().lookup(RangeProvider.class));
        // 1 2 3 4 5 6 is the first ticket, 1 2 3 4 5 7 the second, 44 45 46 47 48 49 the last
        assertEquals(13983816L, s.getMax());
        s.setMin(2);
        // The bounds 2 to 13983815 leave out only the first and the last ticket.
        s.setMax(13983815L);
        TicketFilter f = s.createFilters(1)[0];
        // Prepared with the plain lottery lookup; no task controller is added here.
        f.prepare(Lottery.getCurrent().getTicketConfig(), Lottery.getCurrent().getLookup());
        assertFalse(accepts(f, 1, 2, 3, 4, 5, 6));
        assertTrue(accepts(f, 1, 2, 3, 4, 5, 7));
        // 43, 45, 46, 47, 48, 49 comes right before the last ticket, so its index is 13983815, the
        // upper bound itself, and it is kept.
        assertTrue(accepts(f, 43, 45, 46, 47, 48, 49));
        assertFalse(accepts(f, 44, 45, 46, 47, 48, 49));
    }

    @Test
    public void invalidRangesAreReported() throws Exception {
        FilterValidationResult fvr = Accessor.DEFAULT.createFilterValidationResult();
        // The static form takes the minimum and maximum directly, here 5 over 4.
        RangeSettings.validate(fvr, 5, 4);
        assertEquals("The minimum is greater than the maximum.", Accessor.DEFAULT.getFirstErrorMessage(fvr));
        fvr = Accessor.DEFAULT.createFilterValidationResult();
        MovementSettings.validate(fvr, 0.1, 1.5);
        // The test expects 0.1 to 1.5 to be rejected with the movement-range message.
        assertEquals("Invalid movement range.", Accessor.DEFAULT.getFirstErrorMessage(fvr));
        fvr = Accessor.DEFAULT.createFilterValidationResult();
        MovementSettings.validate(fvr, 0.5, 0.2);
        // A minimum of 0.5 over a maximum of 0.2 also fails.
        assertFalse(fvr.isValid());
    }
}
