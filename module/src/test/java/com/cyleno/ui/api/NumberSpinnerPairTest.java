/*
 * Links two spinner models so that a change in one moves the other, either by keeping a gap or by
 * keeping a total.
 */
package com.cyleno.ui.api;

import javax.swing.SpinnerNumberModel;

import static org.junit.Assert.assertEquals;
import org.junit.Test;

public class NumberSpinnerPairTest {

    @Test
    public void rangeKeepsGapAndSumKeepsTotal() {
        SpinnerNumberModel min = new SpinnerNumberModel(1, 0, 10, 1);
        SpinnerNumberModel max = new SpinnerNumberModel(5, 0, 10, 1);
        // With a gap of 1, raising min to 7 pushes max to 8, and lowering max to 3 pulls min down
        // to 2.
        NumberSpinnerPair.integerPair(min, max, 1);
        min.setValue(7);
        assertEquals(8, max.getValue());
        max.setValue(3);
        assertEquals(2, min.getValue());

        SpinnerNumberModel odd = new SpinnerNumberModel(3, 0, 6, 1);
        SpinnerNumberModel even = new SpinnerNumberModel(3, 0, 6, 1);
        // With a total of 6, setting odd to 4 leaves even at 6 - 4 = 2.
        NumberSpinnerPair.sumPair(odd, even, 6);
        odd.setValue(4);
        assertEquals(2, even.getValue());
    }
}
