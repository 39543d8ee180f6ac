/*
 * Counts how often each set of five main numbers appears together on tickets. It is offered for
 * single-pool configs with more than five main numbers, and only while the license check passes.
 * AnalyzerImpl enumerates every five-position subset of unmasked numbers with five nested loops,
 * turns each subset into one index through a CombinationsConverter, and adds it to the single
 * property. TranslatorImpl turns a stored index back into the five numbers for display.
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

public class PentadsFactory extends IndexAnalyzerFactory {

    private static final int COMBO_SIZE = 5;

    public PentadsFactory() {
        super(NbBundle.getMessage(PentadsFactory.class, "Analyzer_PENTADS"),
                NbBundle.getMessage(PentadsFactory.class, "Analyzer_Descr_Pentads"),
                new HelpCtx("com.cyleno.stats.basic.combos.PentadsFactory"));
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        if (!(config.isSingleMainPool() && config.getMainNumberCount() > COMBO_SIZE)) {
            return false;
        }
        // Range 49 gives 49 choose 5 = 1,906,884, well within int; only ranges whose count would
        // overflow an int index are refused.
        return Calculator.combinations(COMBO_SIZE, config.getNumberRange()).
                compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) <= 0;
    }

    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config) {
        return new AnalyzerImpl(this, config);
    }


    @Override
    public final boolean checkLicense() {
        // Availability depends on License.isValid at the current time; the method is final, so
        // subclasses cannot override it.
        return License.isValid(System.currentTimeMillis());
    }
    private static class AnalyzerImpl extends SingleIndexAnalyzer {

        private final int minNumber;
        private final CombinationsConverter cc;
        /**
         * A scratch combination: the outer slots stay set while the inner loops change the later
         * ones.
         */
        private final int[] combo = new int[COMBO_SIZE];
        private final int[] sortedCombo;
        /**
         * True when the config does not promise sorted numbers; in that case each combination is
         * sorted before conversion.
         */
        private final boolean sort;

        public AnalyzerImpl(PentadsFactory factory, TicketConfig config) {
            super(factory, config);
            this.minNumber = config.getMinNumber();
            cc = CombinationsConverter.getInstance(COMBO_SIZE, config.getNumberRange());
            sort = !config.numbersAreSorted();
            if (sort) {
                sortedCombo = new int[COMBO_SIZE];
            } else {
                sortedCombo = null;
            }
        }

        protected void index(TicketNumbers tn) {
            int count = tn.getMainNumberCount();
            // Each loop bound leaves room for the positions still to be filled. Position i stops
            // at count - 5, so with 6 numbers i is 0 or 1, and a full ticket gives 6 pentads.
            for (int i = 0; i < count - 4; i++) {
                // A masked position is skipped at every depth, so its number never enters a
                // combination. With fewer than five unmasked numbers the innermost body never
                // runs.
                if (tn.isMaskedAt(i)) {
                    continue;
                }
                combo[0] = tn.getNumberAt(i);
                for (int j = i + 1; j < count - 3; j++) {
                    if (tn.isMaskedAt(j)) {
                        continue;
                    }
                    combo[1] = tn.getNumberAt(j);
                    for (int k = j + 1; k < count - 2; k++) {
                        if (tn.isMaskedAt(k)) {
                            continue;
                        }
                        combo[2] = tn.getNumberAt(k);
                        for (int l = k + 1; l < count - 1; l++) {
                            if (tn.isMaskedAt(l)) {
                                continue;
                            }
                            combo[3] = tn.getNumberAt(l);
                            for (int m = l + 1; m < count; m++) {
                                if (tn.isMaskedAt(m)) {
                                    continue;
                                }
                                combo[4] = tn.getNumberAt(m);
                                long index;
                                if (sort) {
                                    // Sorting a copy keeps combo intact for the remaining
                                    // iterations and hands the converter the numbers in ascending
                                    // order. The same five numbers therefore get one index,
                                    // whatever order they were drawn in.
                                    System.arraycopy(combo, 0, sortedCombo, 0, sortedCombo.length);
                                    Arrays.sort(sortedCombo);
                                    index = cc.toIndex(sortedCombo, minNumber);
                                } else {
                                    index = cc.toIndex(combo, minNumber);
                                }
                                addIndex(0, (int) index);
                                // Cancellation is polled after every pentad, so a cancelled ticket
                                // stays partly counted.
                                if (isCancelRequested()) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected int getPropertySize() {
            BigInteger combinations = Calculator.combinations(COMBO_SIZE, getTicketConfig().getNumberRange());
            // For a config that isSupported accepts, this count is at most Integer.MAX_VALUE, so
            // intValue is exact.
            return combinations.intValue();
        }

        @Override
        protected int getValuesPerTicket() {
            BigInteger combinations = Calculator.combinations(COMBO_SIZE, getTicketConfig().getMainNumberCount());
            // This is the number of pentads in one full ticket, for example 21 for 7 numbers;
            // masked tickets give fewer.
            return combinations.intValue();
        }

        @Override
        protected IndexTranslator createTranslator() throws IOException {
            return new TranslatorImpl(getTicketConfig());
        }
    }

    /**
     * Maps a stored pentad index back to its five numbers; the hints mark them as main-pool ticket
     * numbers.
     */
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

        @Override
        public Comparable index2value(int index) {
            return ValueSupport.array(ic.toCombination(index, minNumber, null));
        }

        /**
         * This translator holds nothing that needs releasing.
         */
        public void dispose() {
        }

        public PresentationHints getPresentationHints() {
            return hints;
        }
    }
}
