/*
 * Maps grid positions to lottery numbers through one of three layouts, and tells the view where
 * dividers fall and which numbers are marked special. The manager builds one instance of each
 * layout at construction, starts with the sequential one and forwards every query to whichever is
 * current; setNumberLayout swaps it. Each layout reads its range from Lottery.get(), and the
 * static TransparentPanel.legacyMode flag changes the rules each one applies.
 */
package com.cyleno.ui.util;

import com.cyleno.Lottery;
import com.cyleno.Messages;

import java.util.ArrayList;
import java.util.List;

public class VisualNumberLayoutManager {
    /**
     * Holds the three layouts in construction order: sequential, interleaved, half-split.
     */
    private ArrayList numberLayouts = new ArrayList();
    private VisualNumberLayout currentLayout;
    public VisualNumberLayoutManager() {
        super();
        // The sequential layout is both the starting current layout and the first list entry.
        currentLayout = new SequentialLayout();
        numberLayouts.add(currentLayout);
        numberLayouts.add(new InterleavedLayout());
        numberLayouts.add(new HalfSplitLayout());
    }
    public int getNumberFor(int index) {
        return currentLayout.getNumberFor(index);
    }
    public List getNumberLayouts() {
        // Returns a copy, so callers can't add or remove layouts in the manager's own list.
        return new ArrayList(numberLayouts);
    }
    public VisualNumberLayout getCurrentLayout() {
        return currentLayout;
    }
    public boolean isDivider(int index) {
        return currentLayout.isDivider(index);
    }
    public boolean isSpecialNumber(int i) {
        return currentLayout.isSpecialNumber(i);
    }
    public boolean isCurrentLayout(VisualNumberLayout layout) {
        // None of the layouts override equals, so this compares identity against the instances
        // built in the constructor; a null argument throws NullPointerException.
        return layout.equals(currentLayout);
    }
    public void setNumberLayout(VisualNumberLayout newlayout) {
        // Outside legacy mode the field is reassigned only when the new layout differs from the
        // current one.
        if (TransparentPanel.legacyMode || isCurrentLayout(newlayout) == false) {
            this.currentLayout = newlayout;
        }
    }
    private static class SequentialLayout implements VisualNumberLayout {
private SequentialLayout() {
        }
public int getNumberFor(int index) {
            // Position 0 shows the minimum number; with minimum 1, index 9 shows 10.
            return (index + Lottery.get().getMinNumber());
        }
public boolean isDivider(int i) {
            int j = (i + Lottery.get().getMinNumber()) % 10;
            // Outside legacy mode a divider marks each number ending in 0 except at index 0, so
            // minimum 1 gives dividers at indexes 9 and 19; in legacy mode odd numbers are
            // flagged.
            return (TransparentPanel.legacyMode) ? ((j & 1) != 0) : (j == 0 && i > 0);
        }
public boolean isSpecialNumber(int i) {
            return false;
        }
        //// String objects ////
public String toString() {
            return Messages.getString(messageKey);
        }
        private static String messageKey;

        static {
            char[] chars = "".toCharArray();
            int[] key = {8, 8, 52, 85, 127};
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key[i % 5];
            }
            messageKey = new String(chars).intern();
        }
    }
    private static class InterleavedLayout implements VisualNumberLayout {
        /**
         * These fields are read once when the layout is constructed, so later changes to the
         * lottery's range aren't seen here.
         */
        int minNumber = Lottery.get().getMinNumber();
        int maxNumber = Lottery.get().getMaxNumber();
        int midNumber = maxNumber / 2;
public InterleavedLayout() {
            super();
            // An odd maximum rounds midNumber up: maximum 49 gives 25, the count of odd numbers in
            // 1 to 49.
            if (TransparentPanel.legacyMode || maxNumber % 2 != 0) ++midNumber;
        }
public int getNumberFor(int index) {
            // Outside legacy mode the first midNumber positions show odd numbers and the rest show
            // even ones; with range 1 to 49, indexes 0 to 24 give 1, 3, up to 49, and index 25
            // gives 2.
            return (TransparentPanel.legacyMode ? (index + midNumber) : ((index < midNumber) ? index * 2 + 1 : (index - midNumber) * 2 + minNumber * 2));
        }
public boolean isDivider(int i) {
            int number = getNumberFor(i);
            int num = number % 2;
            if (TransparentPanel.legacyMode) {
                return (num & 1) != 0;
            } else if (num == 0) {
                // Even numbers divide at multiples of ten and odd numbers just before them, such
                // as 9, 19 and 29.
                return (number % 10) == 0;
            } else {
                return ((number + 1) % 10) == 0;
            }
        }
public boolean isSpecialNumber(int i) {
            // Outside legacy mode the odd-number half, the positions below midNumber, is marked
            // special.
            return (TransparentPanel.legacyMode) ? ((i & 1) != 0) : (i < midNumber);
        }
        //// String objects ////
public String toString() {
            return Messages.getString(messageKey);
        }
        private static String messageKey;

        static {
            char[] chars = "".toCharArray();
            int[] key = {112, 73, 100, 55, 33};
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key[i % 5];
            }
            messageKey = new String(chars).intern();
        }
    }
    private static class HalfSplitLayout extends SequentialLayout {
        /**
         * Integer division, so maximum 49 gives 24.
         */
        private int midNumber = Lottery.get().getMaxNumber() / 2;
public HalfSplitLayout() {
            super();
        }
public boolean isSpecialNumber(int i) {
            int number = i + Lottery.get().getMinNumber();
            // Outside legacy mode numbers up to half the maximum are special, 1 to 24 for range 1
            // to 49; numbering and dividers come unchanged from SequentialLayout.
            return (TransparentPanel.legacyMode) ? ((number & 1) != 0) : (number <= midNumber);
        }
        //// String objects ////
public String toString() {
            return Messages.getString(messageKey);
        }
        private static String messageKey;

        static {
            char[] chars = "".toCharArray();
            int[] key = {17, 65, 81, 73, 22};
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key[i % 5];
            }
            messageKey = new String(chars).intern();
        }
    }
    /**
     * Each layout maps a position, with 0 as the first cell, to the number shown there, and flags
     * dividers and special numbers by position.
     */
    public static interface VisualNumberLayout {
        public int getNumberFor(int index);
        public boolean isDivider(int n);
        public boolean isSpecialNumber(int i);
    }
}
