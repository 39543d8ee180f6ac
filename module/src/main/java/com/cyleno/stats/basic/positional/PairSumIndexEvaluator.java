/*
 * Buckets a ticket by the sum of the numbers at two fixed main positions. The sum itself is the
 * bucket index, and toValue returns it unchanged as an Integer, so index and displayed value are
 * the same number.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;

import org.openide.util.NbBundle;

@SuppressWarnings({"unchecked", "rawtypes"})
class PairSumIndexEvaluator extends IndexEvaluator {
    
    private final PresentationHints hints = PresentationHints.create();

    private final int position1;
    private final int position2;
    
    public PairSumIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int indexSize, int position1, int position2) {
        // The title joins the one-based positions, e.g. positions 0 and 2 give "1+3".
        super(factory, NbBundle.getMessage(PairSumIndexEvaluator.class, "Lbl_POSITIONS", (position1+1)+"+"+(position2+1)), config, indexSize);//NOI18N
        this.position1 = position1;
        this.position2 = position2;
    }
    
    @Override
    protected int toIndex(TicketNumbers tn) {
        final int mainCount = tn.getMainNumberCount();
        //check if tickets do not contain position for which is evaluator is created for
        if (position1 >= mainCount || position2 >= mainCount) return -1;
        // If either position is missing or masked the ticket gets -1 rather than a sum.
        if (tn.isMaskedAt(position1) || tn.isMaskedAt(position2)) return -1;
        
        // E.g. numbers 12 and 30 give index 42.
        return tn.getNumberAt(position1)+tn.getNumberAt(position2);
    }

    @Override
    protected Comparable toValue(int valueIndex) {
        return Integer.valueOf(valueIndex);
    }

    @Override
    public PresentationHints getPresentationHints() {
        return hints;
    }
}
