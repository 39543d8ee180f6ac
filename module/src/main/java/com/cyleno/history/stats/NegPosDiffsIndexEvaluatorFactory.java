/*
 * Supplies two evaluators over the same history sums: one counts levels whose sum fell and one
 * counts levels whose sum rose. Both get an index size of the configured depth plus one. The
 * constructor is private, so instances come only from createEvaluatorFactory. isSupported accepts
 * every config.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.history.api.Settings;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class NegPosDiffsIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator>
{
    private NegPosDiffsIndexEvaluatorFactory()
    {
        super(NbBundle.getMessage(NegPosDiffsIndexEvaluatorFactory.class, "LBL_NegPosDiffsIndexEvaluatorFactory"),
             NbBundle.getMessage(NegPosDiffsIndexEvaluatorFactory.class, "Descr_NegPosDiffsIndexEvaluatorFactory"),
                      new HelpCtx(NegPosDiffsIndexEvaluatorFactory.class));
    }

    @Override
    public IndexEvaluator[] createEvaluators( TicketConfig config )
    {
        // Counts range from 0 to depth inclusive. For example, depth 3 needs 4 buckets, for counts
        // 0, 1, 2 and 3.
        int indexSize = getIndexSize(config);
        return new IndexEvaluator[]{
            new NegPosDiffsIndexEvaluator(this, config, indexSize, true),
            new NegPosDiffsIndexEvaluator(this, config, indexSize, false)
        };
    }

    public boolean isSupported( TicketConfig config )
    {
        return true;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory()
    {
        return new NegPosDiffsIndexEvaluatorFactory();
    }
    
    private int getIndexSize(TicketConfig config) {
        // The config argument is ignored; the size depends only on the current settings.
        return Settings.getCurrent().getDepth() + 1;
    }
    
}
