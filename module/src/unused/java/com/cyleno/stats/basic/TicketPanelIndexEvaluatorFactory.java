/*
 * Builds index evaluators from the ticket panel layouts that LayoutRepository lists for a config,
 * two per layout. One evaluator is created with true and a bound from the column count, the other
 * with false and a bound from the row count. The factory is offered only when the current
 * lottery's lookup holds a TicketPanelSetup, and createEvaluators throws IllegalStateException if
 * no layout is listed.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.ticketpanel.LayoutRepository;
import com.cyleno.ui.ticketpanel.TicketPanelLayout;
import com.cyleno.ui.ticketpanel.TicketPanelSetup;

import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class TicketPanelIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private TicketPanelIndexEvaluatorFactory() {
        super(
            NbBundle.getMessage( TicketPanelIndexEvaluatorFactory.class,"LBL_TicketPanelIndexEvaluatorFactory" ), //NOI18N
            NbBundle.getMessage( TicketPanelIndexEvaluatorFactory.class,"Descr_TicketPanelIndexEvaluatorFactory" ), //NOI18N
            new HelpCtx( TicketPanelIndexEvaluatorFactory.class )
        );
    }


    public IndexEvaluator[] createEvaluators( TicketConfig config ) {
        final List<TicketPanelLayout> layouts = LayoutRepository.getDefault().list( config );
        if( layouts.isEmpty() ) {
            throw new IllegalStateException( "Ticket panel layout not available." ); //NOI18N
        }
        // one row evaluator and one column evaluator per layout
        final IndexEvaluator[] res = new IndexEvaluator[ layouts.size() * 2 ];
        TicketPanelLayout layout;
        for( int i = 0; i < layouts.size(); ++i ) {
            layout = (TicketPanelLayout) layouts.get( i );
            // Each bound is capped by the main number count: with 7 columns, 10 rows and 6 main
            // numbers, both bounds are 6; with 5 columns rowMax is 5.
            final int rowMax = Math.min( layout.getColumnCount(),config.getMainNumberCount() );
            final int colMax = Math.min( layout.getRowCount(),config.getMainNumberCount() );
            // The true evaluator takes even slot 2i and the false one takes 2i + 1, keeping the
            // evaluators in layout order.
            res[ 2 * i ] = new TicketPanelIndexEvaluator( this,config,true,rowMax,layout );
            res[ 2 * i + 1 ] = new TicketPanelIndexEvaluator( this,config,false,colMax,layout );
        }
        return res;
    }

    public boolean isSupported( TicketConfig config ) {
        // The check looks at the current lottery, not at the config passed in.
        return null != Lottery.getCurrent().getLookup().lookup( TicketPanelSetup.class );
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new TicketPanelIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create( new TicketPanelIndexEvaluatorFactory() );
    }
    
}
