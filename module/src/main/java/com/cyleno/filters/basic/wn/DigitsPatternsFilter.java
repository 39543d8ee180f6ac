/*
 * Accepts a ticket when, for at least one draw, the number of positions where the ticket's digit
 * equals the draw's digit at the same index falls within minPos to maxPos inclusive. prepare
 * copies the draw list, and it must run before accept reads that list.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.WnTicketFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;

class DigitsPatternsFilter extends WnTicketFilter {

    private final boolean firstDigit;
    private final int minPos, maxPos;
    
    /**
     * Set in prepare and null until then.
     */
    private List<Draw> draws;
    
    
    
    public DigitsPatternsFilter(DrawFilter drawFilter, boolean firstDigit, int minPos, int maxPos) {
        super(drawFilter);
        
        this.firstDigit = firstDigit;
        this.minPos = minPos;
        this.maxPos = maxPos;
    }
    
    
    
    protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
        this.draws = new ArrayList(draws);
    }

    /**
     * Compares index by index up to the shorter of ticket and draw, and masked ticket positions
     * never count. For example, using last digits, ticket 13 25 against draw 23 45 gives 2
     * matches. An empty draw list rejects every ticket.
     */
    public boolean accept(TicketNumbers t) throws IOException {
        int size = t.getMainNumberCount();
        
        for (Draw d : draws) {
            int drawSize = d.getMainNumberCount();
            
            int matchCount = 0;
            
            for (int i=0; i<size && i<drawSize; i++) {
                if (!t.isMaskedAt(i)) {
                    // Dividing by 10 keeps the tens digit (37 gives 3, and 7 gives 0); modulo 10
                    // keeps the units digit (37 gives 7).
                    int myDigit = firstDigit ? (t.getNumberAt(i) / 10) : (t.getNumberAt(i) % 10);
                    int drawDigit = firstDigit ? (d.getNumberAt(i) / 10) : (d.getNumberAt(i) % 10);
                    
                    if (myDigit == drawDigit) {
                        ++matchCount;
                        
                        // Once the count exceeds maxPos this draw can no longer pass, so the scan
                        // stops early.
                        if (matchCount > maxPos) break;
                    }
                }
            }
            
            
            if (matchCount>=minPos && matchCount<=maxPos) return true;
        }
        
        return false;
    }
    
}
