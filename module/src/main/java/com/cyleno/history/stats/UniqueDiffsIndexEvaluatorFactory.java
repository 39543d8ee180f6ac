/*
 * Supplies a single UniqueDiffsIndexEvaluator with an index size of the current settings depth
 * plus one. The constructor is private, so the factory is obtained through createEvaluatorFactory.
 * isSupported accepts every config.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.history.api.Settings;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class UniqueDiffsIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator>
{
    private UniqueDiffsIndexEvaluatorFactory()
    {
        super(NbBundle.getMessage(UniqueDiffsIndexEvaluatorFactory.class, "LBL_UniqueDiffsIndexEvaluatorFactory"),
             NbBundle.getMessage(UniqueDiffsIndexEvaluatorFactory.class, "Descr_UniqueDiffsIndexEvaluatorFactory"),
                      new HelpCtx(UniqueDiffsIndexEvaluatorFactory.class));
    }

    @Override
    public IndexEvaluator[] createEvaluators( TicketConfig config )
    {
        // With depth 2, for example, the evaluator gets 3 index buckets.
        int indexSize = getIndexSize(config);
        return new IndexEvaluator[]{
            new UniqueDiffsIndexEvaluator(this, config, indexSize)
        };
    }

    public boolean isSupported( TicketConfig config )
    {
        return true;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory()
    {
        return new UniqueDiffsIndexEvaluatorFactory();
    }
    
    private int getIndexSize(TicketConfig config) {
        // The config parameter is unused; only the current settings decide the size.
        return Settings.getCurrent().getDepth() + 1;
    }
    
}
