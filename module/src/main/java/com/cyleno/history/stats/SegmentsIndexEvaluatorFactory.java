/*
 * Builds one SegmentsIndexEvaluator per history level. All of them share one SegmentIndexer, the
 * list of every segment combination, the settings and a package-filtering flag, each computed once
 * per call. The constructor is private, so the factory comes only from createEvaluatorFactory.
 * isSupported accepts every config.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.history.api.SegmentDistribution;
import com.cyleno.history.api.Settings;
import com.cyleno.history.impl.SegmentIndexer;
import com.cyleno.history.impl.TicketNumberTranslator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class SegmentsIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator>
{
    private SegmentsIndexEvaluatorFactory()
    {
        super(NbBundle.getMessage(SegmentsIndexEvaluatorFactory.class, "LBL_SegmentsIndexEvaluatorFactory"),
             NbBundle.getMessage(SegmentsIndexEvaluatorFactory.class, "Descr_SegmentsIndexEvaluatorFactory"),
                      new HelpCtx(SegmentsIndexEvaluatorFactory.class));
    }

    @Override
    public IndexEvaluator[] createEvaluators( TicketConfig config )
    {
        Settings settings = Settings.getCurrent();
        // The indexer is tied to the current settings and to a number translator built for this
        // config.
        SegmentIndexer indexer = 
                SegmentIndexer.get(settings, TicketNumberTranslator.create(config) );
        // Fetched once and shared by every evaluator, rather than being recomputed per level.
        List<? extends SegmentDistribution> allSegments = indexer.getAllSegmentCombinations();
        // True only when the current lottery's main number count equals the config's. For example,
        // 6 and 6 gives true, while 6 against 5 gives false.
        boolean supportsPackageFiltering = Lottery.getCurrent().getTicketConfig().getMainNumberCount() == config.getMainNumberCount();
        // Exactly depth evaluators, one per level 0 to depth-1, with no extra slot here.
        IndexEvaluator[] res = new IndexEvaluator[settings.getDepth()];
        for( int i=0; i < res.length; i++ ) {
            res[i] = new SegmentsIndexEvaluator(this, config, i, settings, indexer, allSegments, supportsPackageFiltering);
        }
        return res;
    }

    public boolean isSupported( TicketConfig config )
    {
        return true;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory()
    {
        return new SegmentsIndexEvaluatorFactory();
    }
    
}
