package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketNumbers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helper methods for caching ticket sets in TicketInputStream objects. 
 */
public final class Cache {
    
    /**
     * Only static helpers live here, so the class has no instances.
     */
    private Cache(){}
    
    /**
     * Creates new TicketInputStream that caches the provided collection.
     */
    public static TicketInputStream createStream(Collection<? extends TicketNumbers> tickets){
        // The collection is already copied into a new list, so no second copy is made. Later
        // changes to the caller's collection do not reach the stream.
        return createStream(new ArrayList(tickets), false);
    }
    
    /**
     * Creates new TicketInputStream backed by the provided list.
     * 
     * @param tickets list of tickets
     * @param copy if true then passed collection will be copied. Otherwise copy isn't done.
     * @exception NullPointerException if tickets is null.
     */
    public static TicketInputStream createStream(List<? extends TicketNumbers> tickets, boolean copy){
        // A null list is rejected by the stream constructor.
        return new ListTicketInputStream(tickets, copy);
    }
    
    /**
     * Creates new TicketInputStream backed by the provided array.
     * 
     * @param tickets array of tickets
     * @param copy if true then data is copied from passed array, otherwise array is referenced.
     * @exception NullPointerException if tickets is null.
     */
    public static TicketInputStream createStream(TicketNumbers[] tickets, boolean copy){
        return new ArrayTicketInputStream(tickets, copy);
    }
}
