/*
 * Builds an analyzer that records, for each ticket, every three-number combination of the main
 * pool sharing at least two numbers with the ticket's unmasked main numbers. The factory accepts a
 * configuration in isSupported and creates AnalyzerImpl instances. Each analyzer takes every pair
 * of unmasked positions, completes it with each other number of the range, and adds each distinct
 * triplet index once per ticket. TranslatorImpl converts an index back into the triplet's numbers.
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

public class TwoIfThreeFactory extends IndexAnalyzerFactory {
	
	private static final int COMBO_SIZE = 3;

    /** Constructor<br> */
    public TwoIfThreeFactory() {
		super(NbBundle.getMessage(TwoIfThreeFactory.class, "Analyzer_2if3"),
			NbBundle.getMessage(TwoIfThreeFactory.class, "Analyzer_Descr_2if3"),
			new HelpCtx("com.cyleno.stats.basic.combos.TwoIfThreeFactory"));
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
			// Sorted ticket numbers are required; beyond that, the triplet count for the range
			// must fit an int because indices are cast to int.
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
		 * Distinct triplet indices for the current ticket; a triplet made only of ticket numbers,
		 * e.g. 3,7,12, is reached from pairs (3,7), (3,12) and (7,12), so the set stops it being
		 * added three times.
		 */
		private final Set<Integer> tripletsFound = new HashSet<Integer>();
		
        public AnalyzerImpl(TwoIfThreeFactory factory, TicketConfig cfg)
		{
			super(factory, cfg);
			minNumber = cfg.getMinNumber();
			maxNumber = cfg.getMaxNumber();
			cc = CombinationsConverter.getInstance(COMBO_SIZE, cfg.getNumberRange());
			sortedCombo = new int[COMBO_SIZE];
		}

		@Override
        protected void index(TicketNumbers tn) {
			// The set is reused across tickets and must start empty for each one.
			tripletsFound.clear();

			int count = tn.getMainNumberCount();
			// Bounds leave room for i1, so each unmasked position pair i0<i1 is taken once.
			for (int i0=0; i0<(count-1); i0++) {
				if (tn.isMaskedAt(i0)) {
					continue;
				}
				combo[0] = tn.getNumberAt(i0);
				for (int i1=i0+1; i1<count; i1++) {
					if (tn.isMaskedAt(i1)) {
						continue;
					}
					combo[1] = tn.getNumberAt(i1);
					for (int thirdNumber=minNumber; thirdNumber<=maxNumber; thirdNumber++) {
						// Only the pair's own numbers are skipped, so other ticket numbers can
						// complete the pair and give duplicates for the set to absorb.
						if (thirdNumber==combo[0] || thirdNumber==combo[1]) {
							continue;
						}
						combo[2] = thirdNumber;
						// The third number may fall below or between the pair, e.g. 8,15 with 4,
						// so the sorted copy 4,8,15 is indexed and combo keeps the pair intact.
						System.arraycopy(combo, 0, sortedCombo, 0, sortedCombo.length);
						Arrays.sort(sortedCombo);
							
						long index = cc.toIndex(sortedCombo, minNumber);
						tripletsFound.add((int)index);
					}
					// Cancellation is checked per pair; returning here skips the loop below, so
					// nothing from this ticket is added.
					if (isCancelRequested()) {
						return;
					}
				}
			}
			// Each collected index reaches addIndex exactly once for this ticket.
			for (Integer index : tripletsFound) {
				addIndex(0, index.intValue());
			}
		}
		
        @Override
        protected int getPropertySize() {
        	// One property slot per possible triplet index, the count bounded in isSupported.
        	BigInteger combinations = Calculator.combinations(COMBO_SIZE, getTicketConfig().getNumberRange());
        	return combinations.intValue();
        }

        @Override
        protected int getValuesPerTicket() {
        	int count = getTicketConfig().getMainNumberCount();
        	BigInteger others = BigInteger.valueOf(getTicketConfig().getNumberRange() - count);
        	// Triplets wholly inside the ticket plus pairs times the range-count outside numbers;
        	// for 6 numbers and a range of 49 this is 20+15*43 = 665.
        	BigInteger combinations = Calculator.combinations(COMBO_SIZE, count)
        		.add(Calculator.combinations(COMBO_SIZE - 1, count).multiply(others));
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
			super(NbBundle.getMessage(QuadsFactory.class, "Lbl_TRIPLET"));
			
			minNumber = cfg.getMinNumber();
			ic = IndexConverter.getInstance(COMBO_SIZE, cfg.getNumberRange());
			// Marks each value as an array of numbers from the main pool.
			hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER_ARRAY);
			hints.setHint("hint_number_pool_id", "main");
		}

		@Override
		public Comparable index2value(int index) {
			// Rebuilds the triplet from its index, shifted by minNumber to match ticket values.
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
    
    @Override
    public final boolean checkLicense() {
    	return License.isValid(System.currentTimeMillis());
    }
    
    
}
