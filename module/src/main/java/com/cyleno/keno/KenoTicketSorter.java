/*
 * Sorts a Keno ticket by copying it into a buffer from the factory, sorting only the main numbers,
 * and building a new ticket; the buffer overload sorts in place.
 */
package com.cyleno.keno;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.jackpot.TicketSorterImpl;

/**
 * Ticket sorter for Keno; sorts the main numbers only.
 *
 */
public class KenoTicketSorter extends TicketSorterImpl{

    public KenoTicketSorter(TicketFactory factory) {
        super(factory);
    }

    @Override
    public Ticket sort(Ticket t) {
        // factory is the field inherited from TicketSorterImpl and set by the constructor.
        TicketBuffer tb = factory.createTicketBuffer(t);
        sort(tb);
        return tb.toTicket();
    }

    public void sort(TicketBuffer tb) {
        sortMainNumbers(tb);
    }
}
