package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;

import org.openide.util.Parameters;

/** Reads ticket content from an array of {@link TicketNumbers}. */
class ArrayTicketInputStream implements TicketInputStream {

    /**
     * Set to null by close(). After that, read() returns false and skip() returns 0.
     */
    private TicketNumbers[] tickets;
    private int currentIndex;
    
    /**
     * Creates a new instance which will read from the provided tickets
     * 
     * @param tickets non-null reference; could be empty
     * @param copy true to create local copy of the array, false to use the required reference directly
     * @throws IllegalArgumentException if tickets is null
     */
    public ArrayTicketInputStream(TicketNumbers[] tickets, boolean copy) {
        currentIndex = 0;
        // With copy false, later changes to the caller's array are visible to the stream.
        Parameters.notNull("tickets", tickets);//NOI18N
        if (copy) {
            this.tickets = new TicketNumbers[tickets.length];
            System.arraycopy(tickets, 0, this.tickets, 0, tickets.length);
        } else {
            this.tickets = tickets;
        }
    }

    @Override
    public boolean read(TicketBuffer t) throws IOException {
        if (null != tickets && currentIndex<tickets.length) {
            // The index advances only when a ticket is actually handed to the buffer.
            final TicketNumbers tn = tickets[currentIndex++];
            t.set(tn);
            return true;
        }
        return false;
    }

    @Override
    public long skip(long ticketCount) throws IOException {
        if (null == tickets) {
            return 0;
        }
        // The index is an int, so the request is first clamped to Integer.MAX_VALUE.
        int toSkip = (int) Math.min(ticketCount, Integer.MAX_VALUE);
        // The skip never goes past the end. With 10 tickets and index 7, a request of 5 skips 3.
        toSkip = Math.min(tickets.length - currentIndex, toSkip);
        currentIndex += toSkip;
        return toSkip;
    }

    @Override
    public void close() throws IOException {
        tickets = null;
    }

}
