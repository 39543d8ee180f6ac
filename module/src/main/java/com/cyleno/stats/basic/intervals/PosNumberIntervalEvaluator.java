/*
 * Reports, for each ticket position, how many draws back that position last held the same number,
 * as an array shown right-aligned in a monospaced font. prepare must run first to fetch the
 * DrawAccessor and size the reused arrays. evaluate then resets them, scans earlier draws from the
 * end of the list backward, and returns the counters with masked positions at 0.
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

class PosNumberIntervalEvaluator extends Evaluator {
    private final PresentationHints hints = PresentationHints.create();
    private DrawAccessor drawAccessor;
    private int[] counters;
    private boolean[] found;
    
    public PosNumberIntervalEvaluator(EvaluatorFactory factory, TicketConfig config) {
        super(factory, NbBundle.getMessage(PosNumberIntervalEvaluator.class, "LBL_PosNumberIntervalsEvaluator"), config);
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
        // Start at 1, so a match in the last draw reports 1.
        Arrays.fill(counters, 1);
        Arrays.fill(found, false);
        
        int numbersToFind = 0;
        int foundCounter = 0;
        for (int i = 0; i < tn.getMainNumberCount(); i++){
            if (tn.isMaskedAt(i)) {
                // Masked positions stay 0 in the result.
                counters[i] = 0;
            } else {
                numbersToFind++;
            }
        }
        
        if (0 == numbersToFind) {
            // A fully masked ticket yields null.
            return null;
        }
        
        List<? extends Draw> drawsBefore = drawAccessor.getDrawsBefore(tn);
        int size = drawsBefore.size()-1;

        for (int i = size; i >= 0; i--) {
            Draw d = drawsBefore.get(i);
            for (int j = 0; j < tn.getMainNumberCount(); j++) {
                if (!found[j] && !tn.isMaskedAt(j)) {
                    int num = tn.getNumberAt(j);
                    // Only the same position of the draw matches: ticket 5,12 against a last draw
                    // of 3,12 finds 12 but not 5.
                    if (num == d.getNumberAt(j)){
                        found[j] = true;
                        foundCounter++;
                    }
                    // Each draw without a match lengthens that position's interval; a position
                    // never matched ends at 1 plus the number of draws.
                    if (!found[j]) {
                        counters[j]++;
                    } else {
                        if (foundCounter >= numbersToFind){
                            break;
                        }
                    }
                    // Stops scanning this draw once every unmasked position is matched; later
                    // draws then change nothing.
                    if (foundCounter >= numbersToFind){
                        break;
                    }
                }            
            }        
        } //for        

        return ValueSupport.array(counters);
    }

    public PresentationHints getPresentationHints() {
        return hints;
    }
}
