/*
 * Counts how often each number value appears on tickets, whatever its position. Every unmasked
 * main number is shifted by the lottery's minimum number to a 0-based slot. The base analyzer
 * tallies these slots, with one slot per value in the number range. The translator adds the same
 * minimum back to turn a slot into the displayed number.
 */
package com.cyleno.pickn.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.api.SingleIndexAnalyzer;
import com.cyleno.ui.api.PresentationHints;

import java.io.IOException;

import org.openide.util.NbBundle;

class  MixedPoolNumbersSingleIndexAnalyzer extends SingleIndexAnalyzer {

    // Members

    private final int minNumber;

    // Construction

    /**
     * Creates an <code>MixedPoolNumbersSingleIndexAnalyzer</code> instance.
     */
    public MixedPoolNumbersSingleIndexAnalyzer(
            IndexAnalyzerFactory factory,
            TicketConfig tc) {
        super(factory, tc);
        // Cached once and also handed to the translator; both sides must use the same offset for
        // slots to map back to the right numbers.
        minNumber = tc.getMinNumber();
    }

    // Methods

	@Override
	protected int getPropertySize() {
		// One slot per possible value, so slot indexes run from 0 to number range minus one.
		return getTicketConfig().getNumberRange();
    }

	@Override
	protected int getValuesPerTicket() {
		// An upper bound: masked numbers are skipped during indexing, so fewer values may be added
		// for a ticket.
		return getTicketConfig().getMainNumberCount();
	}

    @Override
    protected IndexTranslator createTranslator() throws IOException {
        return new MixedPoolNumbersSingleIndexAnalyzer.IndexTranslatorImpl(minNumber);
    }

	@Override
	protected void index(TicketNumbers tn) throws IOException {
		int size = tn.getMainNumberCount();
		for (int i = 0; i < size; i++)
		    if (!tn.isMaskedAt(i))
    			addIndex(tn.getNumberAt(i)-minNumber);
	}

    // Auxiliary Classes

    private static class IndexTranslatorImpl extends IndexTranslator {

        /**
         * No hints are set, unlike the pair and triplet translators, which mark their values as
         * number arrays.
         */
        private final PresentationHints hints = PresentationHints.create();
        private final int minNumber;

        public IndexTranslatorImpl(int minNumber) {
            super(NbBundle.getMessage(
                    MixedPoolNumbersSingleIndexAnalyzer.class,
                    "LBL_MixedPoolNumbersSingleIndexAnalyzerFactoryTitle"));
            this.minNumber = minNumber;
        }

        // Abstract Methods Impls

        @Override
        public Comparable index2value(int valueIndex) {
            return valueIndex + minNumber;
        }

        @Override
        public PresentationHints getPresentationHints() {
            return hints;
        }
    }
}
