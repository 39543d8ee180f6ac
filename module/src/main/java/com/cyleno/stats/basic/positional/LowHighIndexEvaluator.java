/*
 * Sorts the number at one ticket position into two buckets, low or high. The dividing line is half
 * the configuration's largest number, and -1 means the ticket gives no value there. The index size
 * of 2 passed to the superclass matches the two labels that toValue returns.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;

import org.openide.util.NbBundle;

class LowHighIndexEvaluator extends IndexEvaluator {

    private final int ticketPosition;
    private final PresentationHints hints = PresentationHints.create();
    /**
     * Inclusive upper bound for "low", found by integer division. A maximum of 49 gives 24, so 24
     * counts as low and 25 as high.
     */
    private final int maxLow;

    public LowHighIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int ticketPosition) {
        super(factory, NbBundle.getMessage(LowHighIndexEvaluator.class, "LBL_LowHighIndexEvaluatorTitle", ticketPosition+1), config, 2);
        this.ticketPosition = ticketPosition;
        hints.setHint("hint_horizontal_alignment", 0);
        maxLow=config.getMaxNumber()/2;
    }

    @Override
    protected int toIndex(TicketNumbers tn) {
        // Gives -1 when the ticket has fewer main numbers than this position needs, or when the
        // number there is masked.
        if (ticketPosition>=tn.getMainNumberCount()) return -1;
        if (tn.isMaskedAt(ticketPosition))return -1;
        if (tn.getNumberAt(ticketPosition)<=maxLow) return 0;
        return 1;
    }

    @Override
    protected Comparable toValue(int valueIndex) {
        // Index 0 maps to the localized low label, and any other index maps to the high label.
        return 0==valueIndex?NbBundle.getMessage(LowHighIndexEvaluator.class, "Lbl_LOW"):NbBundle.getMessage(LowHighIndexEvaluator.class, "Lbl_HIGH");
    }

    @Override
    public PresentationHints getPresentationHints() {
        return hints;
    }



}
