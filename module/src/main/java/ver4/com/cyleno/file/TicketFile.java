package ver4.com.cyleno.file;

import java.io.File;
import java.io.IOException;

import ver4.com.cyleno.ticket.Ticket;

/**
 * A ticket file that can be read and written in place. Positions and counts are in tickets, but
 * setSize and getSize are in bytes. FileManager opens these in "rw" mode.
 */
public interface TicketFile {
	/**
	 * Close the ticket file
	 */
	public void close() throws IOException;
	
	/**
	 * Write the ticket at the current position
	 */
	public void write( Ticket ticket) throws IOException;
	
	/**
	 * Read a ticket starting from the current position
	 * @return false at end of stream, true if a ticket has been read
	 */
	public boolean read( Ticket ticket) throws IOException;
	
	/**
	 * Set file size in bytes
	 */
	public void setSize( long size) throws IOException;
	
	/**
	 * Get current position, expressed in ticket number
	 */
	public long getTicketPosition() throws IOException;

	/**
	 * Set current position, expressed in ticket number
	 */
	public void setTicketPosition( long newPosition) throws IOException;
	
	/**
	 * Set current position to the beginning of the file
	 */
	public void seekToBegin() throws IOException;
	
	/**
	 * Set current position to the end of the file
	 */
	public void seekToEnd() throws IOException;
	
	/**
	 * Return the number of tickets in the file
	 */
	public long getTicketCount() throws IOException;
	
	/**
	 * Return the size of the file in bytes
	 */
	public long getSize() throws IOException;

	/**
	 * The actual file represented by this ticket file
	 */
	public File getFile();
}
