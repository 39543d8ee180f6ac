/*
 * Wraps a batch ticket stream and fixes each ticket as it is read. Main numbers above
 * maxMainNumber are replaced with maskedNumber, and the ticket is sorted again. Skip and close go
 * straight to the wrapped stream.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.impl.Accessor;

import java.io.IOException;

import org.openide.util.Parameters;

/**
 * Use this wrapper to tool around all ticket input streams
 * that incorrectly represent masked numbers.
 */
final class ConvertingTicketInputStream implements BatchTicketInputStream {
    private final BatchTicketInputStream input;
    private final TicketSorter sorter;
    private final int maxMainNumber;
    private final int maskedNumber;

    public ConvertingTicketInputStream (BatchTicketInputStream input,
                                        TicketSorter sorter,
                                        int maxMainNumber,
                                        int maskedNumber) {
        Parameters.notNull ( "input", input );
        Parameters.notNull ( "sorter", sorter );
        
        this.input = input;
        this.sorter = sorter;
        this.maxMainNumber = maxMainNumber;
        this.maskedNumber = maskedNumber;
    }
    
    @Override
    public boolean read( TicketBuffer tb ) throws IOException {
        boolean res = input.read( tb );
        if ( res ) {
            // Values are replaced inside the array returned by getMainNumbers. For example, with
            // maxMainNumber 80 and maskedNumber 0, a read value of 99 becomes 0.
            int[] mainNumbers = tb.getMainNumbers();
            for ( int i = 0; i < mainNumbers.length; i++ ) {
                if ( mainNumbers[i] > maxMainNumber ) {
                    mainNumbers[i] = maskedNumber;
                }
            }
            // Sorting comes after masking because the replaced values can break the number order.
            sorter.sort( tb );
        }
        return res;
    }

    @Override
    public int read( TicketBatch batch ) throws IOException {
        // The batch path hands masking to Accessor with only the sorter, so maxMainNumber and
        // maskedNumber are not passed on here. An empty read skips that work.
        int res = input.read( batch );
        if ( res > 0 ) {
            Accessor.DEFAULT.maskAndSortTicketNumbers( batch, sorter );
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
