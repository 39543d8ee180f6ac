/*
 * Scores a ticket by how far its position in the ticket index moved from the draw listed before
 * it, as a signed fraction of the index span. prepare must run before toNumber, because it sets
 * the calculator, the maximum index and the draw accessor from the config and the supplied lookup.
 * Each case where no comparable earlier draw exists yields null.
 */
package com.cyleno.stats.basic.ticketindex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.ui.support.TicketIndexCalculator;

import java.io.IOException;
import java.util.List;

import javax.swing.SwingConstants;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class SignedMovementEvaluator extends NumberEvaluator<Double>
{
    private DrawAccessor drawAccessor;
    private TicketIndexCalculator calculator;
    private double maxIndex;
    private final PresentationHints hints = PresentationHints.create();
    
    public SignedMovementEvaluator(EvaluatorFactory factory, TicketConfig config)
    {
        super(factory, NbBundle.getMessage(SignedMovementEvaluator.class, "LBL_SignedMovementEvaluator"), config);
        hints.setHint("hint_horizontal_alignment", Integer.valueOf(SwingConstants.RIGHT));
    }
    
    
    @Override
    public void prepare(Lookup lkp) throws IOException
    {
        super.prepare(lkp);
        calculator = TicketIndexCalculator.create(getTicketConfig());
        maxIndex = TicketIndexCalculator.getMaxIndex(getTicketConfig());
        drawAccessor = lkp.lookup(DrawAccessor.class);
    }

    
    @Override
    protected Double toNumber(TicketNumbers tn)
    {
        // Negative indices are treated as unusable here and yield null, both for this ticket and
        // for the earlier draw.
        long thisIndex = calculator.toIndex(tn);
        if(thisIndex < 0)
            return null;
    
        List<? extends Draw> prevDraws = drawAccessor.getDrawsBefore(tn);
        if(prevDraws.isEmpty())
            return null;

        // Only the last entry of the list is compared; an earlier draw with a different
        // main-number count is not comparable and gives null.
        Draw prevDraw = prevDraws.get(prevDraws.size()-1);
        if(prevDraw.getMainNumberCount() != tn.getMainNumberCount())
            return null;

        long prevIndex = calculator.toIndex(prevDraw.getNumbers(null));
        if(prevIndex < 0)
            return null;
        
        // Dividing by maxIndex+1 keeps the result strictly between -1 and 1 when both indices lie
        // in 0..maxIndex; e.g. thisIndex 10, prevIndex 40, maxIndex 99 gives (10-40)/100 = -0.3.
        return (thisIndex - prevIndex) / (maxIndex+1.);
    }

    
    protected Comparable toValue(Number value)
    {
        return ValueSupport.decimal(value.doubleValue()).toString();
    }

    public PresentationHints getPresentationHints()
    {
        return hints;
    }
    
}
