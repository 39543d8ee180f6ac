/*
 * Scores a ticket by the mean, over its unmasked positions, of how many draws back the same number
 * last stood at that same position. The calls follow the same order as AverageEvaluator. prepare
 * fetches the DrawAccessor and sizes the arrays. toNumber resets them per ticket and returns a
 * Double or null, and toValue shows it as a decimal.
 */
package com.cyleno.stats.basic.intervals;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class PosAverageEvaluator extends NumberEvaluator<Double> {
    private final PresentationHints hints = PresentationHints.create();
    private DrawAccessor drawAccessor;
    private int[] counters;
    private boolean[] found;
    
    public PosAverageEvaluator(EvaluatorFactory factory, TicketConfig config) {
        super(factory, NbBundle.getMessage(PosAverageEvaluator.class, "LBL_PosAverageEvaluator"), config);
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        drawAccessor = lkp.lookup(DrawAccessor.class);
        counters = new int[getTicketConfig().getMainNumberCount()];
        found = new boolean[getTicketConfig().getMainNumberCount()];
    }

    @Override
    protected Double toNumber(TicketNumbers tn) {
        // Reset per ticket because the arrays are kept between calls.
        Arrays.fill(counters, 1);
        Arrays.fill(found, false);
        
        int numbersToFind = 0;
        int foundCounter = 0;
        for (int i = 0; i < tn.getMainNumberCount(); i++){
            if (!tn.isMaskedAt(i)) {
                numbersToFind++;
            }            
        }
        
        // All positions masked: there is no mean.
        if (0 == numbersToFind) {
            return null;
        }
        
        List<? extends Draw> drawsBefore = drawAccessor.getDrawsBefore(tn);
        int size = drawsBefore.size()-1;

        // Draws are read from the end of the list backward, and each miss adds one to that
        // position's counter.
        for (int i = size; i >= 0; i--) {
            Draw d = drawsBefore.get(i);
            for (int j = 0; j < tn.getMainNumberCount(); j++) {
                if (!found[j] && !tn.isMaskedAt(j)) {
                    int num = tn.getNumberAt(j);
                    // Only the draw's number at index j counts, so a number drawn at another
                    // position is still a miss; this requires each draw to have at least as many
                    // main numbers as the ticket.
                    if (num == d.getNumberAt(j)){
                        found[j] = true;
                        foundCounter++;                        
                    }
                    if (!found[j]) {
                        counters[j]++;
                    } else {
                        if (foundCounter >= numbersToFind){
                            break;
                        }
                    }
                    if (foundCounter >= numbersToFind){
                        break;
                    }
                }            
            }        
        } //for
        
        // Example: position 0 matched in the last draw (1) and position 1 matched four draws back
        // (4) give (1+4)/2 = 2.5.
        double sum = 0;
        for (int i = 0; i < tn.getMainNumberCount(); i++) {
            if (!tn.isMaskedAt(i)) {
                sum += counters[i];
            }
        }

        return sum/numbersToFind;
    }

    protected Comparable toValue(Number value) {
        return ValueSupport.decimal(value.doubleValue());
    }

    public PresentationHints getPresentationHints() {
        return hints;
    }
    
}
