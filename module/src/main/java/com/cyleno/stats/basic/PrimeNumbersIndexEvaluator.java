/*
 * Builds a primality table for every ticket number once, then maps each ticket to the count of its
 * unmasked prime main numbers.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;

import org.openide.util.NbBundle;

/**
 * Index is the number of unmasked main numbers that are prime.
 */
class PrimeNumbersIndexEvaluator extends IndexEvaluator {

    private final PresentationHints hints = PresentationHints.create();
    private final boolean[] prime;

    public PrimeNumbersIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int indexSize) {
        super(factory, NbBundle.getMessage(PrimeNumbersIndexEvaluator.class, "LBL_PrimeNumbersIndexEvaluatorFactory"), config, indexSize);
        // Sized maxNumber + 1 so each number indexes its own slot; 0 and 1 stay false.
        prime = new boolean[config.getMaxNumber() + 1];
        for (int n = 2; n < prime.length; n++) {
            prime[n] = true;
            // Trial division up to the square root: for 9, d=2 fails and d=3 divides, so 9 is not
            // prime.
            for (int d = 2; d * d <= n; d++) {
                if (n % d == 0) {
                    prime[n] = false;
                    break;
                }
            }
        }
    }

    @Override
    protected int toIndex(TicketNumbers tn) {
        int count = 0;
        int size = tn.getMainNumberCount();
        for (int i = 0; i < size; i++) {
            // Numbers must lie in 0..maxNumber, or the lookup throws.
            if (!tn.isMaskedAt(i) && prime[tn.getNumberAt(i)]) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected Comparable toValue(int valueIndex) {
        // The value shown for an index is the prime count itself.
        return valueIndex;
    }

    @Override
    public PresentationHints getPresentationHints() {
        return hints;
    }
}
