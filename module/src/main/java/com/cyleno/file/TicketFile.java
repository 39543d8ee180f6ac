package com.cyleno.file;

import com.cyleno.ticket.Ticket;
import java.io.File;
import java.io.IOException;

/**
 * A file of tickets, read and written one ticket at a time from a current position.
 */
public interface TicketFile {

	void close() throws IOException;

	void write(Ticket ticket) throws IOException;

	boolean read(Ticket ticket) throws IOException;

	void setSize(long size) throws IOException;

	long getTicketPosition() throws IOException;

	void setTicketPosition(long newPosition) throws IOException;

	void seekToBegin() throws IOException;

	void seekToEnd() throws IOException;

	long getTicketCount() throws IOException;

	long getSize() throws IOException;

	File getFile();
}
