/*
 * Classifies the main number at one ticket position by its tens digit or its units digit, giving
 * one of ten slots from 0 to 9. The slot is also the displayed value, so toValue returns it
 * unchanged. The digit choice and the position are fixed at construction.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;

import org.openide.util.NbBundle;

class DigitsIndexEvaluator extends IndexEvaluator
{

    private final boolean firstDigit;

    private final int ticketPosition;

    private final PresentationHints hints = PresentationHints.create();

    DigitsIndexEvaluator(EvaluatorFactory factory, TicketConfig config, boolean firstDigit, int ticketPosition)
    {
        // Ten slots are enough only while numbers stay below 100, which the factory's isSupported
        // check ensures.
        super(factory, NbBundle.getMessage(DigitsIndexEvaluator.class,
                        firstDigit ? "LBL_FirstDigitsIndexEvaluatorTitle" : "LBL_LastDigitsIndexEvaluatorTitle", //NOI18N
                        ticketPosition + 1), config, 10);

        this.firstDigit = firstDigit;
        this.ticketPosition = ticketPosition;

        hints.setHint("hint_title",
                NbBundle.getMessage(DigitsIndexEvaluator.class, "Lbl_POSITION", ticketPosition + 1)); //NOI18N
    }

    @Override
    protected int toIndex(TicketNumbers tn)
    {
        // Returns -1 for a position the ticket lacks or masks, so such tickets fall into no slot.
        if (ticketPosition >= tn.getMainNumberCount())
        {
            return -1;
        }

        if (tn.isMaskedAt(ticketPosition))
        {
            return -1;
        }
        int num = tn.getNumberAt(ticketPosition);

        // Example: 37 gives 3 as the first digit and 7 as the last, while 5 gives 0 as its first
        // digit.
        return firstDigit ? (num / 10) : (num % 10);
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
