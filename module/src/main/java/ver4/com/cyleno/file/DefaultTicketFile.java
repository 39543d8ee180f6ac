/*
 * Gives random read and write access to a binary file of fixed-size ticket records through a
 * RandomAccessFile channel. Positions are counted in tickets and converted to byte offsets by
 * multiplying by a record size measured once from a fresh ticket. Each read and write moves one
 * record through a one-record buffer and advances the shared channel position. After close,
 * getSize reports 0 and getFile returns null.
 */
package ver4.com.cyleno.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.ticket.TicketImpl;

/**
 * Default ticket file implementation.
 */
class DefaultTicketFile implements TicketFile {

	private RandomAccessFile file = null;  // the stream to read from
	private FileChannel channel = null;  // the channel to read from
	private ByteBuffer buffer;  // I/O buffer
	private File fileInfo = null;  // the input file
	private int ticketByteSize = 0;  // byte size of on ticket

	public DefaultTicketFile(File ticketFile, String mode) throws IOException {
		fileInfo = ticketFile;
		file = new RandomAccessFile(ticketFile, mode);
		channel = file.getChannel();
		Ticket ticket = new TicketImpl(Lottery.get());
		// The record size depends on the current lottery configuration, and every offset computed
		// below relies on it.
		ticketByteSize = ticket.getByteSize();
		ticket = null;
		buffer = ByteBuffer.allocate(ticketByteSize);
	}

	/**
	 * @see TicketFile#close()
	 */
	public void close() throws IOException {
		if (null != channel)
			channel.close();
		if (null != file)
			file.close();
		file = null;
		channel = null;
		fileInfo = null;
	}

	/**
	 * @see TicketFile#write(Ticket)
	 */
	public void write(Ticket ticket) throws IOException {
		buffer.clear();
		((TicketImpl)ticket).store(buffer);
		buffer.flip();
		channel.write(buffer);
	}

	/**
	 * @see TicketFile#read(Ticket)
	 */
	public boolean read(Ticket ticket) throws IOException {
		buffer.clear();
		channel.read(buffer);
		buffer.flip();
		// A short read at end of file ends reading, including a trailing partial record, even
		// though the channel position has already moved past the bytes that were read.
		if (buffer.limit() < ticketByteSize)
			return false;
		((TicketImpl)ticket).load(buffer);
		return true;
	}

	/**
	 * @see TicketFile#setSize(long)
	 */
	public void setSize(long size) throws IOException {
		file.setLength(size);
	}

	/**
	 * @see TicketFile#getTicketPosition()
	 */
	public long getTicketPosition() throws IOException {
		// Integer division: with a 20-byte record, byte position 50 reports ticket 2.
		return channel.position() / ticketByteSize;
	}

	/**
	 * @see TicketFile#setTicketPosition(long)
	 */
	public void setTicketPosition(long pos) throws IOException {
		// A negative position is ignored silently and the current position stays unchanged.
		if (pos < 0)
			return;
		channel.position(pos * ticketByteSize);
	}

	/**
	 * @see TicketFile#seekToBegin()
	 */
	public void seekToBegin() throws IOException {
		channel.position(0);
	}

	/**
	 * @see TicketFile#seekToEnd()
	 */
	public void seekToEnd() throws IOException {
		channel.position(channel.size());
	}

	/**
	 * @see TicketFile#getTicketCount()
	 */
	public long getTicketCount() throws IOException {
		// Only whole records are counted; a trailing partial record is dropped by the division.
		return channel.size() / ticketByteSize;
	}

	/**
	 * @see TicketFile#getSize()
	 */
	public long getSize() throws IOException {
		if (null == channel)
			return 0;
		return channel.size();
	}

	/**
	 * @see TicketFile#getFile()
	 */
	public File getFile() {
		return fileInfo;
	}
}
