/*
 * Counts each triple of unmasked main numbers on a ticket, taking positions strictly in order so
 * each triple of positions is used once. A CombinationsConverter for three numbers over the number
 * range turns each triple, after the minimum-number offset, into a slot index for the base
 * analyzer to tally. The translator rebuilds the triple from a slot through an IndexConverter with
 * the same size, range and offset. It marks the values as number arrays so they are shown as
 * tickets. A masked position removes every triple that includes it.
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

class TripletsSingleIndexAnalyzer extends SingleIndexAnalyzer {

    // Members

    private final int[] combo = new int[3];
    private final CombinationsConverter converter;
    private final int minNumber;

    // Construction

    /**
     * Creates an <code>TripletsSingleIndexAnalyzer</code> instance.
     */
    public TripletsSingleIndexAnalyzer(
            IndexAnalyzerFactory factory,
            TicketConfig tc) {
        super(factory, tc);
        // Built for combinations of 3 over the number range, matching the translator's
        // IndexConverter so indexes convert back to the same triple.
        converter = CombinationsConverter.getInstance(3, tc.getNumberRange());
        minNumber = tc.getMinNumber();
    }

    // Methods

	@Override
	protected int getPropertySize() {
		int range = getTicketConfig().getNumberRange();
		// Narrowed with intValue; the factory admits this analyzer only when the value stays below
		// Integer.MAX_VALUE.
		return Calculator.permutations(new int[]{range, range, range}).intValue();
    }

	@Override
	protected int getValuesPerTicket() {
		// An upper bound from Calculator.combinations; masked positions reduce the triples
		// actually counted.
		return Calculator.combinations(3, getTicketConfig().getMainNumberCount()).intValue();
	}

    @Override
    protected IndexTranslator createTranslator() throws IOException {
        return new IndexTranslatorImpl(getTicketConfig());
    }

	@Override
	protected void index(TicketNumbers tn) throws IOException {
		int size = tn.getMainNumberCount();
		// The bounds size - 2 and size - 1 leave room for the later positions j and k. Example:
		// four numbers with position 1 masked leave only (0,2,3), so one index.
		for (int i = 0; i < size - 2; i++) {
		    if (!tn.isMaskedAt(i)) {
            	combo[0] = tn.getNumberAt(i);
	            for (int j = i + 1; j < size - 1; j++) {
	            	// A masked j skips the whole inner loop, dropping every triple through that
	            	// position.
	            	if (!tn.isMaskedAt(j)) {
            			combo[1] = tn.getNumberAt(j);
		                for (int k = j + 1; k < size; k++) {
		                	if (!tn.isMaskedAt(k)) {
                    			combo[2] = tn.getNumberAt(k);
	                            // toIndex returns a long, narrowed to int; minNumber applies the
	                            // offset that index2value takes away again.
	                            int index = (int)converter.toIndex(combo, minNumber);
	            				addIndex(index);
	            			}
        	            }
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
                    TripletsSingleIndexAnalyzer.class,
                    "LBL_TripletsSingleIndexAnalyzerFactoryTitle"));
            minNumber = tc.getMinNumber();
            ic = IndexConverter.getInstance(3, tc.getNumberRange());
            // Marks the values as ticket-number arrays for the presentation layer.
            hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER_ARRAY);
        }

        // Abstract Methods Impls

        @Override
        public Comparable index2value(int index) {
            // Rebuilds the triple for a slot with the same offset used when indexing and wraps it
            // as a comparable array.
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
