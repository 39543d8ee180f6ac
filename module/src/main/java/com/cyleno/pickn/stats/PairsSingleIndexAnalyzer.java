/*
 * Counts each pair of unmasked main numbers on a ticket, taking positions in order so each pair of
 * positions is used once. A CombinationsConverter for two numbers over the number range turns each
 * pair into a slot index after the minimum-number offset. The base analyzer tallies these slots.
 * The translator uses an IndexConverter with the same size, range and offset to turn a slot back
 * into a pair array for display.
 */
package com.cyleno.pickn.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.pickn.CombinationsConverter;
import com.cyleno.pickn.IndexConverter;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.api.SingleIndexAnalyzer;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.util.Calculator;

import java.io.IOException;

import org.openide.util.NbBundle;

class PairsSingleIndexAnalyzer extends SingleIndexAnalyzer {

    // Members

    private final int[] combo = new int[2];
    private final CombinationsConverter converter;
    private final int minNumber;

    // Construction

    /**
     * Creates an <code>PairsSingleIndexAnalyzer</code> instance.
     */
    public PairsSingleIndexAnalyzer(
            IndexAnalyzerFactory factory,
            TicketConfig tc) {
        super(factory, tc);
        // Built for combinations of 2 over the number range; the translator's IndexConverter must
        // use the same arguments for indexes to round-trip.
        converter = CombinationsConverter.getInstance(2, tc.getNumberRange());
        minNumber = tc.getMinNumber();
    }

    // Methods

	@Override
	protected int getPropertySize() {
		int range = getTicketConfig().getNumberRange();
		// Narrowed with intValue; the factory offers this analyzer only when the value is below
		// Integer.MAX_VALUE.
		return Calculator.permutations(new int[]{range, range}).intValue();
    }

	@Override
	protected int getValuesPerTicket() {
		// An upper bound from Calculator.combinations; masked positions lower the pairs actually
		// added.
		return Calculator.combinations(2, getTicketConfig().getMainNumberCount()).intValue();
	}

    @Override
    protected IndexTranslator createTranslator() throws IOException {
        return new IndexTranslatorImpl(getTicketConfig());
    }

	@Override
	protected void index(TicketNumbers tn) throws IOException {
		int size = tn.getMainNumberCount();
		// i stops one short of the end because every pair needs a later position j. A masked i
		// drops all its pairs. Example: four numbers with position 2 masked give pairs (0,1),
		// (0,3) and (1,3), so three indexes.
		for (int i = 0; i < size-1; i++) {
		    if (!tn.isMaskedAt(i)) {
            	combo[0] = tn.getNumberAt(i);
                for (int j = i + 1; j < size; j++) {
                    if (!tn.isMaskedAt(j)) {
                        combo[1] = tn.getNumberAt(j);
                        // toIndex returns a long, narrowed to int for addIndex; minNumber is
                        // passed so the converter applies the same offset the translator removes.
                        int index = (int)converter.toIndex(combo, minNumber);
                        addIndex(index);
                    }
                }
            }
        }
	}

    // Auxiliary Classes

    private static class IndexTranslatorImpl extends IndexTranslator {

        private final int minNumber;
        private final IndexConverter ic;
        private final PresentationHints hints = PresentationHints.create();

        public IndexTranslatorImpl(TicketConfig tc) {
            super(NbBundle.getMessage(
                    PairsSingleIndexAnalyzer.class,
                    "LBL_PairsSingleIndexAnalyzerFactoryTitle"));
            minNumber = tc.getMinNumber();
            ic = IndexConverter.getInstance(2, tc.getNumberRange());
            // Marks the values as ticket-number arrays for the presentation layer.
            hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER_ARRAY);
        }

        // Abstract Methods Impls

        @Override
        public Comparable index2value(int index) {
            // Turns a slot back into its pair with the same offset used when indexing, wrapped as
            // a comparable array value.
            return ValueSupport.array(ic.toCombination(index, minNumber, null));
        }

        @Override
        public void dispose() {
        }

        @Override
        public PresentationHints getPresentationHints() {
            return hints;
        }
    }
}
