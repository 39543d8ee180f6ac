/*
 * Counts how often each set of four main numbers appears together on tickets. It is offered for
 * single-pool configs with more than four main numbers, and only while the license check passes.
 * AnalyzerImpl walks every four-position subset of unmasked numbers with four nested loops,
 * converts each subset to one index through a CombinationsConverter, and adds it to the single
 * property. TranslatorImpl maps a stored index back to the four numbers for display.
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

public class QuadsFactory extends IndexAnalyzerFactory {

    private static final int COMBO_SIZE = 4;

    public QuadsFactory() {
        super(NbBundle.getMessage(QuadsFactory.class, "Analyzer_QUADS"),
                NbBundle.getMessage(QuadsFactory.class, "Analyzer_Descr_Quads"),
                new HelpCtx("com.cyleno.stats.basic.combos.QuadsFactory"));
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        if (!(config.isSingleMainPool() && config.getMainNumberCount() > COMBO_SIZE)) {
            return false;
        }
        // Range 49 gives 49 choose 4 = 211,876; only ranges whose count would overflow an int
        // index are refused.
        return Calculator.combinations(COMBO_SIZE, config.getNumberRange()).
                compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) <= 0;
    }

    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config) {
        return new AnalyzerImpl(this, config);
    }

    @Override
    public final boolean checkLicense() {
        // Availability follows License.isValid at the current time; the method is final, so
        // subclasses cannot override it.
        return License.isValid(System.currentTimeMillis());
    }
    
    private static class AnalyzerImpl extends SingleIndexAnalyzer {

        private final int minNumber;
        private final CombinationsConverter cc;
        /**
         * A scratch quad: the earlier slots stay set while the inner loops fill the later ones.
         */
        private final int[] combo = new int[COMBO_SIZE];
        private final int[] sortedCombo;
        /**
         * True when the config does not promise sorted numbers; in that case each quad is sorted
         * before conversion.
         */
        private final boolean sort;

        public AnalyzerImpl(QuadsFactory factory, TicketConfig config) {
            super(factory, config);
            minNumber = config.getMinNumber();
            cc = CombinationsConverter.getInstance(COMBO_SIZE, config.getNumberRange());
            sort = !config.numbersAreSorted();
            if (sort) {
                sortedCombo = new int[COMBO_SIZE];
            } else {
                sortedCombo = null;
            }
        }

        @Override
        protected void index(TicketNumbers tn) {
            int count = tn.getMainNumberCount();
            // i stops at count - 4, so three later positions remain for j, k and l. A full
            // 6-number ticket gives 15 quads; with one number masked, 5 numbers remain and give 5
            // quads.
            for (int i = 0; i < count - 3; i++) {
                // A masked position is skipped at every depth, so its number never enters a quad,
                // and a ticket with fewer than four unmasked numbers adds nothing.
                if (tn.isMaskedAt(i)) {
                    continue;
                }
                combo[0] = tn.getNumberAt(i);
                for (int j = i + 1; j < count - 2; j++) {
                    if (tn.isMaskedAt(j)) {
                        continue;
                    }
                    combo[1] = tn.getNumberAt(j);
                    for (int k = j + 1; k < count - 1; k++) {
                        if (tn.isMaskedAt(k)) {
                            continue;
                        }
                        combo[2] = tn.getNumberAt(k);
                        for (int l = k + 1; l < count; l++) {
                            if (tn.isMaskedAt(l)) {
                                continue;
                            }
                            combo[3] = tn.getNumberAt(l);
                            long index;
                            if (sort) {
                                // Sorting a copy leaves combo unchanged for the inner loops and
                                // gives the converter the numbers in ascending order. For example,
                                // a quad drawn as 40, 3, 17, 9 is converted as 3, 9, 17, 40.
                                System.arraycopy(combo, 0, sortedCombo, 0, sortedCombo.length);
                                Arrays.sort(sortedCombo);
                                index = cc.toIndex(sortedCombo, minNumber);
                            } else {
                                index = cc.toIndex(combo, minNumber);
                            }
                            addIndex(0, (int) index);
                            // Cancellation is polled after every quad, so a cancelled ticket may
                            // be partly counted.
                            if (isCancelRequested()) {
                                return;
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
            // This is the number of quads in one full ticket, for example 35 for 7 numbers; masked
            // tickets give fewer.
            return combinations.intValue();
        }

        @Override
        protected IndexTranslator createTranslator() throws IOException {
            return new TranslatorImpl(getTicketConfig());
        }
    }

    /**
     * Maps a stored quad index back to its four numbers; the hints mark them as main-pool ticket
     * numbers.
     */
    private static class TranslatorImpl extends IndexTranslator {

        private final int minNumber;
        private final IndexConverter ic;
        private final PresentationHints hints = PresentationHints.create();

        public TranslatorImpl(TicketConfig config) {
            super(NbBundle.getMessage(QuadsFactory.class, "Lbl_QUAD"));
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
