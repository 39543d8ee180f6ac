/*
 * Sums the number at one main position of a ticket with the number at the same position in a draw
 * a fixed distance back. The sum is shifted by twice the minimum number, so two minimum numbers
 * give index 0. prepare only stores the DrawAccessor from the lookup, and it must run before
 * toIndex, which uses it. toValue adds the shift back to show the real sum.
 */
package com.cyleno.stats.basic.positional;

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

@SuppressWarnings({"unchecked", "rawtypes"})
class VerticalPairIndexEvaluator extends IndexEvaluator {
    
    private final PresentationHints hints = PresentationHints.create();
    
    private DrawAccessor drawAccessor;

    // Counted back from the end of the earlier draws, e.g. 10 earlier draws and distance 5 select
    // list index 5.
    private final int drawDistance; //1 = previous draw
    private final int position;
    private final int minSum;
    
    public VerticalPairIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int position, int drawDistance) {
        // Bucket count is twice the maximum number; the title shows the one-based position and the
        // distance.
        super(factory, NbBundle.getMessage(VerticalPairIndexEvaluator.class, "LBL_VerticalPairIndexEvaluator", position+1, drawDistance), config, 2*config.getMaxNumber());//NOI18N
        this.drawDistance = drawDistance;
        this.position = position;
        // E.g. minimum 1 gives 2, so numbers 3 and 40 map to index 41.
        this.minSum = 2*config.getMinNumber();
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        drawAccessor = lkp.lookup(DrawAccessor.class);
    }

    @Override
    protected int toIndex(TicketNumbers tn) {
        List<? extends Draw> draws = drawAccessor.getDrawsBefore(tn);
        // Too little history for the requested distance yields -1.
        if (drawDistance > draws.size()) {
            return -1;
        }
        Draw prevDraw = draws.get(draws.size()-drawDistance);
        // The position must exist in both the earlier draw and the ticket, and be unmasked in the
        // ticket, or the ticket gets -1.
        if (position >= prevDraw.getMainNumberCount()) {
            return -1;
        }
        if (position >= tn.getMainNumberCount()) {
            return -1;
        }
        if (tn.isMaskedAt(position)) {
            return -1;
        }
        return tn.getNumberAt(position)+prevDraw.getNumberAt(position)-minSum;
    }

    @Override
    protected Comparable toValue(int valueIndex) {
        // Inverse of toIndex, e.g. index 41 with minSum 2 shows as 43.
        return Integer.valueOf(valueIndex+minSum);
    }

    @Override
    public PresentationHints getPresentationHints() {
        return hints;
    }
    
    
}
