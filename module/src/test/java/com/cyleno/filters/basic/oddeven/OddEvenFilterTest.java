/*
 * Checks the odd-count filter: its default description, which tickets pass for two chosen counts,
 * and that a count of seven on a six-number ticket produces a warning rather than failing
 * outright.
 */
package com.cyleno.filters.basic.oddeven;

import com.cyleno.filters.basic.BasicFiltersTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.cyleno.filters.basic.BasicFiltersTest.accepts;
import static org.junit.Assert.*;

/** Odd/even count filter: the ticket needs exactly the chosen count of odd numbers. */
public class OddEvenFilterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void openLottery() throws Exception {
        BasicFiltersTest.openLottery(tmp);
    }

    @Test
    public void ticketNeedsTheChosenCountOfOddNumbers() throws Exception {
        SettingsImpl s = (SettingsImpl) BasicFiltersTest.create(ProviderImpl.class.getName());
        // The default description stands for three odd and three even numbers.
        assertEquals("3/3", s.describe());
        // 1, 3, 5 make three odd numbers, matching the default.
        assertTrue(accepts(s.createFilters(1), 1, 2, 3, 4, 5, 6));
        // 1, 3, 5, 7 make four odd numbers, one more than the default allows.
        assertFalse(accepts(s.createFilters(1), 1, 2, 3, 4, 5, 7));
        s.setOddCount(4);
        assertTrue(accepts(s.createFilters(1), 1, 2, 3, 4, 5, 7));
        s.setOddCount(7);
        assertTrue(BasicFiltersTest.validate(s).isWarning());
    }
}
