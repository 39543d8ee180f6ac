/*
 * Reads fixed-size binary tickets one after another through a FileChannel and a heap buffer that
 * holds a whole number of tickets, refilling the buffer in bulk so most reads touch only memory.
 * The constructor sizes the ticket and the buffer from a sample TicketImpl for the current
 * Lottery. read decodes one ticket per call, and the seek methods move the channel and empty the
 * buffer. getTicketPosition corrects the channel position for bytes still waiting in the buffer.
 */
package com.cyleno.file;

import com.cyleno.Lottery;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

class BufferedTicketFileReader
        implements TicketFileReader {

    private FileInputStream file = null;
    private File pFile = null;
    private FileChannel channel = null;
    private ByteBuffer buffer = null;
    private int ticketSize = 0;

    public BufferedTicketFileReader(File file)
            throws IOException {
        this.pFile = file;
        this.file = new FileInputStream(file);
        this.channel = this.file.getChannel();
        Ticket ticket = new TicketImpl(Lottery.get());
        this.ticketSize = ticket.getByteSize();
        ticket = null;
        // Capacity is a multiple of the ticket size, so a full refill never splits a ticket:
        // 8-byte tickets and a setting of 1000 give 8000 bytes.
        this.buffer = ByteBuffer.allocate(ticketSize * FileManager.get().getTicketFileBufferSize());
    }

    public void close()
            throws IOException {
        if (channel != null) {
            channel.close();
        }
        if (file != null) {
            file.close();
        }
        file = null;
        channel = null;
        pFile = null;
    }

    public boolean read(Ticket ticket)
            throws IOException {
        boolean ok = false;

        // refill the buffer when it is fresh or fully consumed
        if (buffer.position() == 0) {
            buffer.clear();
            channel.read(buffer);
            buffer.flip();
        } else if (buffer.position() == buffer.limit()) {
            buffer.clear();
            channel.read(buffer);
            buffer.flip();
        }

        // An empty read at end of file leaves limit 0, and a trailing fragment shorter than one
        // ticket is too small as well, so both cases return false.
        if (buffer.remaining() >= ticketSize) {
            ((TicketImpl) ticket).load(buffer);
            ok = true;
        }
        return ok;
    }

    public long getTicketCount()
            throws IOException {
        return pFile.length() / (long) ticketSize;
    }

    public long getSize()
            throws IOException {
        if (channel == null) {
            return 0L;
        } else {
            return channel.size();
        }
    }

    public File getFile() {
        return pFile;
    }

    public void seekToBegin()
            throws IOException {
        channel.position(0L);
        buffer.clear();
    }

    public void seekTo(long ticket)
            throws IOException {
        channel.position(ticket * (long) ticketSize);
        buffer.clear();
    }

    public long getTicketPosition()
            throws IOException {
        if ((channel == null) || (!channel.isOpen())) {
            return 0L;
        }
        // Example: with 10-byte tickets, a 50-byte refill and two reads leave channel position 50
        // and 30 bytes remaining, so (50 - 30) / 10 = 2.
        return (channel.position() - (buffer.position() == 0 ? 0 : buffer.remaining())) / (long) ticketSize;
    }

}
