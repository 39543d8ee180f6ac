/*
 * Writes binary tickets to a file by packing them into a buffer sized for a whole number of
 * tickets. The buffer goes to the FileChannel only when the next ticket would not fit, and close
 * writes out whatever is left.
 */
package com.cyleno.file;

import com.cyleno.Lottery;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

class BufferedTicketFileWriter
        implements TicketFileWriter {

    private FileOutputStream file = null;

    private FileChannel channel = null;
    private ByteBuffer buffer = null;
    private int ticketSize;
    private File fFile;

    public BufferedTicketFileWriter(File output, boolean overwrite)
            throws IOException {
        // The flag is FileOutputStream's append argument: true keeps the existing content and adds
        // after it, and false truncates the file.
        this.file = new FileOutputStream(output, overwrite);
        Ticket ticket = new TicketImpl(Lottery.get());
        this.ticketSize = ticket.getByteSize();
        ticket = null;
        this.channel = this.file.getChannel();
        this.buffer = ByteBuffer.allocate(ticketSize * FileManager.get().getTicketFileBufferSize());
        this.fFile = output;
    }

    public void close()
            throws IOException {
        try {
            // Tickets still in the buffer exist nowhere else, so skipping close loses them. The
            // finally block closes the channel and the stream even if this last write fails.
            if ((buffer != null) && (buffer.position() > 0)) {
                buffer.flip();
                channel.write(buffer);
            }
        } finally {
            if (channel != null) {
                channel.close();
            }
            if (file != null) {
                file.close();
            }
            file = null;
            channel = null;
            fFile = null;
        }
    }

    public void write(Ticket ticket)
            throws IOException {
        int remaining = buffer.remaining();
        // flush when the next ticket does not fit
        if (remaining < ticketSize) {
            buffer.flip();
            channel.write(buffer);
            buffer.clear();
        }
        ((TicketImpl) ticket).store(buffer);
    }

    public File getFile() {
        return fFile;
    }
}
