/*
 * Produces one draw-range evaluator for each main-number position. It is offered only for
 * configurations with a single main pool, whose one minimum and maximum the evaluators use as
 * their outer range ends. Static methods return a new factory or wrap a new one in an analyzer
 * factory.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class DrawRangeIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator>
{

    private DrawRangeIndexEvaluatorFactory()
    {
        super(
                NbBundle.getMessage(DrawRangeIndexEvaluatorFactory.class, "LBL_DrawRangeIndexEvaluatorFactory"),
                NbBundle.getMessage(DrawRangeIndexEvaluatorFactory.class, "Descr_DrawRangeIndexEvaluatorFactory"), //NOI18N
                new HelpCtx(DrawRangeIndexEvaluatorFactory.class));
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config)
    {
        IndexEvaluator[] res = new IndexEvaluator[config.getMainNumberCount()];

        for (int i = 0; i < res.length; i++)
        {
            // Evaluator i measures the range at ticket position i.
            res[i] = new DrawRangeIndexEvaluator(this, config, i);
        }

        return res;
    }

    @Override
    public boolean isSupported(TicketConfig config)
    {
        return config.isSingleMainPool();
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory()
    {
        return new DrawRangeIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory()
    {
        return EvaluatorAnalyzerFactory.create(new DrawRangeIndexEvaluatorFactory());
    }

}
