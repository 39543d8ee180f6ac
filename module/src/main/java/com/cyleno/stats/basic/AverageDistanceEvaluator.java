/*
 * Computes, per ticket, the mean absolute gap between each unmasked main number and the next
 * unmasked one in ticket order. The result is a Double that toValue turns into a decimal display
 * value, or into NA when no pair exists.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;

import org.openide.util.NbBundle;

/**
 * Evaluates average distance between neighbouring unmasked numbers
 * 
 */
class AverageDistanceEvaluator extends NumberEvaluator<Double> {
    private final PresentationHints hints;
    
    public AverageDistanceEvaluator(EvaluatorFactory parent, TicketConfig cfg) {
        super(parent, NbBundle.getMessage(AverageDistanceEvaluator.class, "LBL_AverageDistanceEvaluatorFactory"), cfg);  //NOI18N
        
        this.hints = PresentationHints.create();
    }

    public PresentationHints getPresentationHints() {
        return hints;
    }

    protected Comparable toValue(Number number) {
        if (null == number) {
            return ValueSupport.NA;
        }
        return ValueSupport.decimal(number.doubleValue());
    }

    @Override
    protected Double toNumber(TicketNumbers tn) {
        // i holds the last unmasked position and j scans ahead past masked ones; for 3, (masked),
        // 12, 10 the gaps are 9 and 2, giving 5.5.
        double dist = 0.0,
               count = 0.0;
        
        int i = 0, j = 1;
        while (j < tn.getMainNumberCount()) {
            if (tn.isMaskedAt(i)) {
                i++; j++;
                continue;
            } else if (tn.isMaskedAt(j)) {
                j++;
                continue;
            }

            dist += Math.abs(tn.getNumberAt(i) - tn.getNumberAt(j));
            count++;
            i = j; j++;
        }

        // Fewer than two unmasked numbers leave count at zero; returning null avoids dividing by
        // zero, and toValue shows it as NA.
        if (0.0 == count) {
            return null;
        }
        
        return dist / count;
    }
}
