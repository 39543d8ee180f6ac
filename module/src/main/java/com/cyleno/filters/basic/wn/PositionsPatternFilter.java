package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;

import java.io.IOException;

/**
 * Accepts a ticket if its pattern agrees with at least one past pattern at between minPos and
 * maxPos positions, inclusive.
 */
class PositionsPatternFilter extends MovementPatternFilter {

    private final int minPos;
    private final int maxPos;
    
    /**
     * Creates filter.
     * @param minPos Minimum number of positions which have the same pattern 
     *  given the source {@link Draw} and pattern generated from the 
     *  {@link TicketNumbers} to compare.
     * @param maxPos Maximum number of positions which have the same pattern
     */
    public PositionsPatternFilter (final DrawFilter drawFilter, final MovementPattern patternMatcher,
                                   final int minPos, final int maxPos) {
        super (drawFilter, patternMatcher);        
        this.minPos = minPos;
        this.maxPos = maxPos;
    } // PositionsPatternFilter constructor
    
    @Override
    public boolean accept (final TicketNumbers t) throws IOException {
        final Draw latestDraw = getLatestDraw ();
            
        if (null == latestDraw)
            
            //We do not have statistical data here, so we do not accept anything
            return false;

        //Can never accept
        if (pastPatterns.isEmpty ())
            return false;
        
        final String pattern = patternMatcher.createPattern (t, latestDraw);
        
        //Check each pattern
        for (String pastPattern : pastPatterns) {
            int posCount = 0;
            
            // Only the common length is compared.
            final int size = Math.min (pattern.length (), pastPattern.length ());
            
            for (int i = 0; i < size; ++i) {
                if (pattern.charAt (i) == pastPattern.charAt (i)) {
                    ++posCount;
                    
                    // Once the count passes maxPos, this past pattern can no longer qualify, so
                    // counting it stops.
                    if (posCount > maxPos)
                        break;
                } // if
            } // for i
            
            // For example, "+-=" against "+==" agrees at 2 positions, which is accepted for minPos
            // 1 and maxPos 2.
            if (posCount >= minPos && posCount <= maxPos)
                return true;
        } // for all past patterns
        return false;
    } // accept method

} // PositionsPatternFilter class
