/*
 * Accepts a ticket when the mean absolute gap between consecutive unmasked main numbers, taken in
 * position order, lies within an inclusive min..max.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;

import org.openide.util.Lookup;

class AverageDistanceFilter implements TicketFilter {

    private final double min;
    private final double max;

    public AverageDistanceFilter( double min, double max ) {
        this.min = min;
        this.max = max;
    }

    public void prepare( TicketConfig config, Lookup lkp )
            throws IOException {
    }

    public boolean accept( TicketNumbers t )
            throws IOException {
        double sum = 0;
        double count = 0;
        // pos1 is the last unmasked position and pos2 the next candidate; a masked pos1 moves both
        // forward. Example: 3, 7, masked, 12 gives gaps 4 and 5, mean 4.5.
        int pos1 = 0;
        int pos2 = 1;
        while ( pos2 < t.getMainNumberCount() ) {
            if ( t.isMaskedAt( pos1 ) ) {
                ++pos1;
                ++pos2;
                continue;
            }
            if ( t.isMaskedAt( pos2 ) ) {
                ++pos2;
                continue;
            }
            sum += Math.abs( t.getNumberAt( pos1 ) - t.getNumberAt( pos2 ) );
            count++;
            pos1 = pos2;
            ++pos2;
        }
        // Fewer than two unmasked numbers leave no gap, and such tickets are rejected.
        if ( 0 == count ) {
            return false;
        }
        double dist = sum / count;
        return dist >= min && dist <= max;
    }

    public void finish() {
    }
}
