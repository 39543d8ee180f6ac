/*
 * Accepts a ticket when enough chosen decimal positions of its one-based index hold chosen digits.
 * prepare builds the index calculator and the padded index width, accept must run after it and
 * pads each index with leading zeros to that width, and finish drops the calculator. Positions
 * count from the most significant digit, so position 0 is the leftmost digit of the widest index.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.support.TicketIndexCalculator;

import java.io.IOException;

import org.openide.util.Lookup;

class PositionsFilter implements TicketFilter {
    /**
     * One flag per decimal position of the padded one-based index, leftmost first; prepare asserts
     * its length equals maxIndexLength.
     */
    private final boolean[] posToUse;
    private final int minToPass;
    private final int maxToPass;
    /**
     * digits[i][d] is true when digit d counts as a hit at position i, so each row is indexed by
     * digits 0 to 9.
     */
    private final boolean[][] digits;
    private TicketIndexCalculator calc;
    private int maxIndexLength;

    public PositionsFilter(boolean[] posToUse, int minToPass, int maxToPass, boolean[][] digits) {
        this.posToUse = posToUse;
        this.minToPass = minToPass;
        this.maxToPass = maxToPass;
        this.digits = digits;
    }

    @Override
    public void prepare(TicketConfig config, Lookup lkp)throws IOException{
        calc = TicketIndexCalculator.create(config);
        // Width of the largest one-based index: a max index of 999 gives 1000 and a width of 4,
        // and shorter indices are padded to it.
        maxIndexLength = String.valueOf(TicketIndexCalculator.getMaxIndex(config) + 1).length();
        assert maxIndexLength == posToUse.length;
    }

    @Override
    public boolean accept(TicketNumbers t) throws IOException{
        long ticketIndex = calc.toIndex(t);
        // A negative index from the calculator is rejected before any digit is read.
        if(ticketIndex < 0) return false;
        String strIndex = String.valueOf(ticketIndex + 1);
        // With width 4 and index 41, strIndex is "42" and two zeros are missing, so positions 0
        // and 1 read digit 0 and positions 2 and 3 read 4 and 2.
        int missingLeadingZeros = maxIndexLength - strIndex.length();
        int passingPositions = 0;
        for(int i = 0; i < maxIndexLength; ++i){
            if(!posToUse[i]) continue;
            int digit;
            if(i < missingLeadingZeros) digit = 0;
            else digit = strIndex.charAt(i - missingLeadingZeros) - '0';
            if(digits[i][digit]){
                passingPositions++;
                // Returns as soon as the upper bound is exceeded, since later hits can only raise
                // the count further.
                if(passingPositions > maxToPass){
                    return false;
                }
            }
        }
        return passingPositions >= minToPass;
    }

    @Override
    public void finish() {
        calc = null;
    }
}
