/*
 * Writes tickets one by one to a byte stream. The factory encodes each TicketBuffer into a reused
 * one-ticket byte array, which is then written whole.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.core.impl.ByteTicketFactoryImpl;
import com.cyleno.core.impl.TicketFactoryImpl;

import java.io.IOException;
import java.io.OutputStream;

import org.openide.util.Parameters;

@SuppressWarnings( "all" )
class ByteTicketOutputStream implements TicketOutputStream {
    protected final OutputStream output;
    private final TicketFactoryImpl factory;
    private final byte[] buffer;

    public ByteTicketOutputStream(OutputStream output,
            ByteTicketFactoryImpl factory) {
        Parameters.notNull("output", output);
        Parameters.notNull("factory", factory);

        this.output = output;
        this.factory = factory;
        
        assert (factory.getTicketByteSize( ) > 0);
        
        buffer = new byte[ factory.getTicketByteSize( ) ];
    }

    public void write( TicketBuffer tb ) throws IOException {
        // Each write emits exactly the ticket byte size, so the output length stays a multiple of
        // it.
        factory.fillRawData( tb, buffer );
        output.write( buffer );
    }

    /**
     * Closes the wrapped stream; for the buffered stream the descriptor supplies, this also
     * flushes tickets still held in the buffer.
     */
    public void close() throws IOException {
        output.close();
    }
}
