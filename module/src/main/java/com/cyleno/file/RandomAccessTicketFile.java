/*
 * Gives positioned access to a binary ticket file through RandomAccessFile and its FileChannel,
 * moving one ticket per read or write through a single-ticket buffer. Each read and write starts
 * at the channel's current position and advances it. Callers therefore choose a ticket with
 * setTicketPosition or a seek method and then read or write. Ticket indexes convert to byte
 * offsets through the size of a sample TicketImpl.
 */
package com.cyleno.file;

import com.cyleno.Lottery;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketImpl;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

class RandomAccessTicketFile
        implements TicketFile {

    private RandomAccessFile file = null;

    private FileChannel channel = null;
    private ByteBuffer buffer;
    private File pFile = null;
    private int ticketSize = 0;

    public RandomAccessTicketFile(File file, String mode)
            throws IOException {
        this.pFile = file;
        this.file = new RandomAccessFile(file, mode);
        this.channel = this.file.getChannel();
        Ticket ticket = new TicketImpl(Lottery.get());
        ticketSize = ticket.getByteSize();
        ticket = null;
        this.buffer = ByteBuffer.allocate(ticketSize);
    }

    public void close()
            throws IOException {
        if (channel != null) {
            channel.close();
        }
        if (file != null) {
            file.close();
        }
        channel = null;
        file = null;
        pFile = null;
    }

    public void write(Ticket ticket)
            throws IOException {
        buffer.clear();
        ((TicketImpl) ticket).store(buffer);
        buffer.flip();
        channel.write(buffer);
    }

    public boolean read(Ticket ticket)
            throws IOException {
        boolean ok = false;
        // Clearing first discards whatever the previous call left, so each read starts with an
        // empty single-ticket buffer.
        buffer.clear();
        channel.read(buffer);
        buffer.flip();

        // At end of file nothing is read and limit is 0, and a trailing fragment shorter than a
        // ticket also fails the test, so both cases return false.
        if (buffer.limit() >= ticketSize) {
            ((TicketImpl) ticket).load(buffer);
            ok = true;
        }
        return ok;
    }

    public void setSize(long size)
            throws IOException {
        // The size is in bytes, not tickets, and RandomAccessFile.setLength truncates or extends
        // the file to it.
        file.setLength(size);
    }

    public long getTicketPosition()
            throws IOException {
        // Integer division rounds down, so byte position 25 with 10-byte tickets reports ticket 2.
        return channel.position() / ticketSize;
    }

    public void setTicketPosition(long ticket)
            throws IOException {
        if (ticket < 0L) {
            return;
        }
        channel.position(ticket * (long) ticketSize);
    }

    public void seekToBegin()
            throws IOException {
        channel.position(0L);
    }

    public void seekToEnd()
            throws IOException {
        channel.position(channel.size());
    }

    public long getTicketCount()
            throws IOException {
        return channel.size() / (long) ticketSize;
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
}
