/*
 * Counts how often each bonus value is drawn, with one property per bonus pool. When any bonus
 * number comes from the main pool, that pool takes property 0 and each separate bonus pool follows
 * in getSeparateBonusPoolIds order, shifted by one. Every per-property method applies the same
 * shift and must stay in step with index, which maps a ticket's bonus values to property and value
 * indexes. createTranslator turns a value index back into the bonus number for display.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.ui.api.PresentationHints;

import java.io.IOException;
import java.util.List;

/**
 * Index analyzer implementation for bonus numbers
 *
 */
class BonusNumbersIndexAnalyzer extends IndexAnalyzer {
    /**
     * True when at least one bonus position draws from the main pool; it is set once in the
     * constructor and reserves property 0.
     */
    private final boolean isMainPoolBonus;

    public BonusNumbersIndexAnalyzer(IndexAnalyzerFactory parent, TicketConfig cfg) {
        super(parent, cfg);
        
        boolean bonus = false;
        for (int i = 0, k = cfg.getBonusNumberCount(); i < k; i ++) {
            if ("main".equals(cfg.getBonusNumberPoolId(i))) { //NOI18N
                bonus = true;
                break;
            }
        }
        
        this.isMainPoolBonus = bonus;
    }

    @Override
    protected int getPropertyCount() {
        // One property per separate bonus pool, plus one for the main pool when it supplies bonus
        // numbers; two separate pools and a main-pool bonus give 3.
        int size = getTicketConfig().getSeparateBonusPoolIds().size();
        if (isMainPoolBonus) size ++;

        return size;
    }

    @Override
    protected int getPropertySize(int propertyIndex) {
        TicketConfig cfg = getTicketConfig();
        String poolId;
        
        if (isMainPoolBonus) {
            if (0 == propertyIndex) {
                return cfg.getNumberRange();
            }
            propertyIndex --;
        }
        
        List<String> poolIds = cfg.getSeparateBonusPoolIds();
        // An index past the pool list yields size 1 rather than failing.
        if (propertyIndex >= poolIds.size()) {
            return 1;
        } else {
            poolId = poolIds.get(propertyIndex);
            // A pool with min 1 and max 12 gives 12 possible values.
            return cfg.getMaxBonus(poolId) - cfg.getMinBonus(poolId) + 1;
        }
    }

    @Override
    protected int getValuesPerTicket(int propertyIndex) {
        TicketConfig cfg = getTicketConfig();
        String poolId = null;
        
        if (isMainPoolBonus) {
            if (0 == propertyIndex) {
                poolId = "main"; //NOI18N
            }
            propertyIndex --;
        }
        
        if (null == poolId) {
            List<String> poolIds = cfg.getSeparateBonusPoolIds();
            if (propertyIndex >= poolIds.size()) {
                // Out-of-range indexes fall back to the id "n/a" instead of failing.
                poolId = "n/a"; //NOI18N
            } else {
                poolId = poolIds.get(propertyIndex);
            }
        }

        // The result is the number of bonus positions whose pool id matches, that is, how many
        // values one ticket adds to this property.
        int count = 0;
        for (int i = 0, k = cfg.getBonusNumberCount(); i < k; i ++) {
            if (poolId.equals(cfg.getBonusNumberPoolId(i))) {
                count ++;
            }
        }
        return count;
    }

    @Override
    protected String getPropertyLabel(int propertyIndex) {
        TicketConfig cfg = getTicketConfig();
        if (isMainPoolBonus) {
            if (0 == propertyIndex) {
                return cfg.getBonusPoolLabel("main"); //NOI18N
            }
            propertyIndex --;
        }
        
        // Unlike getPropertySize, this has no range check: an index past the pool list makes
        // List.get throw.
        String poolId = cfg.getSeparateBonusPoolIds().get(propertyIndex);
        return cfg.getBonusPoolLabel(poolId);
    }

    @Override
    protected void index(TicketNumbers tn) throws IOException {
        TicketConfig cfg = tn.getConfig();
        
        for (int i = 0, n = cfg.getBonusNumberCount(); i < n; i ++) {
            String pool = cfg.getBonusNumberPoolId(i);

            // The value index is the bonus minus the minimum for this position, so bonus 5 with
            // minimum 1 gives 4; values below the minimum are skipped.
            int valueIndex = tn.getBonusAt(i) - cfg.getMinBonus(i);
            if (valueIndex < 0) continue;

            int index;
            if ("main".equals(pool)) { //NOI18N
                if (isMainPoolBonus) {
                    index = 0;
                } else {
                    continue;
                }
            } else {
                // Separate pools sit after the optional main-pool slot, so their list position is
                // shifted by one when isMainPoolBonus is true.
                index = cfg.getSeparateBonusPoolIds().indexOf(pool);
                if (isMainPoolBonus) index ++;
            }

            addIndex(index, valueIndex);
        }
    }

    @Override
    protected IndexTranslator createTranslator(int propertyIndex) throws IOException {
        TicketConfig cfg = getTicketConfig();

        String pool = null;
        
        if (isMainPoolBonus) {
            if (0 == propertyIndex) {
                pool = "main"; //NOI18N
            }
            propertyIndex --;
        }
        
        if (null == pool) {
            pool = cfg.getSeparateBonusPoolIds().get(propertyIndex);
        }
        
        String label = cfg.getBonusPoolLabel(pool);
        int minNumber = cfg.getMinBonus(pool);
        
        return new IndexTranslatorImpl(pool, label, minNumber);
    }
    
    private static class IndexTranslatorImpl extends IndexTranslator {
        private final PresentationHints hints = PresentationHints.create();
        private final int minBonus;
        
        public IndexTranslatorImpl(String bonusPoolId, String label, int minBonus) {
            super(label);
            this.minBonus = minBonus;
           
            // The hints tell the presentation layer which pool the values belong to and that they
            // are ticket numbers.
            hints.setHint("hint_number_pool_id", bonusPoolId); //NOI18N
            hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER); //NOI18N
        }

        public Comparable index2value(int index) {
            // Reverses index: value index 4 with minimum 1 gives bonus 5.
            return index + minBonus;
        }

        public PresentationHints getPresentationHints() {
            return hints;
        }
    }
}
