package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketBuffer;

import java.io.IOException;

/** Provides random access to ticket content. */
public abstract class TicketRandomAccessFile {

    /** 
     * Reads a ticket.
     * 
     * @param t non-null reference; implementation will set the ticket, if a ticket can be read; 
     * @return true if a ticket has been read, false if no more tickets available
     * @throws IOException
     */
    public abstract boolean read(TicketBuffer t) throws IOException;
    
    /**
     * Writes a ticket.
     * 
     * @param t non-null reference
     * @throws IOException 
     */
    public abstract void write(TicketBuffer t) throws IOException;
    
    /**
     * Closes the file.
     * 
     * @throws IOException 
     */
    public abstract void close() throws IOException;
    
    /**
     * Returns the ticket position of the next ticket to read or write.
     * 
     * @return non-negative number
     * @throws IOException 
     */
    public abstract long getTicketPosition() throws IOException;
    
    /**
     * Sets current ticket position i.e. to the specified ticket index.
     * 
     * @param ticketIndex 0 to point to the 1-st ticket
     * @throws IOException if the pointer could not be set to the specified index
     */
    public abstract void seekToTicketPosition(long ticketIndex) throws IOException;
    
    /**
     * Returns the ticket count in the file.
     * 
     * @return non-negative value
     * @throws IOException 
     */
    public abstract long getTicketCount() throws IOException;
}
