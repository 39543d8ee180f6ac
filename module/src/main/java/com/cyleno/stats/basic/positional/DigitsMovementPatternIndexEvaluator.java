/*
 * Compares one digit, tens or units, of the ticket's main number at a fixed position with the same
 * digit of the number at that position in the previous draw. The change is sorted into three
 * slots: down, same and up. prepare must run first to supply the DrawAccessor. toIndex reads the
 * last element of the earlier draws, and toValue shows the slots as -, = and +.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class DigitsMovementPatternIndexEvaluator extends IndexEvaluator
{

    private final PresentationHints hints = PresentationHints.create();

    private final int ticketPosition;

    /**
     * Looked up in prepare and used by toIndex to fetch the draws before the ticket.
     */
    private DrawAccessor drawAccessor;

    private final boolean firstDigit;

    public DigitsMovementPatternIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int position, boolean firstDigit)
    {
        // Three slots, 0 to 2, one for each direction of change.
        super(factory, NbBundle.getMessage(DigitsMovementPatternIndexEvaluator.class, firstDigit ? "LBL_FirstDigitMovementPatternIndexEvaluator" : "LBL_LastDigitMovementPatternIndexEvaluator", position + 1), config, 3); //NOI18N
        ticketPosition = position;
        this.firstDigit = firstDigit;
    }

    @Override
    public void prepare(Lookup lkp) throws IOException
    {
        super.prepare(lkp);

        drawAccessor = lkp.lookup(DrawAccessor.class);
    }

    @Override
    protected int toIndex(TicketNumbers tn)
    {
        // Returns -1 when the position is missing or masked, when there is no earlier draw, or
        // when the previous draw is too short to have this position.
        if (ticketPosition >= tn.getMainNumberCount())
        {
            return -1;
        }

        if (tn.isMaskedAt(ticketPosition))
        {
            return -1;
        }

        List<? extends Draw> prevDraws = drawAccessor.getDrawsBefore(tn);

        if (prevDraws.isEmpty())
        {
            return -1;
        }

        // The last element of the list is taken as the previous draw.
        Draw prevDraw = prevDraws.get(prevDraws.size() - 1);

        if (ticketPosition >= prevDraw.getMainNumberCount())
        {
            return -1;
        }

        int digit1 = tn.getNumberAt(ticketPosition);
        int digit2 = prevDraw.getNumberAt(ticketPosition);

        // Example: a ticket number of 42 against a previous 35. The tens digits 4 and 3 give a
        // difference of 1, which is slot 2; the units digits 2 and 5 give -3, which is slot 0.
        if (firstDigit)
        {
            digit1 /= 10;
            digit2 /= 10;
        }
        else
        {
            digit1 = digit1 % 10;
            digit2 = digit2 % 10;
        }

        int diff = digit1 - digit2;

        if (diff < 0)
        {
            return 0;
        }

        if (diff == 0)
        {
            return 1;
        }

        return 2;
    }

    @Override
    protected Comparable toValue(int valueIndex)
    {
        switch (valueIndex)
        {
            case 0:
                return "-"; //NOI18N

            case 1:
                return "="; //NOI18N

            case 2:
                return "+"; //NOI18N
        }

        // Any slot outside 0 to 2 is shown as not available.
        return ValueSupport.NA;
    }

    @Override
    public PresentationHints getPresentationHints()
    {
        return hints;
    }

}
