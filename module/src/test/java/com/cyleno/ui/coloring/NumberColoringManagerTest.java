/*
 * Checks coloring switches through the default manager, using a coloring that counts its
 * activations and deactivations. It also checks which numbers in which pools the factory-made
 * colorings color.
 */
package com.cyleno.ui.coloring;

import com.cyleno.ui.api.NumberColoring;

import java.awt.Color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import org.junit.Test;

public class NumberColoringManagerTest {

    /**
     * Colors nothing; it only counts activate and deactivate calls, and its activation always
     * succeeds.
     */
    private static class Counting extends NumberColoring {
        int activated, deactivated;

        Counting(String name) {
            super(name);
        }

        public Color getColor(int number, String poolId) {
            return null;
        }

        protected boolean onActivate() {
            activated++;
            return true;
        }

        protected void onDeactivate() {
            deactivated++;
        }
    }

    /** Switching colorings activates the new one and deactivates the one it replaces. */
    @Test
    public void switchingDeactivatesTheOldColoring() {
        NumberColoringManager m = NumberColoringManager.getDefault();
        m.setEnabled(true);
        Counting a = new Counting("a");
        Counting b = new Counting("b");
        assertTrue(m.setColoring(a));
        assertTrue(m.setColoring(b));
        assertSame(b, NumberColoring.getCurrent());
        // a was activated when set and deactivated once, when b replaced it; b is still current,
        // so it has not been deactivated.
        assertEquals(1, a.activated);
        assertEquals(1, a.deactivated);
        assertEquals(0, b.deactivated);
    }

    /** Simple and multi-pool colorings color exactly their numbers in their pools. */
    @Test
    public void createdColoringsColorTheirNumbers() {
        // 7 is listed for main, so it gets a color there and none in bonus.
        NumberColoring simple = NumberColoring.create("s", "main", 3, 7);
        assertTrue(null != simple.getColor(7, "main"));
        assertEquals(null, simple.getColor(7, "bonus"));
        // Pools and numbers pair by index, so 3 belongs to main and 7 to bonus, and 7 is colored
        // only in bonus.
        NumberColoring multi = NumberColoring.create("m", new String[]{"main", "bonus"}, new int[]{3, 7});
        assertTrue(null != multi.getColor(7, "bonus"));
        assertEquals(null, multi.getColor(7, "main"));
    }
}
