/*
 * Accepts a ticket when the longest run of consecutive distinct digits, taken from the tens or
 * units place of its unmasked main numbers, lies between min and max. The order of numbers on the
 * ticket doesn't matter, because the digits are gathered into a sorted set.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;
import java.util.SortedSet;
import java.util.TreeSet;

import org.openide.util.Lookup;

class AnyOrderDigitsFilter implements TicketFilter {

    private final int min;
    private final int max;
    private final boolean firstDigit;
    /**
     * Reused across accept calls and cleared at the start of each.
     */
    private final SortedSet<Integer> digits;

    public AnyOrderDigitsFilter(boolean firstDigit, int min, int max) {
        this.firstDigit = firstDigit;
        this.min = min;
        this.max = max;
        digits = new TreeSet<Integer>();
    }

    @Override
    public void prepare(TicketConfig config, Lookup lkp) throws IOException {

    }

    @Override
    public boolean accept(TicketNumbers t) {
        digits.clear();
        int size = t.getMainNumberCount();
        for (int i = 0; i < size; i++) {
            if (t.isMaskedAt(i)) {
                continue;
            }
            int num = t.getNumberAt(i);
            // The tens digit or the units digit; for 47 these are 4 and 7.
            int d = firstDigit ? num / 10 : num % 10;
            digits.add(d);
        }

        int count = 0;
        int maxCount = 0;
        // The first digit can't equal prevNum + 1, because that sum wraps to Integer.MIN_VALUE.
        int prevNum = Integer.MAX_VALUE;

        // Walks the sorted digits, extending count while each is one above the previous. A run
        // starts at 2 when its first adjacent pair is found, so an isolated digit scores 0.
        // Example: {1, 2, 3, 7} gives counts 0, 2, 3; then 7 records 3 and resets, and the result
        // is 3.
        for (int num : digits) {
            if (num == prevNum + 1) {
                if (count == 0) {
                    count++;
                }
                count++;
            } else {
                maxCount = Math.max(count, maxCount);
                count = 0;
            }
            prevNum = num;
        }
        maxCount = Math.max(count, maxCount);
        return maxCount >= min && maxCount <= max;
    }

    @Override
    public void finish() {
    }
}
