package com.cyleno.ui.impl;

import java.util.Arrays;

/**
 * An array of numbers (a pair, quad, ...) selected in a view, passed to the array colorings.
 * Equal when the numbers are equal.
 */
public final class NumberArray {

    private final int[] numbers;

    public NumberArray(int... numbers) {
        this.numbers = numbers.clone();
    }

    public int getSize() {
        return numbers.length;
    }

    public int getNumberAt(int index) {
        return numbers[index];
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NumberArray && Arrays.equals(numbers, ((NumberArray) obj).numbers);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(numbers);
    }
}
