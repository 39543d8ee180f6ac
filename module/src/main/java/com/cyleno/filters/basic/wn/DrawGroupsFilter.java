/*
 * Rejects any ticket that holds a number from rejectedNumbers, which prepare computes from the
 * draw list before accept runs. A number is rejected when it appears in the draws at offsets 3-5
 * or 13-15 from the end of the list but not in those at offsets 0-2 or 6-9.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.WnTicketFilter;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.util.Lookup;

class DrawGroupsFilter extends WnTicketFilter {

    private final Set<Integer> rejectedNumbers = new HashSet(30);
    
    
    
    public DrawGroupsFilter(DrawFilter drawFilter) {
        super(drawFilter);
    }

    
    
    protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
        rejectedNumbers.clear();
        
        // With fewer than 16 draws the set stays empty, so accept passes every ticket.
        if (draws.size() >= 16) {
            final Set<Integer> groupAC = new HashSet(30);
            final Set<Integer> groupBE = new HashSet(30);

            addNumbers(groupAC, 0, 3, draws);
            addNumbers(groupAC, 6, 10, draws);
            addNumbers(groupBE, 3, 6, draws);
            addNumbers(groupBE, 13, 16, draws);

            for (int num=config.getMinNumber(); num<=config.getMaxNumber(); num++) {
                if (groupBE.contains(num) && !groupAC.contains(num)) rejectedNumbers.add(num);
            }
        }
    }

    public boolean accept(TicketNumbers t) throws IOException {
        // Masked positions are skipped; one rejected unmasked number rejects the whole ticket.
        for (int i=0; i<t.getMainNumberCount(); i++) if (!t.isMaskedAt(i) && rejectedNumbers.contains(t.getNumberAt(i))) return false;
        
        return true;
    }
    
    /**
     * start and end count back from the end of the list, with end exclusive; for example, with 20
     * draws, start 6 and end 10 scan indices 10 to 13.
     */
    private void addNumbers(Set<Integer> group, int start, int end, List<Draw> draws) {
        final int size = draws.size();
        
        for (int i=size-end; i<size-start; i++) {
            final Draw d = draws.get(i);
            
            for (int j=0; j<d.getMainNumberCount(); j++) group.add(d.getNumberAt(j));
        }
    }
    
}
