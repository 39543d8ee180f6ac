/*
 * Builds an analyzer that, for each ticket, records every four-number combination of the main pool
 * that shares at least three numbers with the ticket's unmasked main numbers. The factory accepts
 * or rejects a configuration in isSupported and creates AnalyzerImpl instances. Each analyzer
 * picks every triple of ticket positions, adds each other number of the range as a fourth, and
 * stores the resulting quad's combination index once per ticket. TranslatorImpl turns such an
 * index back into a number array for display.
 */
package com.cyleno.stats.basic.combos;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.license.License;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.api.SingleIndexAnalyzer;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.util.Calculator;
import com.cyleno.util.CombinationsConverter;
import com.cyleno.util.IndexConverter;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ThreeIfFourFactory extends IndexAnalyzerFactory {

	private static final int COMBO_SIZE = 4;

    /**	 * Constructor<br> */
    public ThreeIfFourFactory() {
		super(NbBundle.getMessage(ThreeIfFourFactory.class, "Analyzer_3if4"), 
			NbBundle.getMessage(ThreeIfFourFactory.class, "Analyzer_Descr_3if4"),
			new HelpCtx("com.cyleno.stats.basic.combos.ThreeIfFourFactory"));
	}

	/**
	 * @see com.cyleno.stats.api.IndexAnalyzerFactory#isSupported(com.cyleno.core.api.TicketConfig)
	 */
	@Override
    public boolean isSupported(TicketConfig cfg) {
		if (cfg.isSingleMainPool() && cfg.getMainNumberCount() > COMBO_SIZE) {
			if (!cfg.numbersAreSorted()) {
				return false;
			}
			// The combination count for COMBO_SIZE over the number range must fit an int, because
			// indices are narrowed to int before they reach addIndex.
			return Calculator.combinations(COMBO_SIZE, cfg.getNumberRange()).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) <= 0;
		}
		return false;
	}

	/**
	 * @see com.cyleno.stats.api.IndexAnalyzerFactory#createAnalyzer(com.cyleno.core.api.TicketConfig)
	 */
	@Override
    public IndexAnalyzer createAnalyzer(TicketConfig cfg) {
		return new AnalyzerImpl(this, cfg);
	}
	

	private static class AnalyzerImpl extends SingleIndexAnalyzer
    {
		private final int minNumber, maxNumber;
		private final CombinationsConverter cc;
		
		private final int[] combo = new int[COMBO_SIZE];
		private final int[] sortedCombo;
		/**
		 * Distinct quad indices for the current ticket; a quad made only of ticket numbers is
		 * reached from each of its four triples, so the set keeps it from being added four times.
		 */
		private final Set<Integer> quadsFound = new HashSet<Integer>();
		
        public AnalyzerImpl(ThreeIfFourFactory factory, TicketConfig cfg)
		{
			super(factory, cfg);
			minNumber = cfg.getMinNumber();
			maxNumber = cfg.getMaxNumber();
			cc = CombinationsConverter.getInstance(COMBO_SIZE, cfg.getNumberRange());
			sortedCombo = new int[COMBO_SIZE];
		}

		@Override
        protected void index(TicketNumbers tn) {
			// The set is an instance field shared by every call, so it has to be emptied before
			// each ticket.
			quadsFound.clear();

            int count = tn.getMainNumberCount();
			// The bounds leave room for i1 and i2 after i0, so each unmasked position triple
			// i0<i1<i2 is visited once.
			for (int i0=0; i0<(count-2); i0++) {
				if (tn.isMaskedAt(i0)) {
					continue;
				}
				combo[0] = tn.getNumberAt(i0);
				for (int i1=i0+1; i1<(count-1); i1++) {
					if (tn.isMaskedAt(i1)) {
						continue;
					}
					combo[1] = tn.getNumberAt(i1);
					for (int i2=i1+1; i2<count; i2++) {
						if (tn.isMaskedAt(i2)) {
							continue;
						}
						combo[2] = tn.getNumberAt(i2);
						for (int fourthNumber=minNumber; fourthNumber<=maxNumber; fourthNumber++) {
							// Only the three chosen numbers are skipped; other ticket numbers are
							// allowed as the fourth number and produce duplicate quads, which the
							// set absorbs.
							if (fourthNumber==combo[0] || fourthNumber==combo[1] || fourthNumber==combo[2]) {
								continue;
							}
							combo[3] = fourthNumber;
							// The fourth number can be smaller than the others, e.g. triple 5,9,20
							// with 2 gives 5,9,20,2, so a sorted copy is indexed while combo keeps
							// the triple for the next fourth number.
							System.arraycopy(combo, 0, sortedCombo, 0, sortedCombo.length);
							Arrays.sort(sortedCombo);
							
							long index = cc.toIndex(sortedCombo, minNumber);
							quadsFound.add((int)index);
						}
						// Cancellation is checked once per triple; returning here skips the loop
						// below, so none of this ticket's quads are added.
						if (isCancelRequested()) {
							return;
						}
					}
				}
			}
			for (Integer index : quadsFound) {
				addIndex(0, index.intValue());
			}
		}
		
        @Override
        protected int getPropertySize() {
        	// One property slot per possible quad index, the same count isSupported checked
        	// against Integer.MAX_VALUE.
        	BigInteger combinations = Calculator.combinations(COMBO_SIZE, getTicketConfig().getNumberRange());
        	return combinations.intValue();
        }

        @Override
        protected int getValuesPerTicket() {
        	int count = getTicketConfig().getMainNumberCount();
        	// Quads with exactly three ticket numbers, C(count,3) times the range-count outside
        	// numbers, plus quads of four ticket numbers; for 6 numbers and a range of 49 this
        	// gives 20*43+15 = 875.
        	BigInteger combinations = Calculator.combinations(COMBO_SIZE - 1, count)
        			.multiply(BigInteger.valueOf(getTicketConfig().getNumberRange() - count))
        			.add(Calculator.combinations(COMBO_SIZE, count));
        	return combinations.intValue();
        }
		
		@Override
        protected IndexTranslator createTranslator() throws IOException {
			return new TranslatorImpl(getTicketConfig());
		}
	}
	
	
    private static class TranslatorImpl extends IndexTranslator
    {
		private final int minNumber;
		private final IndexConverter ic;
		private final PresentationHints hints = PresentationHints.create();

		public TranslatorImpl(TicketConfig cfg) {
			super(NbBundle.getMessage(QuadsFactory.class, "Lbl_QUAD"));
			
			minNumber = cfg.getMinNumber();
			ic = IndexConverter.getInstance(COMBO_SIZE, cfg.getNumberRange());
			// Marks each value as an array of numbers from the main pool.
			hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER_ARRAY);
			hints.setHint("hint_number_pool_id", "main");
		}

		@Override
		public Comparable index2value(int index) {
			// Converts an analyzer index back into its combination, offset by minNumber so the
			// numbers match the ticket's values.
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
    
    /**
     * Reports whether License considers itself valid at the current system time.
     */
    @Override
    public final boolean checkLicense() {
    	return License.isValid(System.currentTimeMillis());
    }
    
    
}
