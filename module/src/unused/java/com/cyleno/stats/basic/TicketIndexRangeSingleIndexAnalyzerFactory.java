/*
 * Registers the ticket index range analyzer and decides when it applies. isSupported repeats the
 * analyzer's ceiling division of the maximum ticket index by RANGE. It accepts configs that yield
 * at least two buckets and fewer than Integer.MAX_VALUE, so the analyzer's int cast holds.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.ui.support.TicketIndexCalculator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class TicketIndexRangeSingleIndexAnalyzerFactory extends IndexAnalyzerFactory {
    
    public TicketIndexRangeSingleIndexAnalyzerFactory() {
        super(NbBundle.getMessage(TicketIndexRangeSingleIndexAnalyzerFactory.class,"LBL_TicketIndexRangeSingleIndexAnalyzerFactory"), //NOI18N
              NbBundle.getMessage(TicketIndexRangeSingleIndexAnalyzerFactory.class,"Descr_TicketIndexRangeSingleIndexAnalyzerFactory"), //NOI18N
              new HelpCtx(TicketIndexRangeSingleIndexAnalyzerFactory.class));
    }        

    @Override
    public IndexAnalyzer createAnalyzer( TicketConfig config ) {
        return new TicketIndexRangeSingleIndexAnalyzer(this,config);
    }

    @Override
    public boolean isSupported( TicketConfig config ) {
        // A maximum index of 150000 yields 2 buckets and is accepted; exactly 100000 yields 1 and
        // is rejected.
        long propSize = ( TicketIndexCalculator.getMaxIndex( config ) / TicketIndexRangeSingleIndexAnalyzer.RANGE );
        if( TicketIndexCalculator.getMaxIndex( config ) % TicketIndexRangeSingleIndexAnalyzer.RANGE > 0 ) {
            ++propSize;
        }
        return ( propSize >= 2 ) && ( propSize < Integer.MAX_VALUE );
    }
}
