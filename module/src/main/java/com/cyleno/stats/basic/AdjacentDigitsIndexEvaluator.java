/*
 * Counts the unmasked ticket numbers whose tens digit or units digit differs by exactly one from
 * the matching digit of any number in the latest earlier draw. The caller must run prepare first
 * to fetch the DrawAccessor from the lookup, because toIndex uses that field directly. The index
 * size of count + 1 covers results from 0 to the main-number count.
 */
package com.cyleno.stats.basic;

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

class AdjacentDigitsIndexEvaluator extends IndexEvaluator {

    private final boolean firstDigits;
    private DrawAccessor drawAccessor;
    private final PresentationHints hints;

    public AdjacentDigitsIndexEvaluator(EvaluatorFactory factory, TicketConfig config, boolean firstDigits) {
        super(factory, NbBundle.getMessage(AdjacentDigitsIndexEvaluator.class, firstDigits ? "LBL_AdjacentFirstDigitsIndexEvaluator" : "LBL_AdjacentLastDigitsIndexEvaluator"), config, config.getMainNumberCount()+1);
        this.hints = PresentationHints.create();
        this.hints.setHint("hint_title", NbBundle.getMessage(AdjacentNumbersIndexEvaluator.class, firstDigits ? "Col_FirstDigitPerTicket" : "Col_LastDigitPerTicket"));
        this.firstDigits = firstDigits;
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        // This is the only place the field is set.
        this.drawAccessor = lkp.lookup(DrawAccessor.class);
    }

    @Override
    protected int toIndex(TicketNumbers tn) {
        List<? extends Draw> previous = drawAccessor.getDrawsBefore(tn);
        if (previous.isEmpty()) {
            // A ticket with no earlier draw has nothing to compare against, so it gets -1.
            return -1;
        }
        // The last entry of the returned list is used as the comparison draw.
        Draw prevDraw = previous.get(previous.size()-1);
        int count = 0;
        int size1 = tn.getMainNumberCount();
        int size2 = prevDraw.getMainNumberCount();
        for (int i=0; i<size1; i++) {
            if (tn.isMaskedAt(i)) continue;
            // For 37, the first digit is 3 and the last digit is 7. Draw numbers are read at every
            // position, with no mask check.
            int digit1 = firstDigits ? tn.getNumberAt(i)/10 : tn.getNumberAt(i)%10;
            for (int j=0; j<size2; j++) {
                int digit2 = firstDigits ? prevDraw.getNumberAt(j)/10 : prevDraw.getNumberAt(j)%10;
                if (Math.abs(digit1-digit2) == 1) {
                    count++;
                    // Each ticket number counts at most once, which keeps the result within the
                    // index range. Example: ticket 23 against draw numbers 14 and 34 matches 14 (2
                    // vs 1) and stops there.
                    break;
                }
            }
        } 
        return count;
    }

    @Override
    protected Comparable toValue(int valueIndex) {
        return valueIndex;
    }

    @Override
    public PresentationHints getPresentationHints() {
        return hints;
    }
}
