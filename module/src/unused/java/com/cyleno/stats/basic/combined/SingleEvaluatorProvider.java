package com.cyleno.stats.basic.combined;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.serialization.api.Serialization;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.openide.util.lookup.Lookups;

/** This class provides information about a basic {@link IndexEvaluator}
 * for use in controls such as combo boxes.
 */
class SingleEvaluatorProvider {
    /**
     * An evaluator is identified by its factory and its position in createEvaluators, so the
     * factory must return evaluators in the same order every time.
     */
    private final EvaluatorFactory factory;
    private final int index;
    private final String displayName;

    public SingleEvaluatorProvider(EvaluatorFactory f, int index, String displayName) {
        this.factory = f;
        this.index = index;
        this.displayName = displayName;
    }

    /** This creates array containing objects describing the basic evaluators
     * that are available on the platform.
     * @return The array (never null, might be empty).
     */
    public static SingleEvaluatorProvider[] list() {
        ArrayList<SingleEvaluatorProvider> res = new ArrayList<SingleEvaluatorProvider>();
        // Evaluators are offered for the current lottery's winning-number ticket config.
        TicketConfig config = Lottery.getCurrent().getWinningNumbers().getTicketConfig();
        for(EvaluatorFactory f : Lookups.forPath("Statistics/Evaluators").lookupAll(EvaluatorFactory.class)) {
            if(f instanceof CombinedIndexEvaluatorFactory) { // No "combinations of combinations" !!!
                continue;
            }
            if(!f.isSupported(config)) {
                continue;
            }
            Evaluator[] evals = f.createEvaluators(config);
            for(int i=0; i<evals.length; i++) {
                if((Object)evals[i] instanceof IndexEvaluator) {
                    // i is the position among all evaluators of the factory, not among index
                    // evaluators only, so later lookups can use it directly.
                    res.add(new SingleEvaluatorProvider(f, i, evals[i].getDisplayName()));
                }
            }
        }
        // Sorted by display name using the default locale's collation.
        Collections.sort(res, new Comparator<SingleEvaluatorProvider>(){
            public int compare(SingleEvaluatorProvider o1, SingleEvaluatorProvider o2) {
                return Collator.getInstance().compare(o1.displayName, o2.displayName);
            }
        });
        return res.toArray(new SingleEvaluatorProvider[res.size()]);
    }

    @Override
    public String toString() {
        return displayName;
    }

    /** This tests whether this object refers to a valid basic evaluator (but no
     * check is made whether it is supported for the current configuration).
     * @return True if valid, false if not.
     */
    boolean isValid() {
        // A factory that Serialization reports as a substitute counts as invalid, and so does a
        // negative index.
        if(Serialization.isSubstitute(factory)) {
            return false;
        }
        if(index<0) {
            return false;
        }
        return true;
    }

    /** This tests whether the evaluator is supported for the given ticket
     * configuration.
     *
     * @param config The ticket configuration.
     * @return True if supported, false if not.
     */
    boolean isSupported(TicketConfig config) {
        // The evaluators are rebuilt for this config because their number and types may differ
        // between configs.
        if(!factory.isSupported(config)) {
            return false;
        }
        Evaluator[] evals = factory.createEvaluators(config);
        if(index>=evals.length) {
            return false;
        }
        if(!((Object)evals[index] instanceof IndexEvaluator)) {
            return false;
        }
        return true;
    }

    /** This creates an index evaluator that is configured according to this.
     *
     * @param config The ticket configuration.
     * @return The evaluator. (May return null in case of an error).
     */
    IndexEvaluator createEvaluator(TicketConfig config) {
        // The index must be non-negative, which isValid checks. This returns null if the index is
        // past the end or the evaluator there is not an IndexEvaluator.
        Evaluator[] evals = factory.createEvaluators(config);
        Evaluator e = null;
        if(index<evals.length) {
            e = evals[index];
            if((Object)e instanceof IndexEvaluator) {
                return (IndexEvaluator)(Object)e;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SingleEvaluatorProvider other = (SingleEvaluatorProvider) obj;
        if (this.factory != other.factory && (this.factory == null || !this.factory.equals(other.factory))) {
            return false;
        }
        if (this.index != other.index) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal providers hash alike.
        int hash = 3;
        hash = 23 * hash + (this.factory != null ? this.factory.hashCode() : 0);
        hash = 23 * hash + this.index;
        return hash;
    }
    

}
