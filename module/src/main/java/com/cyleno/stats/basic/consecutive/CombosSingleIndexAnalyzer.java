/*
 * Finds, in each ticket, runs of exactly comboSize consecutive values at adjacent positions and
 * records each run under an index taken from its first value. The factory supplies comboSize.
 * index feeds addIndex from the base class, and the nested translator turns an index back into the
 * run's numbers for display. Both sides subtract or add the same minNumber offset, so they must
 * stay in step.
 */
package com.cyleno.stats.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.api.SingleIndexAnalyzer;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;

import java.io.IOException;

import org.openide.util.NbBundle;

class CombosSingleIndexAnalyzer extends SingleIndexAnalyzer {
    /**
     * Length of the runs this analyzer counts; 2 to 5 when built by the factory.
     */
    private final int comboSize;
    private final int minNumber;
    
    public CombosSingleIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config, int comboSize) {
        super(factory, config);
        this.comboSize = comboSize;
        minNumber = config.getMinNumber();
    }

    /**
     * One index per possible run start: with a number range of 49 and pairs, there are 48 starts.
     */
    protected int getPropertySize() {
        return getTicketConfig().getNumberRange() - (comboSize-1);
    }

    /**
     * At most this many runs start in one ticket: 6 main numbers with triplets give 4 start
     * positions.
     */
    protected int getValuesPerTicket() {
        return getTicketConfig().getMainNumberCount() - (comboSize-1);
    }

    protected IndexTranslator createTranslator() throws IOException {
        return new IndexTranslatorImpl(getTicketConfig(), comboSize);
    }

    /**
     * Trace with comboSize 2, minNumber 1 and numbers 3,4,9,10,11,20: the pair 3,4 is indexed at
     * 2, while 9,10 and 10,11 are dropped because a neighbour extends each into a longer run.
     */
    protected void index(TicketNumbers tn) throws IOException {
        int size = tn.getMainNumberCount() - (comboSize-1);
        for (int i = 0; i < size; i++) {
            // Only the mask of the run's first position is checked here.
            if (!tn.isMaskedAt(i)) {
                int num = tn.getNumberAt(i);
                boolean isConsecutive = true;
                
                // Each following position must hold the start value plus its offset, so a run
                // needs ascending adjacent values.
                for (int j = i+1; j < i+comboSize; j++){
                    if (num+(j-i) != tn.getNumberAt(j)) {
                        isConsecutive = false;
                        break;
                    }
                }
                
                // The last start position has no element after the run, so no trailing neighbour
                // is read there.
                if (i != size-1) {
                    isConsecutive &= tn.getNumberAt(i+comboSize-1)+1 != tn.getNumberAt(i+comboSize);   
                }
                // A run whose predecessor is one below its start is part of a longer run and is
                // not counted.
                if (i > 0) {
                    isConsecutive  &= tn.getNumberAt(i-1)+1 != tn.getNumberAt(i);
                } 
                
                
                if (isConsecutive){
                    // Relative to minNumber so the smallest number maps to index 0, matching
                    // index2value.
                    int index = num-minNumber;
                    addIndex(index);
                }
            }
        } 
    }

    private static class IndexTranslatorImpl extends IndexTranslator {
        private final int minNumber;
        private final int comboSize;
        private final PresentationHints hints = PresentationHints.create();

        public IndexTranslatorImpl(TicketConfig config, int comboSize) {
            // The label key ends in comboSize, so the bundle needs one entry per run length.
            super(NbBundle.getMessage(CombosSingleIndexAnalyzer.class,  "LBL_CombosSingleIndexAnalyzerFactoryTitle_"+comboSize));
            this.comboSize = comboSize;
            minNumber = config.getMinNumber();
            // Marks values as arrays of ticket numbers from the main pool for display.
            hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER_ARRAY);        
            hints.setHint("hint_number_pool_id", "main");        
            
        }

        /**
         * Rebuilds the run from its first value: index 2 with minNumber 1 and comboSize 3 gives
         * [3,4,5].
         */
        public Comparable index2value(int valueIndex) {            
            
            int[] combo = new int[comboSize];
            for (int i = 0; i < combo.length; i++) {
                combo[i] = minNumber + valueIndex + i;
            }        
            return ValueSupport.array(combo);
        }

        public PresentationHints getPresentationHints() {
            return hints;
        }
    }
}
