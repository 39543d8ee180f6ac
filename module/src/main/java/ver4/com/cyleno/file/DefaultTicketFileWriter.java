package ver4.com.cyleno.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.ticket.TicketImpl;

/**
 * Default implementation of the ticket file writer.
 */
class DefaultTicketFileWriter implements TicketFileWriter {

	private FileOutputStream output = null;
	private FileChannel channel = null;  // the channel to write to
	private ByteBuffer buffer = null;  // I/O buffer
	private File file;						// the file to write to
	private int ticketByteSize;

	/**
	 * Constructs the object.
	 * @param ticketFile file to write to
	 * @param append if set to <code>true</code> the file is not truncated before write
	 * @throws IOException on I/O error (file could not br accessed)
	 */
	public DefaultTicketFileWriter(File ticketFile, boolean append) throws IOException {
		super();
		output = new FileOutputStream(ticketFile, append);
		Ticket ticket = new TicketImpl(Lottery.get());
		ticketByteSize = ticket.getByteSize();
		ticket = null;
		channel = output.getChannel();
		// Holds getTicketFileBufferSize() tickets. Tickets reach the file only when the buffer is
		// full or on close().
		buffer = ByteBuffer.allocate(ticketByteSize * FileManager.get().getTicketFileBufferSize());
		file = ticketFile;
	}

	/**
	 * @see TicketFileWriter#close()
	 */
	public void close() throws IOException {
		// Tickets still waiting in the buffer are written before the channel closes. Skipping
		// close() loses them.
		try {
			if (null != buffer && buffer.position() > 0) {
				buffer.flip();
				channel.write(buffer);
			}
		} finally {
			if (null != channel)
				channel.close();
			if (null != output)
				output.close();
			output = null;
			channel = null;
			file = null;
		}
	}

	/**
	 * @see TicketFileWriter#write(Ticket)
	 */
	public void write(Ticket ticket) throws IOException {
		// The buffer is flushed only when there is no room for another whole ticket. For example,
		// with room for 100 tickets, the 101st write first flushes the first 100.
		if (buffer.remaining() < ticketByteSize) {
			buffer.flip();
			channel.write(buffer);
			buffer.clear();
		}
		((TicketImpl)ticket).store(buffer);
	}

	/**
	 * @see TicketFileWriter#getFile()
	 */
	public File getFile() {
		return file;
	}
}
