/*
 * Contract for sequential ticket input: read fills a given Ticket and reports success, the seek
 * methods reposition by ticket index, and close releases the file.
 */
package com.cyleno.file;

import com.cyleno.ticket.Ticket;

import java.io.File;
import java.io.IOException;

public interface TicketFileReader {
    void close()
            throws IOException;

    boolean read(Ticket t)
            throws IOException;

    long getTicketCount()
            throws IOException;

    long getSize()
            throws IOException;

    void seekToBegin()
            throws IOException;

    void seekTo(long ticket)
            throws IOException;

    File getFile();

    long getTicketPosition()
            throws IOException;

}
