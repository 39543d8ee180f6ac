/*
 * Post-processes tickets read from a batch stream. On a single read, every main number above the
 * configured maximum becomes the masked number, and then the ticket is sorted. On a batch read,
 * the whole batch goes to Accessor's mask-and-sort step. Skip and close pass straight through.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.impl.Accessor;

import java.io.IOException;

import org.openide.util.Parameters;

final class ConvertingTicketInputStream implements BatchTicketInputStream {
    private final BatchTicketInputStream input;
    private final TicketSorter sorter;
    private final int maxMainNumber;
    private final int maskedNumber;

    public ConvertingTicketInputStream(BatchTicketInputStream input,
            TicketSorter sorter, int maxMainNumber, int maskedNumber) {
        Parameters.notNull("input", input);
        Parameters.notNull("sorter", sorter);
        this.input = input;
        this.sorter = sorter;
        this.maxMainNumber = maxMainNumber;
        this.maskedNumber = maskedNumber;
    }

    public boolean read(TicketBuffer tb) throws IOException {
        boolean res = input.read(tb);
        if (res) {
            int[] mainNumbers = tb.getMainNumbers();
            for (int i = 0; i < mainNumbers.length; i++) {
                // Only values strictly above the maximum are replaced: maxMainNumber stays, and
                // maxMainNumber + 1 becomes maskedNumber.
                if (mainNumbers[i] > maxMainNumber) {
                    mainNumbers[i] = maskedNumber;
                }
            }
            // Sorting comes after masking, so masked values take their sorted place.
            sorter.sort(tb);
        }
        return res;
    }

    public int read(TicketBatch batch) throws IOException {
        int res = input.read(batch);
        // A count of zero, at end of input, skips the conversion.
        if (res > 0) {
            Accessor.DEFAULT.maskAndSortTicketNumbers(batch, sorter);
        }
        return res;
    }

    public void close() throws IOException {
        input.close();
    }

    public long skip(long ticketCount) throws IOException {
        return input.skip(ticketCount);
    }
}
