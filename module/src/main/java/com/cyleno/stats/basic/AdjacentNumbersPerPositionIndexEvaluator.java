/*
 * Counts the positions where an unmasked ticket number differs by exactly distance from the number
 * at the same position in the latest earlier draw. The result runs from 0 to the main-number
 * count, and -1 means there is no accessor or no earlier draw.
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

class AdjacentNumbersPerPositionIndexEvaluator extends IndexEvaluator {

    private DrawAccessor drawAccessor;
    private final PresentationHints hints;
    private final int distance;

    public AdjacentNumbersPerPositionIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int distance) {
        super(factory, NbBundle.getMessage(AdjacentNumbersPerPositionIndexEvaluator.class, "LBL_AdjacentNumbersPerPositionEvaluator", distance), config, config.getMainNumberCount()+1);
        this.distance = distance;
        this.hints = PresentationHints.create();
        this.hints.setHint("hint_title", NbBundle.getMessage(AdjacentNumbersPerPositionIndexEvaluator.class, "AdjacentNumbers_PER_POSITION", distance));
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        // There is no EMPTY fallback here. A missing accessor stays null, and toIndex returns -1
        // for every ticket.
        drawAccessor = lkp.lookup(DrawAccessor.class);
    }

    @Override
    protected int toIndex(TicketNumbers tn) {
        if (null == drawAccessor) {
            return -1;
        }
        List<? extends Draw> previous = drawAccessor.getDrawsBefore(tn);
        if (previous.isEmpty()) {
            // A ticket with no earlier draw gets -1.
            return -1;
        }
        Draw prevDraw = previous.get(previous.size()-1);
        int count = 0;
        int size1 = tn.getMainNumberCount();
        int size2 = prevDraw.getMainNumberCount();
        // Only positions present in both the ticket and the draw are compared.
        for (int i=0; i<size1 && i<size2; i++) {
            if (tn.isMaskedAt(i)) continue;
            // Example with distance 1: ticket 17 against draw 18 at the same position counts, and
            // so would 16. Ticket 17 against 19 does not.
            if (Math.abs(tn.getNumberAt(i)-prevDraw.getNumberAt(i)) == distance) {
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
