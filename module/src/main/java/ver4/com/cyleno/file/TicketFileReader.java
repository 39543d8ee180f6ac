package ver4.com.cyleno.file;

import java.io.File;
import java.io.IOException;

import ver4.com.cyleno.ticket.Ticket;

/**
 * Reads tickets in sequence and can jump to a ticket number. Positions count tickets, getSize
 * counts bytes, and read returns false at the end.
 */
public interface TicketFileReader {
	/**
	 * Close the ticket file
	 */
	public void close() throws IOException;
	
	/**
	 * Read a ticket starting from the current position
	 * @return false at end of stream, true if a ticket has been read
	 */
	public boolean read( Ticket ticket) throws IOException;
	
	/**
	 * Return the number of tickets in the file
	 */
	public long getTicketCount() throws IOException;
	
	/**
	 * Return the size of the file in bytes
	 */
	public long getSize() throws IOException;
	
	/**
	 * Set ticket position to the beginning of the file
	 */
	public void seekToBegin() throws IOException;
	
	/**
	 * Set position to a certain ticket
	 * @param position Ticket number to jump to
	 */
	public void seekTo( long position) throws IOException;

	/**
	 * The actual file represented by this ticket file
	 */
	public File getFile();
	
	/**
	 * Return the current ticket position in the file
	 */
	public long getTicketPosition() throws IOException;
}
