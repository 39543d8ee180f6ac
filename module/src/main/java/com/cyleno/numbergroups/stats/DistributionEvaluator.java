/*
 * Turns a ticket into an array that holds, for each group of one set and in group order, how many
 * of the ticket's numbers fall in that group. The result is given presentation hints for centred,
 * monospaced display.
 */
package com.cyleno.numbergroups.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;

import javax.swing.SwingConstants;

class DistributionEvaluator extends Evaluator
{
    private final NumberGroupSet groupSet;
    private final PresentationHints hints = PresentationHints.create();

    public DistributionEvaluator(EvaluatorFactory factory, String displayName, NumberGroupSet groupSet, TicketConfig config)
    {
        super(factory, displayName, config);
        this.groupSet = groupSet;
        // Hints are set once here and shared by every value this evaluator produces.
        hints.setHint("hint_horizontal_alignment", SwingConstants.CENTER);
        hints.setHint("hint_monospaced_font", Boolean.TRUE);
    }

    @Override
    public Comparable evaluate(TicketNumbers tn) 
    {
        // Example: three groups holding 2, 0 and 1 of the ticket's numbers give the array [2, 0,
        // 1].
        int[] res = new int[groupSet.getSize()];

        for (int i=0; i<res.length; i++)
        {
            NumberGroup ng = groupSet.getGroups().get(i);
            res[i] = ng.countNumbersInGroup(tn);
        }
        
        return ValueSupport.array(res);
    }

    @Override
    public PresentationHints getPresentationHints() 
    {
        return hints;
    }    
}
