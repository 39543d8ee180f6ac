/*
 * Gives ticket-indexed access to a RandomAccessFile of fixed-size records. Reads and writes move
 * one ticket at a time through a shared one-ticket buffer. Positions and counts are converted
 * between tickets and bytes using the factory's ticket size.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketRandomAccessFile;
import com.cyleno.core.impl.ByteTicketFactoryImpl;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.openide.util.Parameters;

@SuppressWarnings("all")
class ByteTicketRandomAccessFile extends TicketRandomAccessFile {
    private final RandomAccessFile file;

    private final ByteTicketFactoryImpl factoryImpl;

    private byte[] buffer;

    public ByteTicketRandomAccessFile( RandomAccessFile file,
            ByteTicketFactoryImpl factoryImpl ) {
        Parameters.notNull("file", file);
        Parameters.notNull("factoryImpl", factoryImpl);

        this.file = file;
        this.factoryImpl = factoryImpl;
        assert(factoryImpl.getTicketByteSize() > 0);
        buffer = new byte[factoryImpl.getTicketByteSize()];
    }

    public boolean read( TicketBuffer tb ) throws IOException {
        // Only -1 at end of file returns false; any other short count throws as a truncated
        // ticket.
        int count = file.read( buffer );

        if (count < 0) {
            return false;
        }

        if (count != buffer.length) {
            throw new IOException(buffer.length + " bytes expected but only "
                    + count + " bytes read.");
        }

        factoryImpl.fillTicketBuffer( buffer, tb );
        return true;
    }

    public void write( TicketBuffer tb ) throws IOException {
        factoryImpl.fillRawData( tb, buffer );
        file.write( buffer );
    }

    public void close( ) throws IOException {
        file.close( );
    }

    public long getTicketPosition( ) throws IOException {
        long filePosition = file.getFilePointer( );
        // A pointer in the middle of a ticket rounds down: byte 13 with 6-byte tickets is ticket
        // 2.
        return filePosition / buffer.length;
    }

    public void seekToTicketPosition( long ticketIndex ) throws IOException {
        // An index equal to the count is allowed and puts the pointer at the end for appending:
        // with 10 tickets, 10 is valid and 11 throws.
        if ((ticketIndex > getTicketCount( )) || (ticketIndex < 0)) {
            throw new IllegalArgumentException("ticketIndex out of range: "
                    + ticketIndex);
        }

        long filePosition = ticketIndex * buffer.length;

        file.seek( filePosition );
    }

    public long getTicketCount( ) throws IOException {
        long byteLength = file.length( );
        int ticketByteSize = factoryImpl.getTicketByteSize( );
        assert(ticketByteSize > 0);
        // A trailing partial ticket is not counted.
        return byteLength / ticketByteSize;
    }

}
