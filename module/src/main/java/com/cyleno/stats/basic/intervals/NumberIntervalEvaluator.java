/*
 * Reports, for each ticket position, how many draws back its number last appeared, as an array
 * shown right-aligned in a monospaced font. prepare must run first to fetch the DrawAccessor and
 * size the reused counters and found arrays. evaluate then resets them, walks the earlier draws
 * from the last one back, and returns the counters.
 */
package com.cyleno.stats.basic.intervals;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingConstants;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class NumberIntervalEvaluator extends Evaluator {
    private final PresentationHints hints = PresentationHints.create();
    private DrawAccessor drawAccessor;
    private int[] counters;
    private boolean[] found;
    
    public NumberIntervalEvaluator(EvaluatorFactory factory, TicketConfig config) {
        super(factory, NbBundle.getMessage(NumberIntervalEvaluator.class, "LBL_NumberIntervalsEvaluator"), config);
        hints.setHint("hint_horizontal_alignment", SwingConstants.RIGHT);
        hints.setHint("hint_monospaced_font", Boolean.TRUE);
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        drawAccessor = lkp.lookup(DrawAccessor.class);
        counters = new int[getTicketConfig().getMainNumberCount()];
        found = new boolean[getTicketConfig().getMainNumberCount()];
    }

    public Comparable evaluate(TicketNumbers tn) {
        // Counters start at 1, so a number present in the last draw reports 1.
        Arrays.fill(counters, 1);
        Arrays.fill(found, false);
        
        int numbersToFind = 0;
        int foundCounter = 0;
        for (int i = 0; i < tn.getMainNumberCount(); i++){
            if (tn.isMaskedAt(i)) {
                // Masked positions report 0 and are never updated afterwards.
                counters[i] = 0;
            } else {
                numbersToFind++;
            }
        }
        
        if (0 == numbersToFind) {
            // Nothing to report when every position is masked.
            return null;
        }
        
        List<? extends Draw> drawsBefore = drawAccessor.getDrawsBefore(tn);
        int size = drawsBefore.size()-1;

        // Example: numbers 5 and 7 unmasked, 5 in the last draw and 7 first met two draws back,
        // give [1, 2]. A number never met ends at 1 plus the number of draws.
        for (int i = size; i >= 0; i--) {
            Draw d = drawsBefore.get(i);
            for (int j = 0; j < tn.getMainNumberCount(); j++) {
                if (!found[j] && !tn.isMaskedAt(j)) {
                    int num = tn.getNumberAt(j);
                    // Any position of the draw matches.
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
                    // All unmasked numbers are found, so no counter can change in the remaining
                    // draws.
                    if (foundCounter >= numbersToFind){
                        break;
                    }
                }            
            }        
        } //for        

        // In the result, masked positions are 0 and unmasked ones at least 1.
        return ValueSupport.array(counters);
    }

    public PresentationHints getPresentationHints() {
        return hints;
    }
}
