/*
 * Turns a ticket into the number of groups in one set that contain at least one of the ticket's
 * numbers. For example, groups holding 2, 0 and 1 of the numbers give 2, since each group counts
 * at most once.
 */
package com.cyleno.numbergroups.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;

class CountingEvaluator extends NumberEvaluator
{
    private final NumberGroupSet groupSet;

    public CountingEvaluator(EvaluatorFactory factory, String displayName, NumberGroupSet groupSet, TicketConfig config)
    {
        super(factory, displayName, config);
        this.groupSet = groupSet;
    }

    @Override
    protected Number toNumber(TicketNumbers tn) 
    {
        int count=0;
        for (NumberGroup ng: groupSet.getGroups()) 
        {
            if (ng.countNumbersInGroup(tn) > 0)
                count ++;
        }
        return count;
    }
}
