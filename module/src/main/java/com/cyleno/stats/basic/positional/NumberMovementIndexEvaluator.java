/*
 * Measures the signed change of the number at one ticket position compared with the same position
 * in the previous draw. The change is shifted so that every index is non-negative. prepare must
 * run before toIndex, because it supplies the DrawAccessor that toIndex reads. toValue undoes the
 * shift, so the displayed value is the raw change.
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

class NumberMovementIndexEvaluator extends IndexEvaluator {
    private final PresentationHints hints = PresentationHints.create();
    private final int ticketPosition;
    /**
     * Offset equal to the number range minus one, which is the largest possible drop. With a range
     * of 49 this is 48.
     */
    private final int size;
    private DrawAccessor drawAccessor;

    public NumberMovementIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int indexSize,int ticketPosition) {
        // The index size comes from the caller rather than being derived here.
        super(factory, NbBundle.getMessage(NumberMovementIndexEvaluator.class, "LBL_NumberMovementIndexEvaluatorTitle", ticketPosition+1), config, indexSize);
        this.ticketPosition=ticketPosition;
        hints.setHint("hint_title", NbBundle.getMessage(NumberMovementIndexEvaluator.class, "Lbl_POSITION", ticketPosition+1));
        this.size=config.getNumberRange()-1;
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        // Until this runs, drawAccessor is null. It also stays null if the lookup holds no
        // DrawAccessor.
        drawAccessor=lkp.lookup(DrawAccessor.class);
    }

    @Override
    protected int toIndex(TicketNumbers tn) {
        if (ticketPosition>=tn.getMainNumberCount()) return -1;
        if (tn.isMaskedAt(ticketPosition))return -1;
        // Gives -1 when there are no earlier draws, when the position lies beyond this ticket or
        // beyond the previous draw, or when the number is masked.
        List<? extends Draw> prevDraws=drawAccessor.getDrawsBefore(tn);
        if (prevDraws.isEmpty()) return -1;
         Draw prevDraw=prevDraws.get(prevDraws.size()-1);
         if (ticketPosition>=prevDraw.getMainNumberCount()) return -1;
         int diff=tn.getNumberAt(ticketPosition)-prevDraw.getNumberAt(ticketPosition);
         // With a range of 49, a number of 10 after 30 gives diff -20 and index 28, while a rise
         // from 30 to 10... no change gives index 48.
         return diff+size;
    }

    @Override
    protected Comparable toValue(int valueIndex) {
        // Reverses the shift, so index 28 becomes -20 again.
        return valueIndex-size;
    }

    @Override
    public PresentationHints getPresentationHints() {
        return hints;
    }



}
