/*
 * Sorts two DrawWnHistoryValue objects with the same number, one of which also has a difference,
 * and expects the one without a difference first.
 */
package com.cyleno.wn.history.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class DrawWnHistoryValueTest {

    @Test
    public void equalNumbersSortWhenOneLacksADifference() {
        DrawWnHistoryValue withDifference = new DrawWnHistoryValue(5, 2, true);
        DrawWnHistoryValue numberOnly = new DrawWnHistoryValue(5, true);
        List<DrawWnHistoryValue> column = Arrays.asList(numberOnly, withDifference);
        Collections.sort(column);
        assertEquals(Arrays.asList(numberOnly, withDifference), column);
    }
}
