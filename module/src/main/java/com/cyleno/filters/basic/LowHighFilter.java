package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;

import org.openide.util.Lookup;

/**
 * Filter that allows only tickets that have <code>lowCount</code>
 * lower numbers.
 */
class LowHighFilter implements TicketFilter {

    private final int lowCount;
    private int maxLow;

    /**
     * Creates new instance of filter.
     * @param lowCount amount of numbers that should be in the lower half
     */
    public LowHighFilter(int lowCount) {
        this.lowCount = lowCount;
    }

    @Override
    public void prepare(TicketConfig config, Lookup lkp) throws IOException {
        // Integer halving: a maximum of 49 makes 1..24 low, a maximum of 50 makes 1..25 low.
        maxLow = config.getMaxNumber() / 2;
    }

    @Override
    public boolean accept(TicketNumbers t) throws IOException{
        int count = 0;
        int size = t.getMainNumberCount();
        // Stops scanning once count passes lowCount + 1, since the equality below already fails.
        for (int i = 0; i < size && count <= lowCount + 1; i++) {
            if (!t.isMaskedAt(i)) {
                int num = t.getNumberAt(i);
                if (num <= maxLow) {
                    count++;
                }
            }
        }
        // Requires an exact match; masked positions are never counted.
        return count == lowCount;
    }

    @Override
    public void finish() {
    }
}
