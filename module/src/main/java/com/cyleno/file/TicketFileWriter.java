/*
 * Contract for sequential ticket output, ended by close, which releases the target file.
 */
package com.cyleno.file;

import com.cyleno.ticket.Ticket;

import java.io.File;
import java.io.IOException;

public interface TicketFileWriter {
    void close()
            throws IOException;

    void write(Ticket t)
            throws IOException;

    File getFile();

}
