package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketBuffer;

import java.io.IOException;

/**
 * Class for reading and writing tickets to lottery ticket file using 
 * random access.
 *  
 */
public abstract class TicketRandomAccessFile {
    
    /**
     * Gets the next ticket from the file.
     * @param t place holder for storing data of read ticket.
     * @return true if a ticket is successfully read; and false if the end of 
     * file has been reached and ticket cannot be read.
     */
    public abstract boolean read(TicketBuffer t) throws IOException;
    
    /**
     * Writes the ticket that is stored by specified TicketBuffer object.
     */
    public abstract void write(TicketBuffer t) throws IOException;
    
    /**
     * Closes this ticket file and releases any system resources associated with it. 
     * 
     * @throws IOException If an I/O error occurs.
     */
    public abstract void close() throws IOException;
    
    /**
     * Returns ticket position of the file pointer based on ticket count in the file.
     * 
     * @throws IOException If an I/O error occurs.
     */
    public abstract long getTicketPosition() throws IOException;
    
    /**
     * Sets the ticket position of the file pointer based on ticket count starting with 0.
     * 
     * @throws IOException If an I/O error occurs.
     */    
    public abstract void seekToTicketPosition(long value) throws IOException;
    
    /**
     * Returns ticket count (size of file).
     * 
     * @throws IOException If an I/O error occurs.
     */    
    public abstract long getTicketCount() throws IOException;
    
}
