/*
 * Builds analyzers that take every pair of a ticket's main numbers and count each pair by its
 * index among all pairs of the number range. isSupported() sets the conditions for
 * createAnalyzer(): one main pool, more than two main numbers, and a pair count for the range no
 * larger than Integer.MAX_VALUE, so that indices and the property size fit in an int. AnalyzerImpl
 * turns a ticket into pair indices with a CombinationsConverter. TranslatorImpl maps an index back
 * to its two numbers with an IndexConverter. Both converters are built from the same COMBO_SIZE,
 * number range and minimum number, so they agree on what each index means.
 */
package com.cyleno.stats.basic.combos;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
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

/** This class is responsible for creation of analyzers that analyze ticket
 * NUMBER PAIRS.
 */
public class PairsFactory extends IndexAnalyzerFactory {
    private static final int COMBO_SIZE = 2;

    public PairsFactory() {
        super(NbBundle.getMessage(PairsFactory.class, "Analyzer_PAIRS"),
              NbBundle.getMessage(PairsFactory.class, "Analyzer_Descr_Pairs"),
              new HelpCtx(PairsFactory.class));
    }

    /** This tests whether the analyzer supports a specific lottery.
     *
     * Specifially this means:
     * - The lottery ticket config has only one number pool for main numbers.
     * - The number of numbers per ticket is greater than COMBO_SIZE.
     * - The numbercombination count is in range 1...Integer.MAX_VALUE.
     * 
     * @param config The ticket config. Cannot be null (is not tested).
     * @return True if supported, false if not.
     */
    public boolean isSupported(TicketConfig config) {
        if(!config.isSingleMainPool() || config.getMainNumberCount()<=COMBO_SIZE) {
            return false;
        }
        // getPropertySize() later converts this same count with intValue(), so the count must not
        // exceed Integer.MAX_VALUE for that conversion to stay exact.
        return Calculator.combinations(COMBO_SIZE, config.getNumberRange()).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) <= 0;
    }

    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config) {
        return new AnalyzerImpl(this, config);
    }

    private static class AnalyzerImpl extends SingleIndexAnalyzer {
        private final int minNumber;
        private final CombinationsConverter cc;
        /**
         * Working buffer for the current pair. It is reused for every pair of every ticket, so no
         * array is allocated per pair.
         */
        private final int[] combo = new int[COMBO_SIZE];
        private final int[] sortedCombo;
        private final boolean sort;

        public AnalyzerImpl(PairsFactory factory, TicketConfig config) {
            super(factory, config);
            minNumber = config.getMinNumber();
            cc = CombinationsConverter.getInstance(COMBO_SIZE, config.getNumberRange());
            // When ticket numbers may arrive unsorted, each pair is sorted in a separate buffer
            // before indexing. This way 7,3 and 3,7 map to the same index.
            sort = !config.numbersAreSorted();
            if(sort) {
                sortedCombo = new int[COMBO_SIZE];
            } else {
                sortedCombo = null;
            }
        }

        protected void index(TicketNumbers tn) {
            int count = tn.getMainNumberCount();
            // Visits each position pair i0<i1 once. With six unmasked main numbers that is
            // 5+4+3+2+1 = 15 pairs, which matches getValuesPerTicket(). Masked positions are
            // skipped, so they contribute no pairs.
            for(int i0=0; i0<count-1; i0++) {
                if(tn.isMaskedAt(i0)) {
                    continue;
                }
                combo[0] = tn.getNumberAt(i0);
                for(int i1=i0+1; i1<count; i1++) {
                    if(tn.isMaskedAt(i1)) {
                        continue;
                    }
                    combo[1] = tn.getNumberAt(i1);
                    long index;
                    if(sort) {
                        // Sorting a copy keeps combo[0] intact for the next iteration of the inner
                        // loop, which overwrites only combo[1].
                        System.arraycopy(combo, 0, sortedCombo, 0, sortedCombo.length);
                        Arrays.sort(sortedCombo);
                        index = cc.toIndex(sortedCombo, minNumber);
                    } else {
                        index = cc.toIndex(combo, minNumber);
                    }
                    // The cast keeps the full value because isSupported() limited the pair count
                    // to Integer.MAX_VALUE.
                    addIndex(0, (int)index);
                    // Cancellation is checked after every pair, so a cancel can stop partway
                    // through a ticket and leave its remaining pairs unindexed.
                    if(isCancelRequested()) {
                        return;
                    }
                }
            }
        }

        /**
         * Provides one counter slot per possible pair of the number range, using the same count
         * that isSupported() bounded.
         */
        protected int getPropertySize() {
            BigInteger combinations = Calculator.combinations(COMBO_SIZE, getTicketConfig().getNumberRange());
            return combinations.intValue(); // Must be < integer max...
        }

        /**
         * Gives the number of pairs in a ticket with no masked numbers, for example 15 for six
         * main numbers.
         */
        protected int getValuesPerTicket() {
            BigInteger combinations = Calculator.combinations(COMBO_SIZE, getTicketConfig().getMainNumberCount());
            return combinations.intValue(); // Must be < integer max...
        }

        protected IndexTranslator createTranslator() throws IOException {
            return new TranslatorImpl(getTicketConfig());
        }

    }

    private static class TranslatorImpl extends IndexTranslator {
        private final int minNumber;
        private final IndexConverter ic;
        private final PresentationHints hints = PresentationHints.create();

        public TranslatorImpl(TicketConfig config) {
            super(NbBundle.getMessage(PairsFactory.class, "Lbl_PAIR"));
            minNumber = config.getMinNumber();
            ic = IndexConverter.getInstance(COMBO_SIZE, config.getNumberRange());
            // These hints mark each value as an array of ticket numbers drawn from the main pool.
            hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER_ARRAY);
            hints.setHint("hint_number_pool_id", "main");
        }

        /**
         * Rebuilds the pair for an index with the same size, range and minimum number the analyzer
         * used, then wraps it as a comparable array value.
         */
        public Comparable index2value(int index) {
            return ValueSupport.array(ic.toCombination(index, minNumber, null));
        }

        public void dispose() {
        }

        public PresentationHints getPresentationHints() {
            return hints;
        }
    }

}
