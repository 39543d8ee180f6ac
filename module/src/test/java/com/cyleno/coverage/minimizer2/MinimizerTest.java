package com.cyleno.coverage.minimizer2;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The minimizer's counting and removal of the tickets that share enough numbers with a selected one.
 */
public class MinimizerTest {

    /** The tickets, in package order: the selected one, one above and one below its numbers, and a matching one. */
    private static byte[][] tickets() {
        return new byte[][] {{10, 11, 12, 13, 14, 15}, {20, 21, 22, 23, 24, 25}, {1, 2, 3, 4, 5, 6}, {10, 11, 12, 30, 31, 32}};
    }

    /** A ticket out of the selected one's range doesn't end the count nor the removal of the later matching ticket. */
    @Test
    public void ticketsOutOfRangeAreSkipped() throws Exception {
        SearchStrategy search = new SearchStrategy();
        search.matchSize = 3;
        search.tickets = tickets();
        assertEquals(1, search.countMatchingTickets(search.tickets[0], 0));
        assertEquals(1, search.removeMatchingTickets(search.tickets[0], 0));
        assertNull(search.tickets[3]);
        assertNotNull(search.tickets[2]);
        CoverageMinimizer minimizer = new CoverageMinimizer();
        minimizer.matchSize = 3;
        minimizer.tickets = tickets();
        assertEquals(1, minimizer.countMatches(minimizer.tickets[0], 0));
        assertEquals(1, minimizer.eliminateMatches(minimizer.tickets[0], 0));
        assertNull(minimizer.tickets[3]);
    }
}
