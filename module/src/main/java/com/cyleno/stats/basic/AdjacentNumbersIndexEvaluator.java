/*
 * Counts the unmasked ticket numbers that lie exactly distance away from at least one number of
 * the latest earlier draw, regardless of position. prepare must run first. It falls back to
 * DrawAccessor.EMPTY when the lookup has no accessor, so toIndex never dereferences a missing one
 * after prepare.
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

class AdjacentNumbersIndexEvaluator extends IndexEvaluator {

    private DrawAccessor drawAccessor;
    private final PresentationHints hints;
    /**
     * Exact absolute gap that counts as adjacent; the factory passes 1 to 5.
     */
    private final int distance;

    public AdjacentNumbersIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int distance) {
        super(factory, NbBundle.getMessage(AdjacentNumbersIndexEvaluator.class, "LBL_AdjacentNumbersIndexEvaluator", distance), config, config.getMainNumberCount()+1);
        this.distance = distance;
        this.hints = PresentationHints.create();
        this.hints.setHint("hint_title", NbBundle.getMessage(AdjacentNumbersIndexEvaluator.class, "AdjacentNumbers_PerTicket", distance));
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        drawAccessor = lkp.lookup(DrawAccessor.class);
        // Storing the EMPTY accessor instead of null sends later lookups through the accessor
        // interface.
        if (null == drawAccessor) {
            drawAccessor = DrawAccessor.EMPTY;
        }
    }

    @Override
    protected int toIndex(TicketNumbers tn) {
        // Only reached when toIndex runs before prepare.
        if (null == drawAccessor) {
            return -1;
        }
        List<? extends Draw> previous = drawAccessor.getDrawsBefore(tn);
        if (previous.isEmpty()) {
            // No earlier draw means no reference numbers, reported as -1.
            return -1;
        }
        Draw prevDraw = previous.get(previous.size()-1);
        int count = 0;
        int size1 = tn.getMainNumberCount();
        int size2 = prevDraw.getMainNumberCount();
        for (int i=0; i<size1; i++) {
            if (tn.isMaskedAt(i)) continue;
            for (int j=0; j<size2; j++) {
                // Example with distance 2: ticket number 10 against draw numbers 8 and 12 matches
                // 8 and breaks, so it adds one, not two.
                if (Math.abs(tn.getNumberAt(i)-prevDraw.getNumberAt(j)) == distance) {
                    count++;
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
