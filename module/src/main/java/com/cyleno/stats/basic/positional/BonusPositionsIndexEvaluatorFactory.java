/*
 * Builds one bonus-position index evaluator for each bonus number of a ticket configuration. It
 * reports itself as supported only when the configuration has at least one bonus number. The
 * private constructor supplies the label, description and help context, and callers get instances
 * through createEvaluatorFactory.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class BonusPositionsIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator>
{

    private BonusPositionsIndexEvaluatorFactory()
    {
        super(
                NbBundle.getMessage(BonusPositionsIndexEvaluatorFactory.class, "LBL_BonusPositionsIndexEvaluatorFactory"),
                NbBundle.getMessage(BonusPositionsIndexEvaluatorFactory.class, "Descr_BonusPositionsIndexEvaluatorFactory"), //NOI18N
                new HelpCtx("com.cyleno.stats.basic.positional.BonusPositionsIndexEvaluatorFactory")); //NOI18N
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config)
    {
        // Each evaluator receives its zero-based bonus position i; with no bonus numbers the array
        // is empty.
        IndexEvaluator[] res = new IndexEvaluator[config.getBonusNumberCount()];

        for (int i = 0; i < res.length; i++)
        {
            res[i] = new BonusPositionsIndexEvaluator(this, config, i);
        }

        return res;
    }

    /**
     * at least one bonus number is required
     */
    @Override
    public boolean isSupported(TicketConfig config)
    {
        return config.getBonusNumberCount() > 0;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory()
    {
        return new BonusPositionsIndexEvaluatorFactory();
    }

}
