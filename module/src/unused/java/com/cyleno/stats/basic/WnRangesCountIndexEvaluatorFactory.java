/*
 * Creates a single WnRangesCountIndexEvaluator whose index size is the main number count plus one.
 * The factory is offered only for configs with a single main pool, and its static methods return
 * it either alone or wrapped by EvaluatorAnalyzerFactory.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class WnRangesCountIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private WnRangesCountIndexEvaluatorFactory() {
        super( 
             NbBundle.getMessage(WnRangesCountIndexEvaluatorFactory.class, "LBL_WnRangesCountIndexEvaluatorFactory" ), //NOI18N
             NbBundle.getMessage(WnRangesCountIndexEvaluatorFactory.class, "Descr_WnRangesCountIndexEvaluatorFactory" ), //NOI18N
             new HelpCtx(WnRangesCountIndexEvaluatorFactory.class )
        );
    }

    public IndexEvaluator[] createEvaluators( TicketConfig config ) {
        final int indexSize = getIndexSize( config );
        return new IndexEvaluator[] {
            new WnRangesCountIndexEvaluator( this,config,indexSize )
        };
    }

    public boolean isSupported( TicketConfig config ) {
        return config.isSingleMainPool();
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new WnRangesCountIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create( new WnRangesCountIndexEvaluatorFactory() );
    }
    
    private int getIndexSize( TicketConfig config ) {
        // Plus one so every count from 0 to the main number count has a slot: 6 main numbers give
        // 7 slots.
        return config.getMainNumberCount() + 1;
    }
}
