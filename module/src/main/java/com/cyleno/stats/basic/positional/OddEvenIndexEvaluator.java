/*
 * Classifies the number at one fixed main-number position of a ticket as odd or even, giving a
 * two-bucket index. toIndex maps a ticket to bucket 0 for odd or 1 for even, and toValue turns a
 * bucket back into its localized label.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;

import org.openide.util.NbBundle;

@SuppressWarnings({"unchecked", "rawtypes"})
class OddEvenIndexEvaluator extends IndexEvaluator {

    // Zero-based position; the title shows it one-based.
    private final int ticketPosition;
    
    private final PresentationHints hints = PresentationHints.create();
    
    public OddEvenIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int ticketPosition) {
        super(factory, NbBundle.getMessage(OddEvenIndexEvaluator.class, "LBL_OddEvenIndexEvaluatorTitle", ticketPosition+1), config, 2);//NOI18N
        this.ticketPosition = ticketPosition;
        hints.setHint("hint_horizontal_alignment", 0);
    }

    @Override
    protected int toIndex(TicketNumbers tn) {
        //check if tickets do not contain position for which is evaluator is created for
        if (ticketPosition >= tn.getMainNumberCount()) return -1;
        // A ticket without a number at this position, or with it masked, yields -1 rather than a
        // bucket.
        if (tn.isMaskedAt(ticketPosition)) return -1;
        // E.g. 14 gives bucket 1 (even), 7 gives bucket 0 (odd); a negative odd number also falls
        // through to 0.
        if (tn.getNumberAt(ticketPosition)%2 == 0) {
            return 1;
        }
        return 0;
    }

    @Override
    protected Comparable toValue(int valueIndex) {
        // Must stay in step with toIndex: 0 is the odd label, any other index the even label.
        return 0 == valueIndex ? 
                NbBundle.getMessage(OddEvenIndexEvaluator.class, "Lbl_ODD") : 
                NbBundle.getMessage(OddEvenIndexEvaluator.class, "Lbl_EVEN");//NOI18N
    }

    @Override
    public PresentationHints getPresentationHints() {
        return hints;
    }
    
}
