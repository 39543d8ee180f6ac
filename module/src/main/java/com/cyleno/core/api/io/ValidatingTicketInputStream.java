/*
 * Wraps a batch ticket input stream and checks each ticket it reads with a validator, throwing an
 * IOException that carries the validation result's text at the first invalid ticket. Both read
 * methods read from the wrapped stream first and then check only what it delivered. Skip and close
 * pass straight through, so skipped tickets are never checked.
 */
package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.ValidationResult;

import java.io.IOException;

import org.openide.util.Parameters;

/** 
 * Wraps a batch input stream; will test every ticket for validity and stop if an invalid ticket
 * is read.
 */
public final class ValidatingTicketInputStream implements BatchTicketInputStream {
    
    private final BatchTicketInputStream input;
    private final TicketValidator validator;

    public ValidatingTicketInputStream(BatchTicketInputStream input, TicketValidator validator) {
        Parameters.notNull("input", input);
        Parameters.notNull("validator", validator);
        this.input = input;
        this.validator = validator;
    }
    
    @Override
    public boolean read(TicketBuffer buffer) throws IOException {
        boolean res = input.read(buffer);
        if (res) {
            if (!validator.isValid(buffer)) {
                // The full validate call runs only after isValid fails, and only to build the
                // exception message.
                ValidationResult vr = validator.validate(buffer);
                throw new IOException(vr.toString());
            }
        }
        return res;
    }

    @Override
    public int read(TicketBatch batch) throws IOException {
        int res = input.read(batch);
        if (res>0) {
            TicketBatch.Iterator iterator = batch.iterator();
            while (iterator.moveNext()) {
                // If any ticket in the batch fails, the caller gets the exception instead of the
                // count, even though the whole batch was already taken from the input.
                if (!validator.isValid(iterator)) {
                    ValidationResult vr = validator.validate(iterator);
                    throw new IOException(vr.toString());
                }
            }
        }
        return res;
    }

    @Override
    public void close() throws IOException {
        input.close();
    }

    @Override
    public long skip(long ticketCount) throws IOException {
        return input.skip(ticketCount);
    }

}
