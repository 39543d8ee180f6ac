/*
 * Creates one digit-sum evaluator for each main-number position. It is offered either as an
 * evaluator factory or, wrapped by EvaluatorAnalyzerFactory.create, as an analyzer factory. Each
 * static method builds a new instance through the private constructor.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class DigitsSumIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator>
{

    private DigitsSumIndexEvaluatorFactory()
    {
        super(NbBundle.getMessage(DigitsSumIndexEvaluatorFactory.class, "LBL_DigitsSumIndexEvaluatorFactory"),
                NbBundle.getMessage(DigitsSumIndexEvaluatorFactory.class, "Descr_DigitsSumIndexEvaluatorFactory"),
                new HelpCtx("com.cyleno.stats.basic.positional.DigitsSumIndexEvaluatorFactory")); //NOI18N
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config)
    {
        // Position i goes to evaluator i, one for each configured main number.
        IndexEvaluator[] res = new IndexEvaluator[config.getMainNumberCount()];

        for (int i = 0; i < res.length; i++)
        {
            res[i] = new DigitsSumIndexEvaluator(this, config, i);
        }

        return res;
    }

    @Override
    public boolean isSupported(TicketConfig config)
    {
        // Limited to maximums from 10 to 99, so numbers have at most two digits and their digit
        // sums stay within the evaluator's 19 slots.
        return config.getMaxNumber() > 9 && config.getMaxNumber() < 100;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory()
    {
        return new DigitsSumIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory()
    {
        return EvaluatorAnalyzerFactory.create(new DigitsSumIndexEvaluatorFactory());
    }



}
