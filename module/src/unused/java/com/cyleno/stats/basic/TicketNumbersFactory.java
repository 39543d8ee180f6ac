/*
 * Counts how often each main number is played. Each unmasked main number becomes a slot equal to
 * the number minus minNumber, within getNumberRange slots. The analyzer is offered only for
 * configs with a single main pool.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.api.SingleIndexAnalyzer;

import java.io.IOException;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class TicketNumbersFactory extends IndexAnalyzerFactory {
    
    public TicketNumbersFactory() {
        super(
            NbBundle.getMessage(TicketNumbersFactory.class,"Analyzer_TICKET_NUMBERS"), //NOI18N
            NbBundle.getMessage(TicketNumbersFactory.class,"Analyzer_Descr_TICKET_NUMBERS"), //NOI18N
            new HelpCtx(TicketNumbersFactory.class)
        );
    }
    
    public boolean isSupported( TicketConfig config ) {
        return config.isSingleMainPool();
    }
    
    public IndexAnalyzer createAnalyzer( TicketConfig config ) {
        return new AnalyzerImpl( this,config );
    }
    
    private static class AnalyzerImpl extends SingleIndexAnalyzer {
        private final int minNumber;
        
        public AnalyzerImpl( TicketNumbersFactory factory,TicketConfig config ) {
            super( factory,config );
            this.minNumber = config.getMinNumber();
        }
        
        protected void index( TicketNumbers tn ) {
            for( int i = 0; i < tn.getMainNumberCount(); ++i ) {
                if( !tn.isMaskedAt( i )) {
                    // The first argument is always 0. The second is the offset from minNumber:
                    // with minNumber 1, the number 1 lands in slot 0 and 49 in slot 48.
                    addIndex( 0,tn.getNumberAt(i) - minNumber );
                }
            }
        }

        protected int getPropertySize() {
            return getTicketConfig().getNumberRange();
        }

        protected int getValuesPerTicket() {
            // A ticket can add up to one value per main number position, fewer when positions are
            // masked.
            return getTicketConfig().getMainNumberCount();
        }
        
        protected IndexTranslator createTranslator() throws IOException {
            // The translator is built from the config under the "main" key, matching the slots
            // produced by index.
            return IndexTranslator.create( 
                NbBundle.getMessage( TicketNumbersFactory.class, "Lbl_MAIN_NUMBER" ), //NOI18N
                getTicketConfig(),
                "main" //NOI18N
            );
        }
    }
}
