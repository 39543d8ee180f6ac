/*
 * Classifies each unmasked main number by its tens digit or its last digit. The ticket is accepted
 * only if the count for every digit 0..9 lies within that digit's inclusive min..max.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;
import java.util.Arrays;

import org.openide.util.Lookup;

class DigitsCountFilter implements TicketFilter {

    private final boolean firstDigits;
    private final int[] min;
    private final int[] max;
    private final int[] counter;

    public DigitsCountFilter( boolean firstDigits, int[] min, int[] max ) {
        assert min.length == 10;
        assert max.length == 10;
        this.firstDigits = firstDigits;
        this.min = min;
        this.max = max;
        this.counter = new int[ 10 ];
    }

    public void prepare( TicketConfig config, Lookup lkp )
            throws IOException {
    }

    public boolean accept( TicketNumbers t ) throws IOException {
        // counter is reused across calls and must be cleared for each ticket.
        Arrays.fill( counter, 0 );
        int size = t.getMainNumberCount();
        for ( int pos = 0; pos < size; pos++ ) {
            if ( t.isMaskedAt( pos ) ) {
                continue;
            }
            int num = t.getNumberAt( pos );
            int digit;
            // Example: 12, 25, 32 give last digits 2, 5, 2, or tens digits 1, 2, 3.
            if ( firstDigits ) {
                digit = num / 10;
            } else {
                digit = num % 10;
            }
            counter[ digit ]++;
            // A max can be exceeded before the loop ends, so it is checked as the counts grow; the
            // mins are checked only after all numbers are counted.
            if ( counter[ digit ] > max[ digit ] ) {
                return false;
            }
        }
        for ( int i = 0; i < counter.length; i++ ) {
            if ( counter[ i ] < min[ i ] ) {
                return false;
            }
        }
        return true;
    }

    public void finish() {
    }
}
