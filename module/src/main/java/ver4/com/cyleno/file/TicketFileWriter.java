package ver4.com.cyleno.file;

import java.io.File;
import java.io.IOException;

import ver4.com.cyleno.ticket.Ticket;

/**
 * Write-only ticket stream. FileManager opens it with or without append.
 */
public interface TicketFileWriter {
	/**
	 * Close the ticket file
	 */
	public void close() throws IOException;
	
	/**
	 * Write a ticket at the end of the stream
	 */
	public void write( Ticket ticket) throws IOException;
	
	/**
	 * The actual file represented by this ticket file
	 */
	public File getFile();
}
