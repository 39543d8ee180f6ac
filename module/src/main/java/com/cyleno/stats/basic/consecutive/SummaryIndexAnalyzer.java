/*
 * Summarises a ticket by how many runs of exactly 2, 3, 4 and 5 consecutive values it holds, with
 * one property per run length. For property index p the run length is p+2. index records the count
 * for each property through addIndex, the count itself serving as the value index, and the
 * translator turns that index back into a CountValue shown as "n x". Tickets with few main numbers
 * get fewer properties.
 */
package com.cyleno.stats.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.NbBundle;

class SummaryIndexAnalyzer extends IndexAnalyzer {
    
    /**
     * Number of run lengths tracked: 6 main numbers give min(5,5)-1 = 4, pairs to pentads; 3 give
     * min(5,2)-1 = 1, pairs only.
     */
    private final int propCount;
    
    public SummaryIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config) {
        super(factory, config);        
        propCount = Math.min(5, config.getMainNumberCount()-1)-1;
    }

    protected int getPropertyCount() {
        return propCount;
    }
        

    protected int getPropertySize(int propertyIndex) {
        int comboSize = propertyIndex + 2;
        // Counts range from 0 to the number of start positions: pairs on 6 numbers allow 0 to 5,
        // so 6 values.
        return getTicketConfig().getMainNumberCount() - (comboSize-1) + 1;  // + 0-option
    }

    /**
     * Each property stores a single count per ticket.
     */
    protected int getValuesPerTicket(int propertyIndex) {
        return 1;
    }

    protected String getPropertyLabel(int propertyIndex) {
        switch(propertyIndex){
            case 0:
                return NbBundle.getMessage(SummaryIndexAnalyzer.class, "Lbl_PAIRS");
            case 1: 
                return NbBundle.getMessage(SummaryIndexAnalyzer.class, "Lbl_TRIPLETS");
            case 2: 
                return NbBundle.getMessage(SummaryIndexAnalyzer.class, "Lbl_QUADS");
            case 3: 
                return NbBundle.getMessage(SummaryIndexAnalyzer.class, "Lbl_PENTADS");
        }
        // Indices outside 0 to 3 are logged and get the bundle entry for the error key.
        Logger.getLogger(SummaryIndexAnalyzer.class.getName()).log(Level.INFO, "Invalid property index: "+propertyIndex);
        return NbBundle.getMessage(SummaryIndexAnalyzer.class, "<ERR>");
    }

    /**
     * Trace with 3,4,9,10,11,20: pairs count 1 (3,4), triplets 1 (9,10,11), quads and pentads 0.
     */
    protected void index(TicketNumbers tn) throws IOException {
        int size = tn.getMainNumberCount();
        for (int propIndex = 0; propIndex < propCount; propIndex++){
            int comboSize = propIndex+2;
            int count = 0;
            // i stops at the last start position where a run of comboSize still fits.
            for (int i = 0; i < size-(comboSize-1); i++) {
                if (!tn.isMaskedAt(i)) {
                    int num = tn.getNumberAt(i);
                    boolean isConsecutive = true;

                    for (int j = i+1; j < i+comboSize; j++){
                        if (num+(j-i) != tn.getNumberAt(j)) {
                            isConsecutive = false;
                            break;
                        }
                    }

                    // Only the last start position has no element after the run to check.
                    if (i != size-comboSize) {
                        isConsecutive &= tn.getNumberAt(i+comboSize-1)+1 != tn.getNumberAt(i+comboSize);   
                    }
                    // A predecessor one below the run start means the run belongs to a longer one
                    // and is skipped.
                    if (i > 0) {
                        isConsecutive  &= tn.getNumberAt(i-1)+1 != tn.getNumberAt(i);
                    } 

                    if (isConsecutive){
                        count++;
                    }
                }
            }//for - combos
            // The count is the value index, so it stays within getPropertySize for this property.
            addIndex(propIndex, count);
        }//for         
    }

    protected IndexTranslator createTranslator(int propertyIndex) throws IOException {
        return new IndexTranslatorImpl(getPropertyLabel(propertyIndex));
    }

    private static class IndexTranslatorImpl extends IndexTranslator {

        public IndexTranslatorImpl(String label) {
            super(label);
        }

        public Comparable index2value(int valueIndex) {
            return new CountValue(valueIndex);
        }
    }
    
    private static class CountValue implements Comparable {
        private final int count;
        
        public CountValue(int count) {
            this.count = count;
        }
        
        /**
         * Orders by count; any object that is not a CountValue compares as smaller than this one.
         */
        public int compareTo(Object o) {
            if (o instanceof CountValue) {
                return this.count - ((CountValue)o).count;
            } else {
                return 1;        
            }
        }
        
        @Override
        public String toString() {
            return count+" x";
        }        
    }
}
