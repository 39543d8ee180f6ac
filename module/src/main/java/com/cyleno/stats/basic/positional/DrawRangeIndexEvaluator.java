/*
 * For one position p, takes the stretch of the number range that the previous draw marks out at p,
 * and counts how many of the ticket's unmasked main numbers fall inside it. The result ranges from
 * 0 up to the main-number count. prepare must supply the DrawAccessor before toIndex runs. The
 * pool's minimum and maximum are copied from the config at construction.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class DrawRangeIndexEvaluator extends IndexEvaluator
{

    /**
     * position in ticket
     */
    private final int position;
    
    private final PresentationHints hints = PresentationHints.create();

    private DrawAccessor drawAccessor;

    private final int maxNumber;

    private final int minNumber;

    public DrawRangeIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int position)
    {        
        // Slots 0 to n for n main numbers, since the count can take any of those values.
        super(factory,
                NbBundle.getMessage(DrawRangeIndexEvaluator.class, "LBL_DrawRangeIndexEvaluatorLabel", position + 1), //NOI18N
                config, 
                config.getMainNumberCount() + 1);
        
        this.position = position;

        // Used as the outer range ends for the first and last positions.
        minNumber = config.getMinNumber();
        maxNumber = config.getMaxNumber();
    }

    @Override
    public void prepare(Lookup lkp) throws IOException
    {
        super.prepare(lkp);

        drawAccessor = lkp.lookup(DrawAccessor.class);

    }

    /**
     * we are using last draw (previous to current)
     */
    @Override
    protected int toIndex(TicketNumbers tn)
    {
        if (position >= tn.getMainNumberCount())
        {
            return -1;
        }

        List<? extends Draw> prevDraws = drawAccessor.getDrawsBefore(tn);

        // With no earlier draw there are no bounds, so -1 is returned.
        if (prevDraws.isEmpty())
        {
            return -1;
        }
        
        Draw prevDraw = prevDraws.get(prevDraws.size() - 1);

        if (position >= prevDraw.getMainNumberCount())
        {
            return -1;
        }
        
        int count = 0;

        // Position 0 starts at the pool minimum, and the last position ends at the pool maximum;
        // other positions span from just above the previous draw's number at p-1 up to its number
        // at p. Example: for a previous draw of 5, 12, 30 and a pool of 1 to 40, position 1 covers
        // 6 to 12 and position 2 covers 13 to 40. A ticket of 3, 8, 11 then gives 2 for position
        // 1.
        int minRange = position == 0 ? minNumber : prevDraw.getNumberAt(position - 1) + 1;
        int maxRange = position == tn.getMainNumberCount() - 1 ? maxNumber : prevDraw.getNumberAt(position);

        for (int i = 0; i < tn.getMainNumberCount(); i++)
        {
            // Masked numbers are skipped rather than making the result -1, so a fully masked
            // ticket yields 0.
            if (!tn.isMaskedAt(i) && tn.getNumberAt(i) >= minRange && tn.getNumberAt(i) <= maxRange)
            {
                count++;
            }
        }

        return count;
    }

    @Override
    protected Comparable toValue(int valueIndex)
    {
        return valueIndex;
    }




    @Override
    public PresentationHints getPresentationHints()
    {
        return hints;
    }

}
