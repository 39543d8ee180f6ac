/*
 * Counts how often each unordered pair of bonus numbers from one shared bonus pool is drawn.
 * isSupported and createAnalyzer both use findPairBonusPoolId to pick the first pool that appears
 * twice among the bonus positions. AnalyzerImpl encodes each ticket's two numbers from that pool
 * as one combination index, and TranslatorImpl decodes an index back into the pair for display.
 */
package com.cyleno.stats.basic;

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
import java.util.HashSet;
import java.util.Set;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Produces analyzer for bonus numbers pairs
 * 
 */
public class BonusPairsFactory extends IndexAnalyzerFactory {
    private static final int COMBO_SIZE = 2;
    
    public BonusPairsFactory() {
        super(  NbBundle.getMessage(BonusPairsFactory.class, "Analyzer_BonusPAIRS"),  //NOI18N
                NbBundle.getMessage(BonusPairsFactory.class, "Analyzer_Descr_BonusPairs"),  //NOI18N
                new HelpCtx("com.cyleno.stats.basic.BonusPairsFactory")); //NOI18N
    }

    public boolean isSupported(TicketConfig cfg) {
        // Accepted only with a single main pool, at least two bonus numbers, a bonus pool repeated
        // across positions, and exactly two numbers drawn from that pool; bonus positions in pools
        // A, A, B pass, while A, B, C fail.
        if (cfg.getBonusNumberCount() < COMBO_SIZE
                || !cfg.isSingleMainPool()) {
            return false;
        } else if (cfg.getSeparateBonusPoolIds().size() == cfg.getBonusNumberCount()) {
            return false;
        } else {
            String poolId = findPairBonusPoolId(cfg);
            if (null == poolId) {
                return false;
            } else if (COMBO_SIZE != cfg.getBonusNumberCount(poolId)) {
                return false;
            } else {
                return true;
            }
        }
    }
    
    /**
     * Scans bonus positions in order and returns the first pool id seen a second time, or null
     * when every position has its own pool.
     */
    private static String findPairBonusPoolId(TicketConfig cfg) {
        Set<String> poolIds = new HashSet<String>(5);
        for (int i = 0, n = cfg.getBonusNumberCount(); i < n; i ++) {
            String poolId = cfg.getBonusNumberPoolId(i);
            if (poolIds.contains(poolId)) {
                return poolId;
            } else {
                poolIds.add(poolId);
            }
        }

        return null;
    }

    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig cfg) {
        return new AnalyzerImpl(this, cfg, findPairBonusPoolId(cfg));
    }

    private static class AnalyzerImpl extends SingleIndexAnalyzer {
        private final CombinationsConverter cc;
        private final int[] combo = new int[COMBO_SIZE];
        private final int[] sortedCombo;
        private final boolean sort;
        private final String bonusPoolId;
        private final int min;
        private final int max;
        
        public AnalyzerImpl(BonusPairsFactory parent, TicketConfig cfg, String bonusPoolId) {
            super(parent, cfg);

            this.bonusPoolId = bonusPoolId;
            // min and max bound the pool, and its size sets the converter's domain; a pool of 1 to
            // 12 gives 12 values.
            this.min = cfg.getMinBonus(bonusPoolId);
            this.max = cfg.getMaxBonus(bonusPoolId);
            
            this.cc = CombinationsConverter.getInstance(COMBO_SIZE, max - min + 1);
            
            // Unsorted tickets need a sorted copy so that the same two numbers map to one index
            // whatever order they were drawn in.
            this.sort = !cfg.numbersAreSorted();
            if (sort) {
                sortedCombo = new int[COMBO_SIZE];
            } else {
                sortedCombo = null;
            }
        }
        
        @Override
        protected void index(TicketNumbers tn) {
            int count = tn.getBonusNumberCount();
            int bonusIndex = 0;
            // Collects the first two bonus values from the chosen pool in position order.
            for (int i = 0; i < count && bonusIndex < COMBO_SIZE; i ++) {
                if (bonusPoolId.equals(tn.getConfig().getBonusNumberPoolId(i))) {
                    int num = tn.getBonusAt(i);

                    // A value outside the pool range drops the whole ticket, so nothing is added
                    // for it.
                    if (num < min || num > max) return;
                    
                    combo[bonusIndex ++] = num;
                }
            }
            
            if (sort) {
                System.arraycopy(combo, 0, sortedCombo, 0, sortedCombo.length);
                Arrays.sort(sortedCombo);

                addIndex((int) cc.toIndex(sortedCombo, min));
            } else {
                addIndex((int) cc.toIndex(combo, min));
            }
        }
        
        @Override
        protected int getPropertySize() {
            // The pair count is the property size: a pool of 12 values gives 12·11/2 = 66 indexes.
            BigInteger combinations = Calculator.combinations(COMBO_SIZE, max - min + 1);
            return combinations.intValue();
        }

        @Override
        protected int getValuesPerTicket() {
            // Each ticket contributes exactly one pair.
            return 1;
        }

        @Override
        protected IndexTranslator createTranslator() throws IOException {
            return new TranslatorImpl(getTicketConfig(), bonusPoolId);
        }
    }
    
    private static class TranslatorImpl extends IndexTranslator {
        private final int minNumber;
        private final IndexConverter ic;
        private final PresentationHints hints = PresentationHints.create();
        
        public TranslatorImpl(TicketConfig cfg, String bonusPoolId) {
            // Uses the same pool minimum and size as AnalyzerImpl, so both sides of the index
            // share one domain.
            super(NbBundle.getMessage(BonusPairsFactory.class, "Lbl_PAIR"));  //NOI18N
            
            minNumber = cfg.getMinBonus(bonusPoolId);
            ic = IndexConverter.getInstance(COMBO_SIZE, cfg.getMaxBonus(bonusPoolId) - minNumber + 1);
            
            hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER_ARRAY); //NOI18N
        }

        public void dispose() {
        }

        public PresentationHints getPresentationHints() {
            return hints;
        }

        public Comparable index2value(int index) {
            // Decodes the index into two pool numbers offset by minNumber and wraps them as an
            // array value for display.
            return ValueSupport.array(ic.toCombination(index, minNumber, null));
        }
    }
}
