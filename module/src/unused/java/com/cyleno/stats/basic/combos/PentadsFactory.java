/*
 * Builds analyzers that take every five-number subset of a ticket's main numbers and count it by
 * its index among all five-number subsets of the number range. isSupported() requires one main
 * pool, more than five main numbers, and a subset count no larger than Integer.MAX_VALUE.
 * checkLicense() also ties the analyzer to a valid license. AnalyzerImpl turns each ticket into
 * subset indices through a CombinationsConverter. TranslatorImpl turns an index back into its five
 * numbers with an IndexConverter built from the same size, range and minimum number.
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

/** This class is responsible for creation of analyzers that analyze ticket
 * NUMBER PENTADS.
 */
public class PentadsFactory extends IndexAnalyzerFactory {
    private static final int COMBO_SIZE = 5;

    public PentadsFactory() {
        super(NbBundle.getMessage(PentadsFactory.class, "Analyzer_PENTADS"),
              NbBundle.getMessage(PentadsFactory.class, "Analyzer_Descr_Pentads"),
              new HelpCtx(PentadsFactory.class));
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
        // getPropertySize() converts the same count with intValue(), so the count must stay within
        // Integer.MAX_VALUE.
        return Calculator.combinations(COMBO_SIZE, config.getNumberRange()).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) <= 0;
    }

    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config) {
        return new AnalyzerImpl(this, config);
    }

    @Override
    public final boolean checkLicense() {
        return License.isValid();
    }

    private static class AnalyzerImpl extends SingleIndexAnalyzer {
        private final int minNumber;
        private final CombinationsConverter cc;
        /**
         * Holds the five numbers currently chosen. Each loop level writes only its own slot, and
         * the slot is reused for every ticket.
         */
        private final int[] combo = new int[COMBO_SIZE];
        private final int[] sortedCombo;
        private final boolean sort;

        public AnalyzerImpl(PentadsFactory factory, TicketConfig config) {
            super(factory, config);
            minNumber = config.getMinNumber();
            cc = CombinationsConverter.getInstance(COMBO_SIZE, config.getNumberRange());
            // When ticket numbers may be unsorted, each pentad is sorted in a separate buffer so
            // the same five numbers always give one index.
            sort = !config.numbersAreSorted();
            if(sort) {
                sortedCombo = new int[COMBO_SIZE];
            } else {
                sortedCombo = null;
            }
        }

        protected void index(TicketNumbers tn) {
            int count = tn.getMainNumberCount();
            // Each loop stops early enough to leave room for the deeper levels: position k runs
            // below count-COMBO_SIZE+k+1. With six main numbers, i0 takes 0 to 1, i1 up to 2, i2
            // up to 3, i3 up to 4 and i4 up to 5, which yields the six pentads that
            // getValuesPerTicket() expects.
            for(int i0=0; i0<count-COMBO_SIZE+1; i0++) {
                // A masked position is skipped at any level, so a ticket with masked numbers
                // yields fewer pentads.
                if(tn.isMaskedAt(i0)) {
                    continue;
                }
                combo[0] = tn.getNumberAt(i0);
                for(int i1=i0+1; i1<count-COMBO_SIZE+1+1; i1++) {
                    if(tn.isMaskedAt(i1)) {
                        continue;
                    }
                    combo[1] = tn.getNumberAt(i1);
                    for(int i2=i1+1; i2<count-COMBO_SIZE+2+1; i2++) {
                        if(tn.isMaskedAt(i2)) {
                            continue;
                        }
                        combo[2] = tn.getNumberAt(i2);
                        for(int i3=i2+1; i3<count-COMBO_SIZE+3+1; i3++) {
                            if(tn.isMaskedAt(i3)) {
                                continue;
                            }
                            combo[3] = tn.getNumberAt(i3);
                            for(int i4=i3+1; i4<count; i4++) {
                                if(tn.isMaskedAt(i4)) {
                                    continue;
                                }
                                combo[4] = tn.getNumberAt(i4);
                                long index;
                                if(sort) {
                                    // Sorting a copy keeps combo[0] to combo[3] valid for later
                                    // iterations of the inner loops, which overwrite only their
                                    // own slot.
                                    System.arraycopy(combo, 0, sortedCombo, 0, sortedCombo.length);
                                    Arrays.sort(sortedCombo);
                                    index = cc.toIndex(sortedCombo, minNumber);
                                } else {
                                    index = cc.toIndex(combo, minNumber);
                                }
                                // The cast keeps the full value because isSupported() limited the
                                // subset count to Integer.MAX_VALUE.
                                addIndex(0, (int)index);
                                // Cancellation is checked after every pentad, since a large ticket
                                // can produce many of them.
                                if(isCancelRequested()) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Provides one counter slot for each five-number subset of the number range.
         */
        protected int getPropertySize() {
            BigInteger combinations = Calculator.combinations(COMBO_SIZE, getTicketConfig().getNumberRange());
            return combinations.intValue(); // Must be < integer max...
        }

        /**
         * Gives the number of pentads in a ticket with no masked numbers, for example 6 for six
         * main numbers and 21 for seven.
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
            super(NbBundle.getMessage(PentadsFactory.class, "Lbl_PENTAD"));
            minNumber = config.getMinNumber();
            ic = IndexConverter.getInstance(COMBO_SIZE, config.getNumberRange());
            hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER_ARRAY);
            hints.setHint("hint_number_pool_id", "main");
        }

        /**
         * Rebuilds the five numbers for an index with the converter settings the analyzer used,
         * then wraps them as a comparable array value.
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
