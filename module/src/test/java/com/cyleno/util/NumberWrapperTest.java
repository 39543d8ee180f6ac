package com.cyleno.util;

import org.junit.Test;
import static org.junit.Assert.*;

/**
 * Table values that wrap a number sort by their numeric value.
 */
public class NumberWrapperTest {

    @Test
    public void comparesWithNumberOfAnotherType() {
        assertTrue(new DoubleWrapper(2.5).compareTo(Integer.valueOf(3)) < 0);
    }
}
