/*
 * Wraps a copy of an int array for table cells: it orders and tests equality by the numbers
 * themselves, hashes by content and joins the numbers with a separator for display.
 */
package com.cyleno.ui.impl;

import java.util.Arrays;

/**
 * An int array shown in a table cell as "1, 2, 3"; sorts number by number, a shorter array first
 * when one is the start of the other.
 */
public class ArrayWrapper implements Comparable<Object> {

    private final int[] numbers;

    public ArrayWrapper(int... numbers) {
        // The copy keeps later changes to the caller's array out of the wrapper, so its order and
        // hash stay fixed.
        this.numbers = numbers.clone();
    }

    final int getNumberAt(int index) {
        return numbers[index];
    }

    @Override
    public int compareTo(Object o) {
        if (!(o instanceof ArrayWrapper)) {
            // A null sorts first, since 1 puts this wrapper after it; any other non-wrapper object
            // is compared by text.
            return null == o ? 1 : toString().compareTo(o.toString());
        }
        int[] other = ((ArrayWrapper) o).numbers;
        // For example, [1, 2] against [1, 2, 3]: the first two numbers match, so the lengths
        // decide, 2 < 3 gives -1 and the shorter array sorts first.
        for (int i = 0; i < numbers.length && i < other.length; i++) {
            if (numbers[i] != other[i]) {
                return Integer.compare(numbers[i], other[i]);
            }
        }
        return Integer.compare(numbers.length, other.length);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArrayWrapper && Arrays.equals(numbers, ((ArrayWrapper) o).numbers);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(numbers);
    }

    /**
     * For example, {4, 7, 9} with "; " gives "4; 7; 9", and an empty array gives "".
     */
    final String toString(String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numbers.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(numbers[i]);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toString(", ");
    }
}
