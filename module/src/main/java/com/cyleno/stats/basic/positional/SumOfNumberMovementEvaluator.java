/*
 * Measures how far a ticket's numbers moved from the latest earlier draw, as the sum over shared
 * positions of current minus previous number. prepare must run before toIndex because toIndex
 * dereferences the DrawAccessor that prepare looks up. The signed sum is shifted by a fixed offset
 * to form the index, and toValue removes the offset again.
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
class SumOfNumberMovementEvaluator extends IndexEvaluator {

    // Offset added to the signed sum, e.g. 6 numbers with range 49 give 288, so a sum of -10
    // becomes index 278.
    private final int size;
    private DrawAccessor drawAccessor;
    
    private final PresentationHints hints = PresentationHints.create();

    @SuppressWarnings("rawtypes")
    public SumOfNumberMovementEvaluator(EvaluatorFactory factory, TicketConfig config, int size) {
        super(factory, NbBundle.getMessage(SumOfNumberMovementEvaluator.class, "Eval_NUMBER_MOVEMENT_SUM"), config, size);//NOI18N
        // The size argument goes to super as the bucket count, while this field is computed from
        // the config.
        this.size = config.getMainNumberCount()*(config.getNumberRange()-1);
        hints.setHint("hint_title", NbBundle.getMessage(SumOfNumberMovementEvaluator.class, "Lbl_SUM"));//NOI18N
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        // Lookup returns null when no DrawAccessor is registered.
        drawAccessor = lkp.lookup(DrawAccessor.class);
    }
    
    
    @Override
    protected int toIndex(TicketNumbers tn) {
        int sum = 0;
        List<? extends Draw> prevDraws = drawAccessor.getDrawsBefore(tn);
        // Without an earlier draw there is nothing to compare against, so the ticket gets -1.
        if (prevDraws.isEmpty()) {
            return -1;
        }
        // The last element of the list is taken as the previous draw.
        Draw prevDraw = prevDraws.get(prevDraws.size()-1);
        // The loop stops at the shorter of the two tickets, and masked positions add nothing to
        // the sum.
        for (int i = 0; i < tn.getMainNumberCount() && i < prevDraw.getMainNumberCount(); i++) {
            if (!tn.isMaskedAt(i)) {
                sum += tn.getNumberAt(i)-prevDraw.getNumberAt(i);
            }
        }
        return sum+size;
    }
    
    @Override
    protected Comparable toValue(int valueIndex) {
        // Reverses the offset, e.g. index 278 with offset 288 shows as -10.
        return valueIndex-size;
    }

    @Override
    public PresentationHints getPresentationHints() {
        return hints;
    }
}
