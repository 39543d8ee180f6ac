package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.Parameters;

/** Reads ticket content from a {@link List}. This class is set to non-public. */
class ListTicketInputStream implements TicketInputStream {

    /**
     * Set to null by close(). After that, read() returns false and skip() returns 0.
     */
    private List<? extends TicketNumbers> tickets;
    private int currentIndex;
    
    /**
     * Creates a new instance which will read ticket content from the provided list.
     * 
     * @param tickets non-null reference; could be empty
     * @param copy true to make a local copy of the list, false to use the list directly without copying
     * @throws IllegalArgumentException if tickets is null
     */
    public ListTicketInputStream(List<? extends TicketNumbers> tickets, boolean copy) {
        currentIndex = 0;
        Parameters.notNull("tickets", tickets);//NOI18N
        // With copy false, later changes to the caller's list affect what the stream reads,
        // including its size.
        this.tickets = copy ? new ArrayList<TicketNumbers>(tickets) : tickets;
    }

    @Override
    public boolean read(TicketBuffer t) throws IOException {
        if (null != tickets && currentIndex<tickets.size()) {
            // The index advances only for a ticket that was actually returned.
            final TicketNumbers tn = tickets.get(currentIndex++);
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
        // The list index is an int, so the request is clamped before use.
        int toSkip = (int) Math.min(ticketCount, Integer.MAX_VALUE);
        // The skip stops at the end of the list. With 10 tickets and index 7, a request of 5 skips
        // 3.
        toSkip = Math.min(tickets.size() - currentIndex, toSkip);
        currentIndex += toSkip;
        return toSkip;
    }

    @Override
    public void close() throws IOException {
        tickets = null;
    }

}
