/*
 * Exposes in-memory ticket collections, lists and arrays as ticket input streams through static
 * factories that pass them to this package's list and array stream classes.
 */
package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketNumbers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Cache {

    private Cache() {
    }
    
    public static TicketInputStream createStream(Collection<? extends TicketNumbers> tickets) {
        // The collection is already copied into a new list here, so no second copy is asked for.
        return createStream(new ArrayList<TicketNumbers>(tickets), false);
    }
    
    public static TicketInputStream createStream(List<? extends TicketNumbers> tickets, boolean copy) {
        return new ListTicketInputStream(tickets, copy);
    }
    
    public static TicketInputStream createStream(TicketNumbers[] tickets, boolean copy) {
        return new ArrayTicketInputStream(tickets, copy);
    }
}
