/*
 * Maps the main number at one ticket position to the sum of its tens and units digits, and uses
 * that sum directly as both slot and value. Missing or masked positions yield -1.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;

import org.openide.util.NbBundle;

class DigitsSumIndexEvaluator extends IndexEvaluator
{

    private final PresentationHints hints = PresentationHints.create();

    private final int position;

    public DigitsSumIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int position)
    {
        // 19 slots cover the sums 0 to 18, with 99 giving the highest, 9 + 9.
        super(factory, NbBundle.getMessage(DigitsSumIndexEvaluator.class, "LBL_DigitsSumIndexEvaluator", position + 1), config, 19); //NOI18N
        this.position = position;
    }

    @Override
    protected int toIndex(TicketNumbers tn)
    {
        if (position >= tn.getMainNumberCount())
        {
            return -1;
        }

        if (tn.isMaskedAt(position))
        {
            return -1;
        }

        int num = tn.getNumberAt(position);

        // Example: 47 gives 4 + 7 = 11.
        return (num / 10) + (num % 10);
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
