/*
 * Adapts a TicketSorter: it sorts the draw's ticket and wraps the result with the same date in a
 * new Draw, leaving the input unchanged.
 */
package com.cyleno.core.api.wn;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketSorter;

class DrawSorterImpl extends DrawSorter {

    private final TicketSorter sorter;

    
    public DrawSorterImpl(TicketSorter sorter) {
        this.sorter = sorter;
    }


    @Override
    public Draw sort(Draw d) {
        Ticket sortedTicket = this.sorter.sort(d.getTicket());
        return new Draw(d.getDate(), sortedTicket);
    }

}
