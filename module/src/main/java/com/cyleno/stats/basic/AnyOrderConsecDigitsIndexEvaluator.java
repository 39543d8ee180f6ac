/*
 * Gathers the distinct first or last digits of a ticket's unmasked numbers in ascending order and
 * returns the length of the longest run of consecutive digits. The ticket's number order does not
 * matter. The result is 0 when no two digits are consecutive.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;

import java.util.SortedSet;
import java.util.TreeSet;

import org.openide.util.NbBundle;

class AnyOrderConsecDigitsIndexEvaluator extends IndexEvaluator {

    private final PresentationHints hints;
    private final boolean firstDigit;
    /**
     * This set is reused across calls and cleared at the start of each toIndex, so one instance
     * holds state between calls.
     */
    private final SortedSet<Integer>digits;

    public AnyOrderConsecDigitsIndexEvaluator(EvaluatorFactory factory, TicketConfig config, boolean firstDigit) {
        super(factory, NbBundle.getMessage(AnyOrderConsecDigitsIndexEvaluator.class, firstDigit ? "LBL_AnyOrderConsecFirstDigitsIndexEvaluator" : "LBL_AnyOrderConsecLastDigitsIndexEvaluator"), config, config.getMainNumberCount()+1);
        this.hints = PresentationHints.create();
        this.firstDigit = firstDigit;
        this.digits = new TreeSet<Integer>();
    }

    @Override
    protected int toIndex(TicketNumbers tn) {
        digits.clear();
        int size = tn.getMainNumberCount();
        for (int i=0; i<size; i++) {
            if (tn.isMaskedAt(i)) continue;
            int num = tn.getNumberAt(i);
            int d = firstDigit ? num/10 : num%10;
            digits.add(d);
        }
        int count = 0;
        int maxCount = 0;
        // MAX_VALUE + 1 overflows to MIN_VALUE, which no digit equals, so the first digit always
        // starts a fresh run.
        int prevNum = Integer.MAX_VALUE;
        for (int num: digits) {
            if (num == prevNum+1) {
                // The first step of a run counts both digits, so a run of two scores 2. Example:
                // digits {1, 2, 3, 5} give counts 0, 2, 3, then reset at 5, returning 3.
                if (count == 0) count++;
                count++;
            } else {
                maxCount = Math.max(count, maxCount);
                count = 0;
            }
            prevNum = num;
        }
        // A run still open when the loop ends is included here.
        maxCount = Math.max(count, maxCount);
        return maxCount;
    }

    @Override
    protected Comparable toValue(int valueIndex) {
        return valueIndex;
    }

    @Override
    public PresentationHints getPresentationHints() {
        return hints;
    }
    
}
