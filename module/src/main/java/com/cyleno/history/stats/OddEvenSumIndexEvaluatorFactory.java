/*
 * Supplies a single OddEvenSumIndexEvaluator whose index size is the current settings depth plus
 * one. The constructor is private, so the factory is obtained through createEvaluatorFactory.
 * isSupported accepts every config.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.history.api.Settings;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class OddEvenSumIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator>
{
    private OddEvenSumIndexEvaluatorFactory()
    {
        super(NbBundle.getMessage(OddEvenSumIndexEvaluatorFactory.class, "LBL_OddEvenSumIndexEvaluatorFactory"),
             NbBundle.getMessage(OddEvenSumIndexEvaluatorFactory.class, "Descr_OddEvenSumIndexEvaluatorFactory"),
                      new HelpCtx(OddEvenSumIndexEvaluatorFactory.class));
    }

    @Override
    public IndexEvaluator[] createEvaluators( TicketConfig config )
    {
        // With depth 4, for example, the evaluator gets 5 index buckets.
        int indexSize = getIndexSize(config);
        return new IndexEvaluator[]{
            new OddEvenSumIndexEvaluator(this, config, indexSize)
        };
    }

    public boolean isSupported( TicketConfig config )
    {
        return true;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory()
    {
        return new OddEvenSumIndexEvaluatorFactory();
    }
    
    private int getIndexSize(TicketConfig config) {
        // The config argument is ignored; only the current settings depth matters.
        return Settings.getCurrent().getDepth() + 1;
    }
    
}
