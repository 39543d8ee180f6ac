/*
 * Writes a whole ticket batch to the byte stream in one call. It takes the batch's backing byte
 * array and fill pointer through the shared Accessor.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.io.BatchTicketOutputStream;
import com.cyleno.core.impl.Accessor;
import com.cyleno.core.impl.ByteTicketFactoryImpl;

import java.io.IOException;
import java.io.OutputStream;

class BatchByteTicketOutputStream extends ByteTicketOutputStream implements
        BatchTicketOutputStream {
    public BatchByteTicketOutputStream(OutputStream output,
            ByteTicketFactoryImpl ticketFactory) {
        super(output, ticketFactory);
    }

    public void write( TicketBatch batch ) throws IOException {
        byte[] batchBuffer = Accessor.DEFAULT.getByteTicketBatchBuffer(batch);
        // The pointer counts the filled bytes, so anything in the buffer after it is not written.
        int pointer = Accessor.DEFAULT.getByteTicketBatchPointer(batch);
        output.write(batchBuffer, 0, pointer);
    }
}
