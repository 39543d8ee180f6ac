package com.cyleno.stats.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The EvaluatorPair class bundles a pair of Evaluators: One used for comparing the
 * ticket values with the package values and one used for comparing the
 * ticket values with the winning values.
 * 
 */
public final class EvaluatorPair <T extends Evaluator> {

    private final T pkgEvaluator;
    private final T wnEvaluator;
    
    private EvaluatorPair(T pkgEvaluator, T wnEvaluator) {
        assert null != pkgEvaluator;
        assert null != wnEvaluator;
        this.pkgEvaluator = pkgEvaluator;
        this.wnEvaluator = wnEvaluator;
    }
    
    
    /**
     * Creates all supported pairs of evaluators for the specified factory implementation.
     * @param factory the Factory used to collect the evaluators.
     * @param config the TicketConfig used to determine if a factory is supported.
     * @param wnConfig a separate TicketConfig to determine if a factory is supported for winning numbers.
     * @param klazz the specific EvaluatorImplementation to be collected.
     * @return a List of pairs of evaluators.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Evaluator> List<EvaluatorPair<T>> createPairs(EvaluatorFactory factory, 
        TicketConfig config, TicketConfig wnConfig, Class<T> klazz) 
    {
        // Both configs must be supported. Otherwise the result is an empty, immutable list.
        if (!factory.isSupported(config) || !factory.isSupported(wnConfig)) {
            return Collections.emptyList();
        }
        Evaluator[] pkgEvals = factory.createEvaluators(config);
        Evaluator[] wnEvals = factory.createEvaluators(wnConfig);
        // The capacity is only a hint. The list may end up shorter or longer.
        List<EvaluatorPair<T>> res = new ArrayList<EvaluatorPair<T>>(pkgEvals.length);
        for (int i = 0; i < pkgEvals.length; i++) {
            Evaluator e = pkgEvals[i];
            // Pairs are matched by type and equal display name. If display names repeat, one
            // package evaluator can pair with several winning-number evaluators.
            if (klazz.isInstance(e)) {
                for (int j = 0; j < wnEvals.length; j++) {
                   Evaluator wnEval = wnEvals[j];
                   if (klazz.isInstance(wnEval) && e.getDisplayName().equals(wnEval.getDisplayName())) {
                       // The unchecked casts hold because both evaluators passed klazz.isInstance.
                       EvaluatorPair<T> pair = new EvaluatorPair<T>((T) e, (T) wnEval);
                       res.add(pair);
                   }
                }
            }
        }
        return res;
    }
        
    
    public T getPkgEvaluator() {
        return pkgEvaluator;
    }

    public T getWnEvaluator() {
        return wnEvaluator;
    }
  
 
    @Override
    public String toString() {
        // For pairs built by createPairs, this equals the winning-number evaluator's display name.
        return pkgEvaluator.getDisplayName();
    }

    /**
     * Two pairs are equal when both evaluators are equal. The getClass check excludes other types.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EvaluatorPair<T> other = (EvaluatorPair<T>) obj;
        if (this.pkgEvaluator != other.pkgEvaluator && (this.pkgEvaluator == null || !this.pkgEvaluator.equals(other.pkgEvaluator))) {
            return false;
        }
        if (this.wnEvaluator != other.wnEvaluator && (this.wnEvaluator == null || !this.wnEvaluator.equals(other.wnEvaluator))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal pairs get equal hashes.
        int hash = 5;
        hash = 19 * hash + (this.pkgEvaluator != null ? this.pkgEvaluator.hashCode() : 0);
        hash = 19 * hash + (this.wnEvaluator != null ? this.wnEvaluator.hashCode() : 0);
        return hash;
    }
    
    
    
}
