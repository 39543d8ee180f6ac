/*
 * Scores a ticket by the mean, over its unmasked numbers, of how many draws back each number last
 * appeared. prepare must run first: it fetches the DrawAccessor from the lookup and sizes the
 * counter and found arrays. toNumber then resets and reuses those arrays for every ticket and
 * produces a Double, which toValue wraps as a decimal for display.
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

class AverageEvaluator extends NumberEvaluator<Double> {
    private final PresentationHints hints = PresentationHints.create();
    private DrawAccessor drawAccessor;
    /**
     * Per ticket position: the number of draws counted back until the number is met, starting at
     * 1.
     */
    private int[] counters;
    /**
     * Per ticket position: whether the number has been met, after which its counter stops growing.
     */
    private boolean[] found;
    
    public AverageEvaluator(EvaluatorFactory factory, TicketConfig config) {
        super(factory, NbBundle.getMessage(AverageEvaluator.class, "LBL_AverageEvaluator"), config);
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        drawAccessor = lkp.lookup(DrawAccessor.class);
        // Sized from the configuration, so later tickets must not have more main numbers than it.
        counters = new int[getTicketConfig().getMainNumberCount()];
        found = new boolean[getTicketConfig().getMainNumberCount()];
    }

    @Override
    protected Double toNumber(TicketNumbers tn) {
        Arrays.fill(counters, 1);
        Arrays.fill(found, false);
        
        int numbersToFind = 0;
        int foundCounter = 0;
        for (int i = 0; i < tn.getMainNumberCount(); i++){
            if (!tn.isMaskedAt(i)) {
                numbersToFind++;
            }            
        }
        
        // A fully masked ticket has no average and yields null.
        if (0 == numbersToFind) {
            return null;
        }
        
        List<? extends Draw> drawsBefore = drawAccessor.getDrawsBefore(tn);
        int size = drawsBefore.size()-1;

        // Walks drawsBefore from its last element toward the first; each draw that lacks a number
        // adds one to that number's counter.
        for (int i = size; i >= 0; i--) {
            Draw d = drawsBefore.get(i);
            for (int j = 0; j < tn.getMainNumberCount(); j++) {
                if (!found[j] && !tn.isMaskedAt(j)) {
                    int num = tn.getNumberAt(j);
                    // A match anywhere in the draw counts, regardless of position.
                    for (int k = 0; k < d.getMainNumberCount(); k++){
                        if (num == d.getNumberAt(k)){
                            found[j] = true;
                            foundCounter++;
                            break;                        
                        }
                    }
                    if (!found[j]) {
                        counters[j]++;
                    } else {
                        if (foundCounter >= numbersToFind){
                            break;
                        }
                    }
                    // Once every unmasked number is found, later draws cannot change any counter.
                    if (foundCounter >= numbersToFind){
                        break;
                    }
                }            
            }        
        } //for
        
        // Example: one number in the last draw scores 1, another first met three draws back scores
        // 3, giving (1+3)/2 = 2.0. A number never met ends at 1 plus the number of draws.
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
