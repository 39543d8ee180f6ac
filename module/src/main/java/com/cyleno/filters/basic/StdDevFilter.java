/*
 * Ticket filter that feeds each unmasked main number of a ticket into a StdDev accumulator. It
 * accepts the ticket when the accumulator's result lies in min..max, both ends inclusive. prepare
 * must run before accept because it creates the accumulator; finish does nothing.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.util.StdDev;

import java.io.IOException;

import org.openide.util.Lookup;

class StdDevFilter implements TicketFilter {

    private final double min;
    private final double max;

    private StdDev stdDev;

    public StdDevFilter( double min, double max ) {
        this.min = min;
        this.max = max;
    }

    @Override
    public void prepare( TicketConfig config, Lookup lookup ) throws IOException {
        stdDev = new StdDev();
    }

    @Override
    public boolean accept( TicketNumbers numbers ) throws IOException {
        for ( int i = 0; i < numbers.getMainNumberCount(); i++ ) {
            if ( !numbers.isMaskedAt(i) ) {
                stdDev.add(numbers.getNumberAt(i));
            }
        }
        double res = stdDev.result();
        return res >= min && res <= max;
    }

    @Override
    public void finish() {
    }

}
