/*
 * Creates one evaluator per main number position that works on either the first or the last digit
 * of the number. The choice is fixed when the factory is built and is passed on to each
 * DigitsIndexEvaluator. The private constructor is reached through four static methods: two return
 * the factory itself, and two wrap a fresh instance with EvaluatorAnalyzerFactory.create. The same
 * flag picks which label and description keys are read from the bundle.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class DigitsIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {
    /**
     * True selects the first digit and false the last one, and the choice holds for the factory's
     * whole lifetime.
     */
    private final boolean firstDigit;
    
    private DigitsIndexEvaluatorFactory(boolean firstDigit) {
        super(NbBundle.getMessage (DigitsIndexEvaluatorFactory.class, firstDigit ?
                    "LBL_FirstDigitsIndexEvaluatorFactory" : "LBL_LastDigitsIndexEvaluatorFactory"),
                NbBundle.getMessage (DigitsIndexEvaluatorFactory.class, firstDigit ?
                    "Descr_FirstDigitsIndexEvaluatorFactory" : "Descr_LastDigitsIndexEvaluatorFactory"),
                new HelpCtx(DigitsIndexEvaluatorFactory.class));
        this.firstDigit = firstDigit;
    }
    
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // There is one evaluator per main number position, so six main numbers give positions 0 to
        // 5.
        IndexEvaluator [] res = new IndexEvaluator[config.getMainNumberCount()];
        for (int i = 0; i < res.length; i++)
            res[i] = new DigitsIndexEvaluator (this, config, firstDigit, i);
        return res;
    }
    
    public boolean isSupported(TicketConfig config) {
        // Only maxima with two digits pass, so a maximum of 49 is supported while a maximum of 9
        // or 100 is not.
        return config.getMaxNumber() > 9 && config.getMaxNumber() < 100;
    }
    
    public static EvaluatorFactory<IndexEvaluator> createFirstDigitEvaluatorFactory () {
        return new DigitsIndexEvaluatorFactory (true);
    }

    public static EvaluatorFactory<IndexEvaluator> createLastDigitEvaluatorFactory () {
        return new DigitsIndexEvaluatorFactory (false);
    }

    public static IndexAnalyzerFactory createFirstDigitAnalyzerFactory () {
        return EvaluatorAnalyzerFactory.create (new DigitsIndexEvaluatorFactory (true));
    }

    public static IndexAnalyzerFactory createLastDigitAnalyzerFactory () {
        return EvaluatorAnalyzerFactory.create (new DigitsIndexEvaluatorFactory (false));
    }}
