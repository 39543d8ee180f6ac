/*
 * Classifies how the number at one ticket position moved compared with the same position in the
 * previous draw. It returns index 0 for a fall, 1 for no change and 2 for a rise, which display as
 * "-", "=" and "+". prepare must run before toIndex, because toIndex uses the DrawAccessor that
 * prepare looks up. The index size of 3 given to the superclass matches these three outcomes.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class MovementPatternIndexEvaluator extends IndexEvaluator {
    private final PresentationHints hints = PresentationHints.create();
    private final int ticketPosition;
    /**
     * Stays null until prepare runs, and is null afterwards too if the lookup holds no
     * DrawAccessor.
     */
    private DrawAccessor drawAccessor;

    public MovementPatternIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int position) {
        super(factory, NbBundle.getMessage(MovementPatternIndexEvaluator.class, "LBL_MovementPatternIndexEvaluator", position+1), config, 3);
        ticketPosition=position;
    }

     @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        // The superclass preparation runs first, and then the draw source is taken from the same
        // lookup.
        drawAccessor=lkp.lookup(DrawAccessor.class);
    }



    @Override
    protected int toIndex(TicketNumbers tn) {
        if (ticketPosition>=tn.getMainNumberCount()) return -1;
        if (tn.isMaskedAt(ticketPosition))return -1;
         // The comparison draw is the last entry of the list returned for draws before this
         // ticket, and an empty list gives -1.
         List<? extends Draw> prevDraws=drawAccessor.getDrawsBefore(tn);
         if (prevDraws.isEmpty()) return -1;
         Draw prevDraw=prevDraws.get(prevDraws.size()-1);
         // Gives -1 when the previous draw is too short to have a number at this position.
         if (ticketPosition>=prevDraw.getMainNumberCount()) return -1;
         // Example: 12 now against 20 before gives diff -8, so index 0 ("-"). 20 against 20 gives
         // index 1, and 25 against 20 gives index 2.
         int diff=tn.getNumberAt(ticketPosition)-prevDraw.getNumberAt(ticketPosition);
         if (diff<0) return 0;
         if (diff==0) return 1;

         return 2;
    }

    @Override
    protected Comparable toValue(int valueIndex) {
        switch(valueIndex) {
            case 0: return "-";
            case 1: return "=";
            case 2: return "+";
            // An index outside 0 to 2 maps to ValueSupport.NA.
            default: return ValueSupport.NA;
        }
    }

    @Override
    public PresentationHints getPresentationHints() {
        return hints;
    }

}
