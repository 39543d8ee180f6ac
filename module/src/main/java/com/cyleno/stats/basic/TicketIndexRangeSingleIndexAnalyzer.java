/*
 * Sorts fully specified tickets into buckets of consecutive ticket indices, RANGE (100000) indices
 * per bucket, and counts one bucket per ticket. The constructor gets the bucket count by
 * ceiling-dividing the maximum index from TicketIndexCalculator by RANGE. index skips any ticket
 * with a masked main number, and any bucket at or past that count. The nested translator labels
 * bucket k with its upper bound (k+1)*RANGE.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.api.SingleIndexAnalyzer;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.support.TicketIndexCalculator;

import java.io.IOException;

import org.openide.util.NbBundle;

class TicketIndexRangeSingleIndexAnalyzer extends SingleIndexAnalyzer {

    static final int RANGE = 100000;

    private final TicketIndexCalculator indexer;
    private final int propSize;

    public TicketIndexRangeSingleIndexAnalyzer( IndexAnalyzerFactory factory,TicketConfig config ) {
        super( factory,config );
        this.indexer = TicketIndexCalculator.create( config );
        // Ceiling division, so a partial last bucket still counts: a maximum index of 250000 gives
        // 2 with remainder 50000, so 3 buckets.
        long size = ( TicketIndexCalculator.getMaxIndex( config ) / RANGE );
        if( TicketIndexCalculator.getMaxIndex( config ) % RANGE > 0 ) {
            ++size;
        }
        // The cast to int holds because the factory's isSupported accepts only counts below
        // Integer.MAX_VALUE.
        this.propSize = (int)size;
    }

    protected int getPropertySize() {
        return propSize;
    }

    protected int getValuesPerTicket() {
        return 1;
    }

    protected IndexTranslator createTranslator() throws IOException {
        return new IndexTranslatorImpl();
    }

    protected void index( TicketNumbers tn ) throws IOException {
        // only fully specified tickets have an index
        for( int i = 0, size = tn.getMainNumberCount(); i < size; ++i ) {
            if( tn.isMaskedAt(i)) {
                return;
            }
        }
        final long ticketIndex = indexer.toIndex( tn );
        // Integer division picks the bucket: ticket index 123456 falls in bucket 1.
        final int propIndex = (int)(ticketIndex / RANGE);
        // Indices past the last bucket are dropped rather than passed to addIndex.
        if( propIndex < propSize ) {
            addIndex( propIndex );
        }
    }
    
    private static class IndexTranslatorImpl extends IndexTranslator {
        private final PresentationHints hints = PresentationHints.create();
    
        public IndexTranslatorImpl() {
            super( NbBundle.getMessage( TicketIndexRangeSingleIndexAnalyzer.class, "LBL_TicketIndexRangeSingleIndexAnalyzerFactoryTitle" ));
        }

        public Comparable index2value( int valueIndex ) {
            // Bucket 1 is shown as 200000, the exclusive upper end of its range.
            return (valueIndex + 1) * RANGE;
        }

        public PresentationHints getPresentationHints() {
            return hints;
        }
    }
}
