/*
 * Counts the unmasked numbers at or below half the largest number and presents the count as a
 * low-to-high number pair.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;

import org.openide.util.NbBundle;

class LowHighIndexEvaluator extends IndexEvaluator {

    private final PresentationHints hints = PresentationHints.create();
    private final int maxLow;

    public LowHighIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int indexSize) {
        super(factory, NbBundle.getMessage(LowHighIndexEvaluator.class, "LBL_LowHighIndexEvaluatorFactory"), config, indexSize);
        // Integer division: a maximum of 49 gives maxLow 24, so 24 is low and 25 is high; a
        // maximum of 50 gives 25.
        maxLow = config.getMaxNumber() / 2;
        hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_NUMBER_PAIR);
    }

    @Override
    protected int toIndex(TicketNumbers tn) {
        int count = 0;
        int size = tn.getMainNumberCount();
        for (int i = 0; i < size; i++) {
            if (!tn.isMaskedAt(i) && tn.getNumberAt(i) <= maxLow) {
                count++;
            }
        }

        return count;
    }

    @Override
    protected Comparable toValue(int valueIndex) {
        // Pairs the low count with the rest of the main number count. Example: with six main
        // numbers, index 4 becomes the ratio 4 to 2. Masked numbers end up on the high side,
        // because only the low count is stored.
        return ValueSupport.ratio(valueIndex, getTicketConfig().getMainNumberCount() - valueIndex);
    }

    public PresentationHints getPresentationHints() {
        return hints;
    }
}
