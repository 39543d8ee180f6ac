/*
 * Computes a spread score for one ticket by collecting the distinct absolute differences between
 * every pair of unmasked main numbers and subtracting the main-number count minus one. The result
 * becomes the evaluator's index, and a negative result is reported as -1.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;

import java.util.HashSet;
import java.util.Set;

import org.openide.util.NbBundle;

class ACIndexEvaluator extends IndexEvaluator {

    private final PresentationHints hints;

    public ACIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int indexSize) {
        super(factory, NbBundle.getMessage(ACIndexEvaluator.class, "LBL_ACIndexEvaluatorFactory"), config, indexSize);
        this.hints = PresentationHints.create();
    }

    @Override
    protected int toIndex(TicketNumbers tn) {
        // The set's initial capacity is the evaluator's index size. Duplicate differences
        // collapse, so only distinct gaps are counted.
        Set<Integer>diffs = new HashSet<Integer>(getIndexSize());
        int size = tn.getMainNumberCount();
        for (int i=0; i<size-1; i++) {
            if (tn.isMaskedAt(i)) continue;
            for (int j=i+1; j<size; j++) {
                if (tn.isMaskedAt(j)) continue;
                int diff = Math.abs(tn.getNumberAt(i)-tn.getNumberAt(j));
                diffs.add(diff);
            }
        }
        // Example: numbers 1, 2, 4 give differences {1, 3, 2}, so 3 - 2 = 1. The subtraction uses
        // the full main-number count, masked positions included.
        int ac = diffs.size() - (size-1);
        return ac >= 0 ? ac : -1;
    }

    @Override
    protected Comparable toValue(int valueIndex) {
        // Each index is its own displayed value.
        return valueIndex;
    }

    @Override
    public PresentationHints getPresentationHints() {
        return hints;
    }
}
