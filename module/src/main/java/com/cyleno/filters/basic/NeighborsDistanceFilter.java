/*
 * Ticket filter that counts adjacent main-number pairs whose difference num2 - num1 lies in the
 * distance range. It accepts the ticket only when that count lies between posMin and posMax. The
 * bounds are fixed at construction, and prepare and finish do nothing.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;

import org.openide.util.Lookup;

class NeighborsDistanceFilter implements TicketFilter
{
    private final int posMin;
    private final int posMax;
    private final int distanceMin;
    private final int distanceMax;

    public NeighborsDistanceFilter(int posMin, int posMax, int distanceMin, int distanceMax)
    {
        this.posMin = posMin;
        this.posMax = posMax;
        this.distanceMax = distanceMax;
        this.distanceMin = distanceMin;
    }
  
    @Override
    public void prepare(TicketConfig config, Lookup lkp) throws IOException
    {
    }

    @Override
    public boolean accept(TicketNumbers t)
    {
        // A pair is skipped when either of its numbers is masked. Example: for 3, 4, 10, 11, 30
        // with distance 1 to 1, the pairs (3,4) and (10,11) count, giving 2; bounds 1 to 2 accept
        // the ticket.
        int counter = 0;
        int size = t.getMainNumberCount();
        for(int i=0; i < size - 1; i++)
        {
            if( t.isMaskedAt(i) || t.isMaskedAt(i + 1))
                continue;
            int num1 = t.getNumberAt(i);
            int num2 = t.getNumberAt(i+1);
            int distance = num2 - num1;
            
            if( distance < distanceMin || distance > distanceMax)
                continue;
            
            counter++;
            // With bounds 0 to 1, the same ticket is rejected as soon as the second pair is
            // counted, without checking the rest.
            if( counter > posMax)
                return false;
        }
        return counter >= posMin;
    }

    @Override
    public void finish()
    {
    }

}
