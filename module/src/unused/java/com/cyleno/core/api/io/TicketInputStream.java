package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketBuffer;

import java.io.IOException;

/**
 * Interface for sequential reading data from ticket source.
 */
public interface TicketInputStream {
    
    /**
     * Gets the next ticket from the input stream.
     * @param t place holder for storing data of read ticket.
     * 
     * @return true if a ticket is successfully read; and false if the end of 
     * file has been reached and ticket cannot be read.
     */
    public boolean read(TicketBuffer t) throws IOException;
    
    /**
     * Moves the file pointer forward by the specified number of tickets. 
     * @param ticketCount number of tickets to skip
     * @return Actual number of ticket positions that were skipped. The result is 
     * less or equal to <code>ticketCount</code> argument.
     */
    public long skip(long ticketCount) throws IOException;
    
    /**
     * Closes this ticket input stream and releases any system resources associated with it. 
     * 
     * @throws IOException If an I/O error occurs.
     */
    public void close() throws IOException;
    
}
