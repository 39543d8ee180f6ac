/*
 * Compares each unmasked ticket position with the same position in the latest earlier draw,
 * counting positions where the chosen digit (tens or units) differs by exactly one. prepare
 * supplies the DrawAccessor, and toIndex returns -1 when there is no accessor or no earlier draw.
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

class AdjacentDigitsPerPositionIndexEvaluator extends IndexEvaluator {
    
    private DrawAccessor drawAccessor;
    private final PresentationHints hints;
    private final boolean firstDigits;

    public AdjacentDigitsPerPositionIndexEvaluator(EvaluatorFactory factory, TicketConfig config, boolean firstDigits) {
        super(factory, NbBundle.getMessage(AdjacentNumbersPerPositionIndexEvaluator.class, firstDigits ? "LBL_AdjacentFirstDigitsPerPositionEvaluator" : "LBL_AdjacentLastDigitsPerPositionEvaluator"), config, config.getMainNumberCount()+1);
        this.firstDigits = firstDigits;
        this.hints = PresentationHints.create();
        this.hints.setHint("hint_title", NbBundle.getMessage(AdjacentNumbersPerPositionIndexEvaluator.class, firstDigits? "Col_FirstDigit_PER_POSITION" : "Col_LastDigit_PER_POSITION"));
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        // A missing accessor leaves the field null and toIndex returns -1.
        drawAccessor = lkp.lookup(DrawAccessor.class);
    }

    @Override
    protected int toIndex(TicketNumbers tn) {
        // This null check also covers toIndex being called before prepare, when the field was
        // never set.
        if (drawAccessor == null) {
            return -1;
        }
        List<? extends Draw> previous = drawAccessor.getDrawsBefore(tn);
        if (previous.isEmpty()) {
            // With no earlier draw there is no reference position, so the ticket gets -1.
            return -1;
        }
        Draw prevDraw = previous.get(previous.size()-1);
        int count = 0;
        int size1 = tn.getMainNumberCount();
        int size2 = prevDraw.getMainNumberCount();
        // Positions beyond the shorter of the two number lists are ignored, so the count never
        // exceeds either count.
        for (int i=0; i<size1 && i<size2; i++) {
            if (tn.isMaskedAt(i)) continue;
            int digit1 = firstDigits ? tn.getNumberAt(i)/10 : tn.getNumberAt(i)%10;
            int digit2 = firstDigits ? prevDraw.getNumberAt(i)/10 : prevDraw.getNumberAt(i)%10;
            // Example with last digits: ticket 12 and draw 13 at the same position give 2 vs 3,
            // which counts. With first digits they give 1 vs 1, which does not.
            if (Math.abs(digit1-digit2) == 1) {
                    count++;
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
