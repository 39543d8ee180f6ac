/*
 * Creates a single evaluator that counts the prime numbers on a ticket, with one index slot for
 * each possible count. Instances come only from the static createEvaluatorFactory and
 * createAnalyzerFactory methods, because the constructor is private.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Counts how many prime numbers was sampled.
 * 
 */
public class PrimeNumbersIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private PrimeNumbersIndexEvaluatorFactory() {
        super(
                NbBundle.getMessage(PrimeNumbersIndexEvaluatorFactory.class, "LBL_PrimeNumbersIndexEvaluatorFactory"),
                NbBundle.getMessage(PrimeNumbersIndexEvaluatorFactory.class, "Descr_PrimeNumbersIndexEvaluatorFactory"),                
                new HelpCtx("com.cyleno.stats.basic.PrimeNumbersIndexEvaluatorFactory")
                );
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        int indexSize = getIndexSize(config);
        return new IndexEvaluator [] {new PrimeNumbersIndexEvaluator(this, config, indexSize)};
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Only configs whose highest number is below 252 are supported; wider number ranges report
        // unsupported.
        return config.getMaxNumber() < 252;
    }
        
    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new PrimeNumbersIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new PrimeNumbersIndexEvaluatorFactory());
    }

    private int getIndexSize(TicketConfig config) {
        // A ticket can hold from 0 up to all of its main numbers as primes, so the index needs
        // mainNumberCount + 1 slots. Example: 6 main numbers give 7 slots.
        return config.getMainNumberCount()+1;
    }
}
