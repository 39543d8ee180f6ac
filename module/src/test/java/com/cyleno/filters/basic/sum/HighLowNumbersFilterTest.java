/*
 * Checks the low/high sum filter: its help ID, a low-side and a high-side sum range of zero width,
 * and that a minimum above the maximum fails validation.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.filters.basic.BasicFiltersTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.cyleno.filters.basic.BasicFiltersTest.accepts;
import static org.junit.Assert.*;

/** Low/high numbers sum filter: the sum of the low (1..24) or high numbers must be in the range. */
public class HighLowNumbersFilterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void openLottery() throws Exception {
        BasicFiltersTest.openLottery(tmp);
    }

    @Test
    public void sumOfLowOrHighNumbersIsInRange() throws Exception {
        HighLowNumbersSettings s = (HighLowNumbersSettings) BasicFiltersTest.create(HighLowNumbersProvider.class.getName());
        // The help ID is expected to be the provider's full class name.
        assertEquals("com.cyleno.filters.basic.sum.HighLowNumbersProvider", s.getHelpCtx().getHelpID());
        s.setLow(true);
        s.setMinSum(10);
        s.setMaxSum(10);
        // The low numbers 1 + 2 + 3 + 4 make 10; 30 and 40 are high and left out.
        assertTrue(accepts(s.createFilters(1), 1, 2, 3, 4, 30, 40));
        // 1 + 2 + 3 + 5 make 11, outside the range 10 to 10.
        assertFalse(accepts(s.createFilters(1), 1, 2, 3, 5, 30, 40));
        s.setLow(false);
        s.setMinSum(70);
        s.setMaxSum(70);
        // On the high side only 30 + 40 count, giving 70.
        assertTrue(accepts(s.createFilters(1), 1, 2, 3, 5, 30, 40));
        s.setMinSum(71);
        // Raising the minimum to 71 leaves it above the maximum of 70.
        assertFalse(BasicFiltersTest.validate(s).isValid());
    }
}
