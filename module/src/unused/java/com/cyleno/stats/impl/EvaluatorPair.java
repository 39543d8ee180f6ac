/*
 * Pairs an evaluator for package tickets with one for the current lottery's winning numbers; both
 * come from the same factory and are of one requested type. createPairs builds the evaluators for
 * both configs and matches them by display name. A pair cannot be changed after it is built, and
 * it compares and hashes by both of its evaluators.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A pair of evaluator instances to translate package numbers and winning numbers
 * to values of the same range.
 */
public final class EvaluatorPair<T extends Evaluator> {
    private final T pkgEvaluator;
    private final T wnEvaluator;
    
    
    
    /**
     * Creates a new instance of <code>EvaluatorPair</code>.
     */
    private EvaluatorPair(T pkgEvaluator, T wnEvaluator) {
        assert null != pkgEvaluator;
        assert null != wnEvaluator;
        this.pkgEvaluator = pkgEvaluator;
        this.wnEvaluator = wnEvaluator;
    }
    
    /**
     * Creates pairs of evaluators (of the given type) for the given base factory.
     */
    public static <T extends Evaluator> List<EvaluatorPair<T>> createPairs(
            EvaluatorFactory factory, TicketConfig config, Class<T> klazz) {
        TicketConfig wnConfig = Lottery.getCurrent().getWinningNumbers().getTicketConfig();
        // Both configs must be supported; if either one is not, the result is an immutable empty
        // list.
        if (factory.isSupported(config) && factory.isSupported(wnConfig)) {
            Evaluator[] pkgEvals = factory.createEvaluators(config);
            Evaluator[] wnEvals = factory.createEvaluators(wnConfig);
            List<EvaluatorPair<T>> res = new ArrayList<EvaluatorPair<T>>(pkgEvals.length);
            // Result order follows the package evaluators, and one with no same-named
            // winning-numbers evaluator of the type is left out. For example, package [A "Sum", B
            // "Odd"] and winning numbers [C "Odd", D "Sum"] give [(A, D), (B, C)].
            for (int i = 0; i < pkgEvals.length; i++) {
                Evaluator e = pkgEvals[i];
                if (klazz.isInstance(e)) {
                    // The search covers all winning-numbers evaluators; the first one with the
                    // same display name is paired.
                    for (int j = 0; j < wnEvals.length; j++) {
                        Evaluator wnEval = wnEvals[j];
                        if (klazz.isInstance(wnEval) &&
                            e.getDisplayName().equals(wnEval.getDisplayName())) {
                            // The unchecked casts hold because both evaluators passed
                            // klazz.isInstance just above.
                            EvaluatorPair<T> pair = new EvaluatorPair<T>((T) e, (T) wnEval);
                            res.add(pair);
                            break;
                        }
                    }
                }
            }
            return res;
        } else {
            return Collections.emptyList();
        }
    }
    
    public T getPkgEvaluator() {
        return pkgEvaluator;
    }
    
    public T getWnEvaluator() {
        return wnEvaluator;
    }
    
    @Override
    public String toString() {
        // Shows the package evaluator's name, which createPairs made equal to the winning-numbers
        // evaluator's name.
        return pkgEvaluator.getDisplayName();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EvaluatorPair<T> other = (EvaluatorPair<T>) obj;
        if (this.pkgEvaluator != other.pkgEvaluator &&
            (this.pkgEvaluator == null || !this.pkgEvaluator.equals(other.pkgEvaluator))) {
            return false;
        }
        if (this.wnEvaluator != other.wnEvaluator &&
                (this.wnEvaluator == null ||
                !this.wnEvaluator.equals(other.wnEvaluator))) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // With evaluator hash codes h1 and h2 this gives 19 * (19 * 5 + h1) + h2, that is 1805 +
        // 19 * h1 + h2. It uses the same two fields as equals, so equal pairs hash alike.
        int hash = 5;
        hash = 19 * hash + (this.pkgEvaluator != null ? this.pkgEvaluator.hashCode() : 0);
        hash = 19 * hash + (this.wnEvaluator != null ? this.wnEvaluator.hashCode() : 0);
        return hash;
    }
}
