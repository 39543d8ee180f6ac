package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.impl.Utilities;

import java.io.IOException;
import java.util.Arrays;

import org.openide.util.Lookup;

/**
 * Filter that allows only tickets that have from <code>minCount</code>
 * to <code>maxCount</code> digits of particular type (either first or
 * last digit) from set of allowed digits.
 */
class FirstLastDigitsFilter implements TicketFilter {

    private final boolean[] digits;
    private final boolean firstDigit;
    private final int minCount;
    private final int maxCount;
    /**
     * Per-instance scratch state rewritten by every accept call, which is why each thread needs
     * its own filter.
     */
    private final boolean[] digitsFound = new boolean[10];

    /**
     * Creates new instance of filter. Note that new instances should
     * be created in each thread.
     *
     * @param firstDigit if true, filter first digits, otherwise the last one
     * @param digits allowed digits
     * @param minCount minimum number of digits that must match
     * @param maxCount maximum number of digits that must match
     */
    public FirstLastDigitsFilter(boolean firstDigit,
            boolean[] digits, int minCount, int maxCount) {
        this.firstDigit = firstDigit;
        this.digits = Utilities.copyArray(digits);
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

    @Override
    public void prepare(TicketConfig config, Lookup lkp) throws IOException {
        // does nothing
    }

    @Override
    public boolean accept(TicketNumbers t) {
        // Cleared on every call because the array is reused across tickets.
        Arrays.fill(digitsFound, false);
        int counter = 0;
        int size = t.getMainNumberCount();
        for (int pos = 0; pos < size; pos++) {
            if (!t.isMaskedAt(pos)) {
                int num = t.getNumberAt(pos);
                // For 37 the first digit is 3 and the last is 7; for 5 the first digit is 0. A
                // number of 100 or more would index past the arrays.
                int digit = firstDigit ? (num / 10) : (num % 10);
                // Each allowed digit counts once: 13 and 17 together add only 1 when filtering by
                // first digit.
                if (digits[digit] && !digitsFound[digit]) {
                    counter++;
                    // Once the count passes maxCount no later number can bring it back, so the
                    // ticket is rejected early.
                    if (counter > maxCount) {
                        return false;
                    }
                    digitsFound[digit] = true;
                }
            }
        }
        return counter >= minCount;
    }

    @Override
    public void finish() {
        // does nothing
    }
}
