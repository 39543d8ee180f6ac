/*
 * Counts how often each pair of main numbers appears together on tickets, for single-pool configs
 * with more than two main numbers. The factory creates one AnalyzerImpl per config. Its index
 * method forms every pair of unmasked positions, maps each pair to one index with a
 * CombinationsConverter, and records it in the single property. TranslatorImpl does the reverse
 * and turns a stored index back into the two numbers for display.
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

public class PairsFactory extends IndexAnalyzerFactory {

    private static final int COMBO_SIZE = 2;

    public PairsFactory() {
        super(NbBundle.getMessage(PairsFactory.class, "Analyzer_PAIRS"),
                NbBundle.getMessage(PairsFactory.class, "Analyzer_Descr_Pairs"),
                new HelpCtx("com.cyleno.stats.basic.combos.PairsFactory"));
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        if (!(config.isSingleMainPool() && config.getMainNumberCount() > COMBO_SIZE)) {
            return false;
        }
        // Refuses any number range whose pair count could not fit an int index; range 49 gives
        // only 49 choose 2 = 1,176.
        return Calculator.combinations(COMBO_SIZE, config.getNumberRange()).
                compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) <= 0;
    }

    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config) {
        return new AnalyzerImpl(this, config);
    }

    private static class AnalyzerImpl extends SingleIndexAnalyzer {

        private final int minNumber;
        private final CombinationsConverter cc;
        /**
         * A scratch pair, rebuilt for every pair; combo[0] stays set across the whole inner loop.
         */
        private final int[] combo = new int[COMBO_SIZE];
        private final int[] sortedCombo;
        /**
         * True when the config does not promise sorted numbers; in that case each pair is sorted
         * before conversion.
         */
        private final boolean sort;

        public AnalyzerImpl(PairsFactory factory, TicketConfig config) {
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
            // The outer loop stops one short of the end because j starts after i. Masked positions
            // are skipped in both loops, so a 6-number ticket with one masked yields 10 pairs
            // instead of 15.
            for (int i = 0; i < count - 1; i++) {
                if (tn.isMaskedAt(i)) {
                    continue;
                }
                combo[0] = tn.getNumberAt(i);
                for (int j = i + 1; j < count; j++) {
                    if (tn.isMaskedAt(j)) {
                        continue;
                    }
                    combo[1] = tn.getNumberAt(j);
                    long index;
                    if (sort) {
                        // Sorting a copy keeps combo[0] intact for the later values of j. For
                        // example, numbers drawn as 30 then 7 are converted as 7, 30, which gives
                        // the same index as a sorted ticket.
                        System.arraycopy(combo, 0, sortedCombo, 0, sortedCombo.length);
                        Arrays.sort(sortedCombo);
                        index = cc.toIndex(sortedCombo, minNumber);
                    } else {
                        index = cc.toIndex(combo, minNumber);
                    }
                    addIndex(0, (int) index);
                    // Cancellation is checked after every pair, so a cancelled ticket can be
                    // partly counted.
                    if (isCancelRequested()) {
                        return;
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
            // This is the number of pairs in one full ticket, for example 15 for 6 numbers; masked
            // tickets give fewer.
            return combinations.intValue();
        }

        @Override
        protected IndexTranslator createTranslator() throws IOException {
            return new TranslatorImpl(getTicketConfig());
        }
    }

    /**
     * Maps a stored pair index back to its two numbers; the hints mark them as main-pool ticket
     * numbers.
     */
    private static class TranslatorImpl extends IndexTranslator {

        private final int minNumber;
        private final IndexConverter ic;
        private final PresentationHints hints = PresentationHints.create();

        public TranslatorImpl(TicketConfig config) {
            super(NbBundle.getMessage(PairsFactory.class, "Lbl_PAIR"));
            this.minNumber = config.getMinNumber();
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
