package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;

import org.openide.util.Parameters;

/**
 * Implementation of <code>TicketInputStream</code> backed by array of POJO.
 */
class ArrayTicketInputStream implements TicketInputStream{
    /**
     * Set to null by close. After that, read returns false and skip returns 0 instead of failing.
     */
    private TicketNumbers[] tickets;
    private int currentIndex = 0;
    
    /**
     * Creates new instance.
     * 
     * @param tickets array of tickets backing new stream
     * @param copy if true then passed array is copied
     * @exception NullPointerException if tickets is null
     */
    public ArrayTicketInputStream(TicketNumbers[] tickets, boolean copy){
        Parameters.notNull("tickets", tickets);
        
        // Only the array is copied; the ticket objects are shared. Without a copy, later writes
        // into the caller's array show up in the stream.
        if(copy){
            this.tickets = new TicketNumbers[tickets.length];
            System.arraycopy(tickets, 0, this.tickets, 0, tickets.length);
        }else{
            this.tickets = tickets;
        }
    }
    
    @Override
    public boolean read(TicketBuffer tb) throws IOException {
        if(null != tickets && currentIndex < tickets.length){
            TicketNumbers t = tickets[currentIndex++];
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
        // Clamped before the cast so that counts above Integer.MAX_VALUE cannot wrap.
        int toSkip = (int) Math.min(ticketCount, Integer.MAX_VALUE);
        // For example, with 10 tickets, index 7 and a request of 5, only 3 are skipped and 3 is
        // returned.
        toSkip = Math.min(tickets.length - currentIndex, toSkip);
        currentIndex += toSkip;
        return toSkip;
    }

    @Override
    public void close() throws IOException {
        tickets = null;
    }
    
}
