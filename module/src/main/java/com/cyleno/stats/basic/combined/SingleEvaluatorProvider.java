/*
 * Identifies one index evaluator as a pair: an evaluator factory plus a position in the array that
 * factory creates for a ticket config. `list()` gathers every such pair from the registered
 * factories into a choice list sorted by display name, with `EMPTY` as the first choice.
 * `isSupported` and `createEvaluator` rebuild the array for a given config and check that the
 * stored position still holds an `IndexEvaluator`. Equality and hashing use only the factory and
 * the index, never the display name.
 */
package com.cyleno.stats.basic.combined;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.serialization.api.Serialization;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

class SingleEvaluatorProvider {
    private final EvaluatorFactory factory;
    private final int index;
    private final String displayName;

    public SingleEvaluatorProvider(EvaluatorFactory f, int index, String displayName) {
        this.factory = f;
        this.index = index;
        this.displayName = displayName;
    }

    /**
     * Combined-index factories are skipped, so a combination can never pick another combination.
     * Factories that do not support the current draw config are skipped too.
     */
    public static SingleEvaluatorProvider[] list() {
        ArrayList<SingleEvaluatorProvider> res = new ArrayList<SingleEvaluatorProvider> ();
        TicketConfig config = Lottery.getCurrent().getDrawConfig();
        for (EvaluatorFactory f : Lookups.forPath("Statistics/Evaluators").lookupAll (EvaluatorFactory.class)) {
            if (f instanceof CombinedIndexEvaluatorFactory) continue;
            if (!f.isSupported(config)) continue;
            Evaluator[] evals = f.createEvaluators(config);
            EvaluatorFactory snapshot = null;
            for (int i = 0; i < evals.length; i++) {
                if (evals[i] instanceof IndexEvaluator) {
                    // The snapshot is made lazily and at most once per factory. All providers from
                    // one factory share it, and it is only made for factories that yield an index
                    // evaluator.
                    if (null == snapshot) snapshot = createSnapshot (f);
                    res.add (new SingleEvaluatorProvider (snapshot, i, evals[i].getDisplayName()));
                }
            }
        }
        Collections.sort(res, new Comparator<SingleEvaluatorProvider> () {
            public int compare(SingleEvaluatorProvider o1, SingleEvaluatorProvider o2) {
                return Collator.getInstance ().compare (o1.displayName, o2.displayName);
            }
        });
        // `EMPTY` is added after sorting, so it always stays at index 0.
        res.add (0, EMPTY);
        return res.toArray (new SingleEvaluatorProvider[res.size ()]);
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Returns false when `Serialization.isSubstitute` reports the factory as a substitute, or when
     * the index is negative.
     */
    boolean isValid() {
        if (Serialization.isSubstitute (factory)) return false;
        if (index < 0) return false;
        return true;
    }

    boolean isSupported(TicketConfig config) {
        // `EMPTY` has a null factory, so it is never supported.
        if (null == factory || ! factory.isSupported (config)) return false;
        Evaluator[] evals = factory.createEvaluators(config);
        if (index >= evals.length) return false;
        if (! (evals[index] instanceof IndexEvaluator)) return false;
        return true;
    }

    /**
     * Returns null when the array created for this config is shorter than the stored index, or
     * when that slot is not an `IndexEvaluator`.
     */
    IndexEvaluator createEvaluator(TicketConfig config) {
        Evaluator[] evals = factory.createEvaluators(config);
        Evaluator e = null;
        if (index < evals.length) {
            e = evals[index];
            if (e instanceof IndexEvaluator)
                return (IndexEvaluator) e;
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
        // Uses the same fields as `equals`. For example, `EMPTY` (null factory, index 0) hashes to
        // 23·3 = 69, then 23·69 + 0 = 1587.
        int hash = 3;
        hash = 23 * hash + (this.factory != null ? this.factory.hashCode() : 0);
        hash = 23 * hash + this.index;
        return hash;
    }
    static final SingleEvaluatorProvider EMPTY = new SingleEvaluatorProvider (null, 0, NbBundle.getMessage(SingleEvaluatorProvider.class, "NONE"));

    /**
     * Loads `HistoryEvaluatorFactory` by name through the default lookup's class loader. Factories
     * that are not instances of it are returned unchanged. For instances, its declared no-argument
     * `createSnapshot` is called by reflection. `ThreadDeath` is rethrown, while any other failure
     * is logged at INFO and the original factory is returned.
     */
    private static EvaluatorFactory createSnapshot(EvaluatorFactory factory) {
        try {
            ClassLoader cl = Lookup.getDefault().lookup(ClassLoader.class);
            Class klazz = cl.loadClass ("com.cyleno.history.api.HistoryEvaluatorFactory");
            if (!klazz.isAssignableFrom (factory.getClass())) return factory;
            Method m = klazz.getDeclaredMethod ("createSnapshot"); // NOI18N
            m.setAccessible (true);
            return (EvaluatorFactory) m.invoke (factory);
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable e) {
            Logger.getLogger (SingleEvaluatorProvider.class.getName()).log(Level.INFO, "Error while creating evaluator factory snapshot.", e); // NOI18N
        }
        return factory;
    }
}
