package com.cyleno.core.impl.io;

import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.impl.Accessor;
import com.cyleno.core.impl.ByteTicketFactoryImpl;

import java.io.IOException;
import java.io.InputStream;

/**
 * Byte-level stream that also fills whole batches in one read, copying raw ticket bytes straight
 * into the batch buffer.
 */
class BatchByteTicketInputStream extends ByteTicketInputStream implements
        BatchTicketInputStream {
    private final int ticketByteSize;

    public BatchByteTicketInputStream(InputStream input,
            ByteTicketFactoryImpl ticketFactory) {
        super(input, ticketFactory);
        ticketByteSize = ticketFactory.getTicketByteSize();

    }

    public int read( TicketBatch batch ) throws IOException {
        byte[] batchBuffer = Accessor.DEFAULT.getByteTicketBatchBuffer(batch);
        int count = input.read(batchBuffer);
        // A short read that ends inside a ticket is completed from the bytes that follow.
        while (count > 0 && count % ticketByteSize != 0) {
            int n = input.read(batchBuffer, count, ticketByteSize - count % ticketByteSize);
            if (n < 0) {
                break;
            }
            count += n;
        }
        if (count > 0) {
            // A read must hold whole tickets; for example, with 6-byte tickets 60 bytes gives 10
            // tickets, while 61 bytes at the end of input throws.
            if (count % ticketByteSize != 0) {
                throw new IOException("Invalid number of bytes in input file.");
            }
            // The pointer is a byte count, not a ticket count.
            Accessor.DEFAULT.setByteTicketBatchPointer(batch, count);
        } else {
            // At end of input (-1) or on a zero-byte read the batch is emptied.
            batch.clear();
        }
        return batch.size();
    }
}
