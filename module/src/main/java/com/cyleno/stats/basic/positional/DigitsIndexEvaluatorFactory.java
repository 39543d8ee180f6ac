/*
 * Creates per-position digit evaluators, one for each main number, for either the first (tens) or
 * the last (units) digit. The digit choice is fixed when the factory is built. Static methods
 * expose each variant as an evaluator factory, or wrap a new instance in an analyzer factory
 * through EvaluatorAnalyzerFactory.create.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class DigitsIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator>
{

    /**
     * Passed unchanged to every evaluator; true selects the tens digit.
     */
    private final boolean firstDigit;

    private DigitsIndexEvaluatorFactory(boolean firstDigit)
    {
        super(
                NbBundle.getMessage(DigitsIndexEvaluatorFactory.class, firstDigit ? "LBL_FirstDigitsIndexEvaluatorFactory" : "LBL_LastDigitsIndexEvaluatorFactory"),
                NbBundle.getMessage(DigitsIndexEvaluatorFactory.class, firstDigit ? "Descr_FirstDigitsIndexEvaluatorFactory" : "Descr_LastDigitsIndexEvaluatorFactory"),
                new HelpCtx("com.cyleno.stats.basic.positional.DigitsIndexEvaluatorFactory")); //NOI18N

        this.firstDigit = firstDigit;
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config)
    {
        // Evaluator i covers ticket position i, so the array length equals the configured
        // main-number count.
        IndexEvaluator[] res = new IndexEvaluator[config.getMainNumberCount()];

        for (int i = 0; i < res.length; i++)
        {
            res[i] = new DigitsIndexEvaluator(this, config, firstDigit, i);
        }

        return res;
    }

    @Override
    public boolean isSupported(TicketConfig config)
    {
        // Requires a maximum from 10 to 99. Numbers then have at most two digits, so the tens
        // digit stays within 0 to 9 and fits the evaluators' ten slots. A maximum of 9 or less
        // would make the first digit 0 for every number.
        return config.getMaxNumber() > 9 && config.getMaxNumber() < 100;
    }

    public static EvaluatorFactory<IndexEvaluator> createFirstDigitEvaluatorFactory()
    {
        return new DigitsIndexEvaluatorFactory(true);
    }

    public static EvaluatorFactory<IndexEvaluator> createLastDigitEvaluatorFactory()
    {
        return new DigitsIndexEvaluatorFactory(false);
    }

    public static IndexAnalyzerFactory createFirstDigitAnalyzerFactory()
    {
        // Each analyzer factory wraps its own new factory instance.
        return EvaluatorAnalyzerFactory.create(new DigitsIndexEvaluatorFactory(true));
    }

    public static IndexAnalyzerFactory createLastDigitAnalyzerFactory()
    {
        return EvaluatorAnalyzerFactory.create(new DigitsIndexEvaluatorFactory(false));
    }



}
