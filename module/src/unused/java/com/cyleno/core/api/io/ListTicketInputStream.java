package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.Parameters;

/**
 * Implementation of <code>TicketInputStream</code> backed by <code>java.util.List</code>.
 * 
 */
class ListTicketInputStream implements TicketInputStream {
    /**
     * Null after close. read then returns false and skip returns 0.
     */
    private List<? extends TicketNumbers> tickets;
    private int currentIndex = 0; 
    
    /**
     * Creates new instance.
     * 
     * @param tickets list of tickets backing new stream
     * @param copy if true then passed list is copied
     * @throws NullPointerException if tickets is null
     */
    public ListTicketInputStream(List<? extends TicketNumbers> tickets, boolean copy){
        Parameters.notNull("tickets", tickets);
        // The copy is shallow. Without it the list is read by index, so adding or removing
        // elements during reading shifts what is returned.
        this.tickets = copy ? new ArrayList(tickets) : tickets;
    }

    @Override
    public boolean read(TicketBuffer tb) throws IOException {
        if(null != tickets && currentIndex < tickets.size()){
            TicketNumbers t = tickets.get(currentIndex++);
            tb.set(t);
            
            return true;
        }else{
            return false;
        }
    }

    @Override
    public long skip(long ticketCount) throws IOException {
        if(null == tickets){
            return 0;
        }
        // Clamped so the cast cannot wrap. For example, with size 4, index 1 and a request of 10,
        // 3 tickets are skipped.
        int toSkip = (int) Math.min(ticketCount, Integer.MAX_VALUE);
        toSkip = Math.min(tickets.size() - currentIndex, toSkip);
        currentIndex += toSkip;
        return toSkip;
    }

    @Override
    public void close() throws IOException {
        tickets = null;
    }
    
    
}
