/*
 * Builds an analyzer that records, for each ticket, the combination index of every three-number
 * subset of its unmasked main numbers. The factory accepts a configuration in isSupported and
 * creates AnalyzerImpl instances; TranslatorImpl converts a stored index back into the triplet's
 * numbers for display. Unlike the "if" variants, no outside numbers are added, so each unmasked
 * position triple yields exactly one index.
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

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class TripletsFactory extends IndexAnalyzerFactory {
	
	private static final int COMBO_SIZE = 3;

    /** Constructor<br> */
    public TripletsFactory() {
		super(NbBundle.getMessage(TripletsFactory.class, "Analyzer_TRIPLETS"),
			NbBundle.getMessage(TripletsFactory.class, "Analyzer_Descr_Triplets"),
			new HelpCtx("com.cyleno.stats.basic.combos.TripletsFactory"));
	}

	/**
	 * @see com.cyleno.stats.api.IndexAnalyzerFactory#isSupported(com.cyleno.core.api.TicketConfig)
	 */
	@Override
    public boolean isSupported(TicketConfig cfg) {
		if (cfg.isSingleMainPool() && cfg.getMainNumberCount() > COMBO_SIZE) {
			// Unsorted ticket numbers are accepted here, since the analyzer sorts each triplet
			// itself; the only limits are a single main pool, more than three main numbers, and a
			// triplet count that fits an int.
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
		private final int minNumber;
		private final CombinationsConverter cc;
		private final int[] combo = new int[COMBO_SIZE];
		private final int[] sortedCombo;
		/**
		 * True when the configuration does not guarantee sorted numbers, in which case each
		 * triplet is sorted before conversion.
		 */
		private final boolean sort;
		
        public AnalyzerImpl(TripletsFactory factory, TicketConfig cfg)
		{
			super(factory, cfg);
			minNumber = cfg.getMinNumber();
			cc = CombinationsConverter.getInstance(COMBO_SIZE, cfg.getNumberRange());
			sort = !cfg.numbersAreSorted();
			// The scratch array is only allocated when sorting is needed and stays null otherwise.
			sortedCombo = sort? new int[COMBO_SIZE] : null;
		}

		@Override
        protected void index(TicketNumbers tn) {
            int count = tn.getMainNumberCount();
			// The loop bounds leave room for two later positions, so each unmasked triple i0<i1<i2
			// is taken once, in position order.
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
						long index;
						// With unsorted tickets, e.g. 17,4,30, the copy becomes 4,17,30 before
						// toIndex, while combo keeps position order for the loops.
						if (sort) {
							System.arraycopy(combo, 0, sortedCombo, 0, sortedCombo.length);
							Arrays.sort(sortedCombo);
							index = cc.toIndex(sortedCombo, minNumber);
						} else {
							index = cc.toIndex(combo, minNumber);
						}
						// Each index is added immediately; the int cast holds because isSupported
						// limited the index space to Integer.MAX_VALUE.
						addIndex(0, (int)index);
						// A cancel is checked after every triplet; indices already added for this
						// ticket remain.
						if (isCancelRequested()) {
							return;
						}
					}
				}
			}
		}
		
        @Override
        protected int getPropertySize() {
        	BigInteger combinations = Calculator.combinations(COMBO_SIZE, getTicketConfig().getNumberRange());
        	return combinations.intValue();
        }
        
        @Override
        protected int getValuesPerTicket() {
        	// One value per position triple of an unmasked ticket, e.g. C(6,3) = 20 for six main
        	// numbers.
        	BigInteger combinations = Calculator.combinations(COMBO_SIZE, getTicketConfig().getMainNumberCount());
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
			// Label shown for the values this translator produces.
			super(NbBundle.getMessage(TripletsFactory.class, "Lbl_TRIPLET"));
			
			minNumber = cfg.getMinNumber();
			ic = IndexConverter.getInstance(COMBO_SIZE, cfg.getNumberRange());
			hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER_ARRAY);
			hints.setHint("hint_number_pool_id", "main");
		}

		@Override
		public Comparable index2value(int index) {
			// Rebuilds the triplet from its index, shifting by minNumber so values match ticket
			// numbers.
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
