package com.cyleno.coverage.resizer;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.ui.impl.Utilities;

import java.util.Arrays;

/**
 * Auxiliary class used to wrap a ticket, setting a new suffix.
 */
final class TicketWithIndex {

    private final int[] numbers;
    private final long index;
    private byte[] suffix;

    private TicketWithIndex(int[] numbers, long index) {
        this.numbers = numbers;
        this.index = index;
    }

    public static TicketWithIndex create(TicketBuffer tb, long index) {
        return new TicketWithIndex(Utilities.copyArray(tb.getMainNumbers()), index);
    }

    /**
     * @return the numbers
     */
    public int[] getNumbers() {
        return numbers;
    }

    /**
     * @return the index
     */
    public long getIndex() {
        return index;
    }

    /**
     * @return the suffix
     */
    public byte[] getSuffix() {
        return suffix;
    }

    /**
     * @param suffix the suffix to set
     */
    public void setSuffix(byte[] suffix) {
        this.suffix = suffix;
    }

    /**
     * Merges the ticket and suffix and sorts the resulting array.
     */
    public void mergeTo(int[] ticket) {
        // The suffix must be set first. ticket needs room for numbers.length plus suffix.length
        // entries. Every entry is sorted, so numbers {3,17} with suffix {9} give {3,9,17}.
        System.arraycopy(numbers, 0, ticket, 0, this.numbers.length);
        for (int i = 0; i < suffix.length; ++i) {
            ticket[numbers.length + i] = suffix[i];
        }
        Arrays.sort(ticket);
    }
}
