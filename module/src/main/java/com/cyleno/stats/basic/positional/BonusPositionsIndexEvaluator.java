/*
 * Maps the bonus number at one bonus position of a ticket to a zero-based slot in that position's
 * value range, and maps slots back to bonus numbers. The constructor picks the label, sizes the
 * slot range and sets the presentation hints. toIndex and toValue are inverse offsets by the
 * position's minimum bonus.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;

import org.openide.util.NbBundle;

class BonusPositionsIndexEvaluator extends IndexEvaluator
{

    private final int bonusPosition;
    
    private final PresentationHints hints = PresentationHints.create();

    public BonusPositionsIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int bonusPosition)
    {
        // With a single bonus number, the pool label names the evaluator; otherwise a numbered
        // bonus label is used. The slot count is the inclusive range size, so bonuses 1 to 12 give
        // 12 slots.
        super(factory,
                config.getBonusNumberCount() == 1 ? 
                    config.getBonusPoolLabel(config.getBonusNumberPoolId(bonusPosition)) : 
                    NbBundle.getMessage(BonusPositionsIndexEvaluator.class, "Lbl_BONUS", (bonusPosition + 1)), //NOI18N
                config, (config.getMaxBonus(bonusPosition) - config.getMinBonus(bonusPosition) + 1)); //NOI18N
        
        this.bonusPosition = bonusPosition;
        
        hints.setHint("hint_number_pool_id", config.getBonusNumberPoolId(bonusPosition)); //NOI18N
        hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER); //NOI18N
    }

    @Override
    protected int toIndex(TicketNumbers tn)
    {
        TicketConfig config = tn.getConfig();
        
        // The ticket's own config may have fewer bonus numbers than this position needs; -1 marks
        // that there is no value.
        if (bonusPosition >= config.getBonusNumberCount())
        {
            return -1;
        }
        
        // Example: with a minimum of 1, bonus 7 gives slot 6, and toValue(6) gives back 7.
        return tn.getBonusAt(bonusPosition) - config.getMinBonus(bonusPosition);
    }

    @Override
    protected Comparable toValue(int valueIndex)
    {
        return valueIndex + getTicketConfig().getMinBonus(bonusPosition);
    }

    @Override
    public PresentationHints getPresentationHints()
    {
        return hints;
    }

}
