/*
 * Scores a ticket by how many earlier draws each unmasked main number sits back from its last
 * appearance at that same position, and adds those distances into one Double. prepare fetches the
 * DrawAccessor from the lookup and sizes two scratch arrays from the configured main-number count.
 * toNumber resets and reuses those arrays on every call, so prepare must run first. toValue turns
 * the total into an integer display value.
 */
package com.cyleno.stats.basic.intervals;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Sums, over the unmasked positions, the number of draws back until the
 * ticket number appeared again at the same position.
 */
class PosSumEvaluator extends NumberEvaluator<Double>
{
    
    private final PresentationHints hints = PresentationHints.create();
    
    /**
     * Supplies the draws that precede the ticket; it is set in prepare and stays null until then.
     */
    private DrawAccessor drawAccessor;

    /**
     * Distance per position. It starts at 1, so a match in the nearest earlier draw counts as 1,
     * and a number that never matches ends at 1 plus the number of earlier draws.
     */
    private int[] counters;
    
    private boolean[] found;

    public PosSumEvaluator(EvaluatorFactory factory, TicketConfig config)
    {
        super(factory, NbBundle.getMessage(PosSumEvaluator.class, "LBL_PosSumEvaluator"), config); //NOI18N
    }

    @Override
    public void prepare(Lookup lkp) throws IOException
    {
        super.prepare(lkp);
        drawAccessor = lkp.lookup(DrawAccessor.class);
        counters = new int[getTicketConfig().getMainNumberCount()];
        found = new boolean[getTicketConfig().getMainNumberCount()];
    }

    @Override
    protected Double toNumber(TicketNumbers tn)
    {
        // Reset on every call because the same arrays serve every ticket evaluated.
        Arrays.fill(counters, 1);
        Arrays.fill(found, false);
        
        int numbersToFind = 0;
        int foundCounter = 0;
        
        for (int i = 0; i < tn.getMainNumberCount(); i++)
        {
            if (!tn.isMaskedAt(i))
            {
                numbersToFind++;
            }
        }
        
        // With every position masked there is nothing to measure, so the result is null rather
        // than 0.
        if (0 == numbersToFind)
        {
            return null;
        }
        
        List<? extends Draw> drawsBefore = drawAccessor.getDrawsBefore(tn);

        // Walks from the last element, which the code treats as the draw closest to the ticket,
        // toward older draws. Example: position 0 matches in the last draw and keeps counter 1;
        // position 1 misses twice, then matches in the third draw from the end, so its counter is
        // 3; the sum is 4.
        for (int i = drawsBefore.size() - 1; i >= 0; i--)
        {
            Draw d = drawsBefore.get(i);
            
            for (int j = 0; j < tn.getMainNumberCount(); j++)
            {
                if (!found[j] && !tn.isMaskedAt(j))
                {
                    int num = tn.getNumberAt(j);
                    
                    if (num == d.getNumberAt(j))
                    {
                        found[j] = true;
                        foundCounter++;
                    }
                    
                    if (!found[j])
                    {
                        counters[j]++;
                    }
                    else if (foundCounter >= numbersToFind)
                    {
                        // Once every unmasked position has matched, the rest of this draw needs no
                        // work; later draws skip every position because its found flag is set.
                        break;
                    }
                    
                    if (foundCounter >= numbersToFind)
                    {
                        break;
                    }
                    
                }
            }
        }
        
        double sum = 0;
        
        for (int i = 0; i < tn.getMainNumberCount(); i++)
        {
            // Masked positions keep their counter of 1 but are not added.
            if (!tn.isMaskedAt(i))
            {
                sum += (double)counters[i];
            }
        }
        
        return sum;
    }

    @Override
    protected Comparable toValue(Number value)
    {
        // The total is a count of draws, so it is shown as an integer.
        return ValueSupport.integer(value.intValue());
    }

    @Override
    public PresentationHints getPresentationHints()
    {
        return hints;
    }
    
 
}
