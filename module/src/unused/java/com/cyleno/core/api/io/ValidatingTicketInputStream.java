/*
 * Wraps a batch ticket stream and checks each ticket it reads against a validator. The first
 * failing ticket becomes an IOException whose message is the validator's formatted
 * ValidationResult. Both reads delegate to the wrapped stream first and validate afterwards, while
 * skip and close pass straight through.
 */
package com.cyleno.core.api.io;

import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.ValidationResult;

import java.io.IOException;

import org.openide.util.Parameters;

/**
 * Decorator for <code>BatchTicketInputStream</code> that performs ticket validation and 
 * throws IOException if ticket failed to pass validation.
 */
public final class ValidatingTicketInputStream implements BatchTicketInputStream {
    private final BatchTicketInputStream input;
    private final TicketValidator validator;
    
    /**
     * Creates new instance of ValidatingTicketInputStream.
     * 
     * @param input decorated input
     * @param validator used validator
     */
    public ValidatingTicketInputStream(BatchTicketInputStream input, TicketValidator validator){
        Parameters.notNull("input", input);
        Parameters.notNull("validator", validator);
        
        this.input = input;
        this.validator = validator;
    }

    @Override
    public boolean read(TicketBuffer tb) throws IOException {
        boolean res = input.read(tb);
        // A false result means end of stream, so the buffer is not checked; the full validate call
        // runs only after isValid fails, to build the message.
        if(res && !validator.isValid(tb)){
            ValidationResult vr = validator.validate(tb);
            throw new IOException(vr.toString());
        }
        return res;
    }

    @Override
    public int read(TicketBatch batch) throws IOException {
        int res = input.read(batch);
        if(res > 0){
            // Every ticket in the filled batch is checked, and the first invalid one aborts the
            // whole read even though the batch was already consumed from input.
            for(TicketBatch.Iterator iterator = batch.iterator(); iterator.moveNext(); ){
                if(!validator.isValid(iterator)){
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
        // Skipped tickets are never validated.
        return input.skip(ticketCount);
    }

}
