/*
 * Accepts a ticket when its AC value lies within an inclusive min..max. The AC value is the number
 * of distinct absolute differences between pairs of unmasked main numbers, minus one less than the
 * main number count. getMaxAC gives the top of that scale.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.openide.util.Lookup;

class ACFilter implements TicketFilter {

    private final int minAC;
    private final int maxAC;
    private int maxDiffCount = 50;

    public ACFilter( int min, int max ) {
        this.minAC = min;
        this.maxAC = max;
    }

    public void prepare( TicketConfig config, Lookup lkp )
            throws IOException {
        this.maxDiffCount = getMaxAC( config );
    }

    public boolean accept( TicketNumbers t )
            throws IOException {
        // maxDiffCount is only a capacity hint. Duplicate differences collapse in the set: 1,2,4,8
        // give six distinct values and AC 3, while 1,2,3,4 give three and AC 0.
        Set<Integer> diffs = new HashSet<Integer>( maxDiffCount );
        int size = t.getMainNumberCount();
        for ( int i = 0; i < ( size - 1 ); i++ ) {
            if ( t.isMaskedAt( i ) ) {
                continue;
            }
            for ( int j = i + 1; j < size; j++ ) {
                if ( t.isMaskedAt( j ) ) {
                    continue;
                }
                int diff = Math.abs( t.getNumberAt( i ) - t.getNumberAt( j ) );
                diffs.add( diff );
            }
        }
        int ac = diffs.size() - ( size - 1 );
        return ac >= minAC && ac <= maxAC;
    }

    public void finish() {
    }

    static int getMaxAC( TicketConfig config ) {
        // number of pairwise differences minus (n - 1)
        int diffCount = config.getMainNumberCount() - 1;

        // Example: six main numbers give 5 * 6 / 2 - 5 = 10.
        return diffCount * ( diffCount + 1 ) / 2 - diffCount;
    }
}
