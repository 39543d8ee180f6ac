/*
 * Ticket filter that groups a ticket's unmasked main numbers by their tens or units digit. It
 * accepts the ticket when the number of digits whose occurrence count lies in minRepeat..maxRepeat
 * falls within minCount..maxCount. All parameters are fixed at construction, and prepare and
 * finish do nothing.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;
import java.util.Arrays;

import org.openide.util.Lookup;

class RepeatingDigitsFilter implements TicketFilter {

    private final boolean firstDigit;
    private final int minCount;
    private final int maxCount;
    private final int minRepeat;
    private final int maxRepeat;

    /**
     * Scratch tally indexed by digit 0..9; it is refilled with zeros at the start of each accept
     * call and reused across calls on the same instance.
     */
    private final int[] sameDigits = new int[10];

    public RepeatingDigitsFilter( boolean firstDigit,
            int minCount, int maxCount, int minRepeat, int maxRepeat ) {
        this.firstDigit = firstDigit;
        this.minCount = minCount;
        this.maxCount = maxCount;
        this.minRepeat = minRepeat;
        this.maxRepeat = maxRepeat;
    }

    @Override
    public void prepare( TicketConfig config, Lookup lookup )
            throws IOException {
    }

    @Override
    public boolean accept( TicketNumbers numbers ) {
        Arrays.fill(sameDigits, 0);
        int size = numbers.getMainNumberCount();
        for ( int i = 0; i < size; i++ ) {
            if ( !numbers.isMaskedAt(i) ) {
                int num = numbers.getNumberAt(i);
                // num / 10 gives the tens digit and num % 10 gives the units digit; with numbers
                // below 100, as the provider requires, both fall in 0..9, and a number below 10
                // has a first digit of 0.
                int digit = firstDigit ? num / 10 : num % 10;
                sameDigits[digit] = sameDigits[digit] + 1;
            }
        }
        // All ten digits are checked, including ones that never appear, so a minRepeat of 0 lets
        // absent digits qualify. Example: the tens digits of 12, 15, 23, 31 and 35 tally 1→2, 2→1
        // and 3→2; with a repeat range of 2..2, digits 1 and 3 qualify, the count is 2, and the
        // ticket passes a count range of 1..3.
        int count = 0;
        for ( int repeat : sameDigits ) {
            if ( repeat >= minRepeat && repeat <= maxRepeat ) {
                // Returns early once the qualifying count passes maxCount, since later digits can
                // only raise it.
                if ( ++count > maxCount ) {
                    return false;
                }
            }
        }
        return count >= minCount;
    }

    @Override
    public void finish() {
    }
}
