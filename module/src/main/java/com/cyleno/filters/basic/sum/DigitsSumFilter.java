/*
 * Ticket filter that adds up the tens and/or units digits of the unmasked main numbers and accepts
 * the ticket when the total lies between min and max inclusive. prepare and finish do nothing.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;

import org.openide.util.Lookup;

/** Filter implementation for digits sum filter - accepts or denies tickets based on the
 * sum of digits in the range defined at construction.
 */
class DigitsSumFilter implements TicketFilter {
    
    private final boolean firstDigits;
    private final boolean lastDigits;
    private final int min;
    private final int max;
    
    public DigitsSumFilter(boolean firstDigits, boolean lastDigits, int min, int max) {
        this.firstDigits = firstDigits;
        this.lastDigits = lastDigits;
        this.min = min;
        this.max = max;
    }

    public void prepare(TicketConfig config, Lookup lkp) throws IOException {
    }

    public boolean accept(TicketNumbers t) throws IOException {
        int sum = 0;
        // E.g. the numbers 12 and 35 with both flags on sum to 1 + 2 + 3 + 5 = 11; with only the
        // first flag on they sum to 1 + 3 = 4.
        for (int pos = 0, size=t.getMainNumberCount(); pos<size; pos++) {
            if (!t.isMaskedAt(pos)){
                int num = t.getNumberAt(pos);
                if (firstDigits) {
                    sum += num / 10;
                }
                if (lastDigits) {
                    sum += num % 10;
                }
            }
        }
        // Both bounds are inclusive; when min is greater than max no ticket is accepted.
        return sum >= min && sum <= max;
    }

    public void finish() {
    }

}
