/*
 * Counts, for each number group of one set, how many of a ticket's numbers also appeared in the
 * same group of the draw before that ticket. The counts come back as an array value, shown
 * left-aligned in a monospaced font. prepare fetches the draw accessor from the lookup and
 * evaluate uses it, so prepare must run first.
 */
package com.cyleno.numbergroups.stats;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.wn.WinningNumbersImpl;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.openide.util.Lookup;

class RepeatsEvaluator extends Evaluator {
    
    private final NumberGroupSet groupSet;
    private final PresentationHints hints = PresentationHints.create();
    private DrawAccessor drawAccessor;

    public RepeatsEvaluator (EvaluatorFactory factory, String displayName, NumberGroupSet groupSet, TicketConfig config) {
        super(factory, displayName, config);
        this.groupSet = groupSet;
        hints.setHint( "hint_horizontal_alignment", 0 );
        hints.setHint( "hint_monospaced_font", true);
    }
    
    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        drawAccessor = lkp.lookup(DrawAccessor.class);
    }
    
    /**
     * For each group, counts the numbers of the ticket that also appeared
     * in the same group of the preceding draw.
     */
    public Comparable evaluate(TicketNumbers tn) {
        List<? extends Draw> prevDraws = drawAccessor.getDrawsBefore(tn);
        // With no earlier draw, for example for the first draw, there is nothing to compare and
        // the value is NA.
        if (prevDraws.isEmpty())
            return ValueSupport.NA;
        // The last element of the returned list is taken as the preceding draw.
        Draw d = prevDraws.get(prevDraws.size()-1);
        // Converting the draw to a ticket lets the same extractNumbers call work on both sides.
        Ticket ticket = WinningNumbersImpl.draw2ticket(d);
        
        int[] res = new int[groupSet.getSize()];
        for (int i=0; i<res.length; i++) {
            NumberGroup ng = groupSet.getGroups().get(i);
            res[i] = 0;
            
            Map<String, Collection<Integer>> groupNumbers = ng.extractNumbers(tn);
            // A group that yields nothing for the ticket keeps a count of 0, and the draw is not
            // extracted.
            if (groupNumbers.isEmpty())
                continue;
            Map<String, Collection<Integer>> prevGroupNumbers = ng.extractNumbers(ticket);
            // Numbers are compared only under matching keys: if the ticket has 3 and 7 under one
            // key and the draw has 7 and 9 under it, the count rises by 1.
            for (Map.Entry<String, Collection<Integer>> e : groupNumbers.entrySet()) {
                Collection<Integer> prev = prevGroupNumbers.get(e.getKey());
                if (null == prev)
                    continue;
                for (Integer num : e.getValue())
                    if (prev.contains(num))
                        ++res[i];
            }
        }
        return ValueSupport.array(res);
    }

    @Override
    public PresentationHints getPresentationHints() {
        return hints;
    }

}
