/*
 * Reads tickets one at a time from a byte stream. Each ticket is a fixed-size record whose size
 * comes from the factory, and the factory decodes the record into the caller's TicketBuffer.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.impl.ByteTicketFactoryImpl;
import com.cyleno.core.impl.TicketFactoryImpl;

import java.io.IOException;
import java.io.InputStream;

import org.openide.util.Parameters;

class ByteTicketInputStream implements TicketInputStream {
    protected final InputStream input;
    protected final TicketFactoryImpl ticketFactory;
    /**
     * Holds exactly one ticket's bytes and is reused for every read.
     */
    private final byte[] buffer;

    public ByteTicketInputStream(InputStream input,
            ByteTicketFactoryImpl ticketFactory) {
        Parameters.notNull("input", input);
        Parameters.notNull("ticketFactory", ticketFactory);

        this.input = input;
        this.ticketFactory = ticketFactory;

        assert (ticketFactory.getTicketByteSize( ) > 0);

        buffer = new byte[ticketFactory.getTicketByteSize( )];
    }

    public boolean read(TicketBuffer tb) throws IOException {
        int count = 0;
        // Loops because one read may return fewer bytes than asked; it stops only when the buffer
        // is full or the input ends.
        while (count < buffer.length) {
            int n = input.read(buffer, count, buffer.length - count);
            if (n < 0) {
                break;
            }
            count += n;
        }

        // End of input before any byte of a ticket is the only case that returns false.
        if (count == 0) {
            return false;
        }

        // A partial ticket at the end throws: with 6-byte tickets and 4 bytes left, the message is
        // "6 bytes expected but only 4 bytes read."
        if (count != buffer.length) {
            throw new IOException(buffer.length
                    + " bytes expected but only " + count + " bytes read.");
        }

        ticketFactory.fillTicketBuffer(buffer, tb);

        return true;
    }

    public void close( ) throws IOException {
        input.close( );
    }

    public long skip(long ticketCount) throws IOException {
        // Converts tickets to bytes: 3 tickets of 6 bytes means skipping 18 bytes.
        long remaining = ticketCount * buffer.length;
        long skipped = 0;
        while (skipped < remaining) {
            long n = input.skip(remaining - skipped);
            // When skip makes no progress, one byte is read to tell end of input from a stalled
            // skip; a result of -1 ends the loop.
            if (n <= 0) {
                if (input.read( ) < 0) {
                    break;
                }
                n = 1;
            }
            skipped += n;
        }
        // Counts whole tickets only: skipping 16 of 18 bytes at the end of input gives 2.
        return skipped / buffer.length;
    }
}
