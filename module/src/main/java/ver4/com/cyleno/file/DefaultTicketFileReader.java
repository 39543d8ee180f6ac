package ver4.com.cyleno.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.ticket.TicketImpl;

/**
 * Default implementation of the ticket file reader.
 */
class DefaultTicketFileReader implements TicketFileReader {

	private FileInputStream input = null;  // the stream to read from
	private File file = null;  // the input file
	private FileChannel channel = null;  // the channel to read from
	private ByteBuffer buffer = null;  // I/O buffer
	private int ticketByteSize = 0;  // byte size of on ticket

	public DefaultTicketFileReader(File ticketFile) throws IOException {
		super();
		file = ticketFile;
		input = new FileInputStream(ticketFile);
		channel = input.getChannel();
		Ticket ticket = new TicketImpl(Lottery.get());
		ticketByteSize = ticket.getByteSize();
		ticket = null;
		// The buffer holds getTicketFileBufferSize() tickets, so one channel read serves many
		// read() calls.
		buffer = ByteBuffer.allocate(ticketByteSize * FileManager.get().getTicketFileBufferSize());
	}

	/**
	 * @see TicketFileReader#close()
	 */
	public void close() throws IOException {
		if (null != channel)
			channel.close();
		if (null != input)
			input.close();
		input = null;
		channel = null;
		file = null;
	}

	/**
	 * @see TicketFileReader#read(Ticket)
	 */
	public boolean read(Ticket ticket) throws IOException {
		// The buffer is refilled only when it was just cleared (position 0) or when every loaded
		// byte has been consumed.
		if (buffer.position() == 0 || buffer.position() == buffer.limit()) {
			buffer.clear();
			channel.read(buffer);
			buffer.flip();
		}
		// This check compares against the remaining bytes. An empty refill or a trailing partial
		// record ends the reading.
		if (buffer.remaining() < ticketByteSize)
			return false;
		((TicketImpl)ticket).load(buffer);
		return true;
	}

	/**
	 * Ticket count in the file.
	 * Estimates the count of tickets basing on how many times ticket size is lower than file size.
	 * @throws IOException on I/O error
	 */
	public long getTicketCount() throws IOException {
		// Integer division, so a trailing partial record is not counted.
		return file.length() / ticketByteSize;
	}

	/**
	 * @see TicketFileReader#getSize()
	 */
	public long getSize() throws IOException {
		if (null == channel)
			return 0;
		return channel.size();
	}

	/**
	 * @see TicketFileReader#getFile()
	 */
	public File getFile() {
		return file;
	}

	/**
	 * @see TicketFileReader#seekToBegin()
	 */
	public void seekToBegin() throws IOException {
		channel.position(0);
		// Clearing sets the position to 0, so the next read refills from the new channel position.
		buffer.clear();
	}

	/**
	 * @see TicketFileReader#seekTo(long)
	 */
	public void seekTo(long ticketPosition) throws IOException {
		// The position is in tickets. For example, ticket 5 with 8-byte tickets seeks to byte 40.
		channel.position(ticketPosition * ticketByteSize);
		buffer.clear();
	}

	/**
	 * @see TicketFileReader#getTicketPosition()
	 */
	public long getTicketPosition() throws IOException {
		// Tickets already loaded into the buffer but not yet returned by read are left out; a
		// cleared buffer (position 0) holds none. After close, 0 is reported.
		if (null != channel && channel.isOpen())
			return (channel.position() - (buffer.position() == 0 ? 0 : buffer.remaining())) / ticketByteSize;
		return 0;
	}
}
