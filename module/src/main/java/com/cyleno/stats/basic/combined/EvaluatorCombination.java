/*
 * A named, ordered list of two or more SingleEvaluatorProviders whose evaluators the combined
 * factory merges into one index. list reads the saved combinations from a preferences node of the
 * current lottery and keeps only the valid ones. If none remain, it supplies three built-in pairs
 * instead, and it caches the array through a weak reference. store rewrites that node from scratch
 * and clears the cache, so the next list call reads the new content. Provider order sets digit
 * order in the combined index.
 */
package com.cyleno.stats.basic.combined;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.serialization.api.Serialization;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.stats.basic.LowHighIndexEvaluatorFactory;
import com.cyleno.stats.basic.OddEvenFactory;
import com.cyleno.stats.basic.SumFactory;
import com.cyleno.stats.impl.ApiAccessor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

final class EvaluatorCombination {

    private final String displayName;
    /**
     * Stored negated so that the default false means enabled.
     */
    private boolean disabled = false;
    /**
     * Package-visible so that CustomizerPanel can preselect these providers when editing.
     */
    final SingleEvaluatorProvider[] providers;

    EvaluatorCombination(String displayName, SingleEvaluatorProvider[] providers) {
        Parameters.notEmpty("displayName", displayName);
        // The assertion only runs when assertions are enabled. isValid applies the same
        // two-provider minimum to combinations read back in list.
        assert providers.length > 1;
        this.displayName = displayName;
        this.providers = providers;
    }

    /**
     * The cached array can be reclaimed once no caller holds it, after which list reads the
     * preferences again.
     */
    private static WeakReference<EvaluatorCombination[]> cache;
    public static EvaluatorCombination[] list() {
        // The lock covers only the cache. Loading happens outside it, so two threads may each
        // load, and the cache keeps whichever array is stored last.
        synchronized( EvaluatorCombination.class ) {
            if( null != cache ) {
                EvaluatorCombination[] res = cache.get();
                if( null != res ) {
                    return res;
                }
            }
        }
        Preferences prefs = getPreferences();
        int count = prefs.getInt("count", 0);
        // Room for at least three entries, the number of built-in defaults.
        ArrayList<EvaluatorCombination> res = new ArrayList<EvaluatorCombination>(Math.max(count, 3));
        Serialization serialization = Serialization.getDefault();
        for (int i = 0; i < count; i++) {
            // Entries are keyed "0" to "count-1". Null or invalid entries are dropped silently, so
            // the list can be shorter than count.
            EvaluatorCombination ec = serialization.readObject(EvaluatorCombination.class, prefs, String.valueOf(i));
            if (null != ec && ec.isValid()) {
                res.add(ec);
            }
        }
        // Defaults are used only when no valid entry was loaded. They are returned and cached here
        // but not written to preferences.
        if (res.isEmpty()) {
            EvaluatorFactory oddEvenFactory = OddEvenFactory.createEvaluatorFactory();
            EvaluatorFactory lowHighFactory = LowHighIndexEvaluatorFactory.createEvaluatorFactory();
            EvaluatorFactory sumFactory = SumFactory.createEvaluatorFactory();

            res.add(new EvaluatorCombination(NbBundle.getMessage(EvaluatorCombination.class, "ODD_EVEN+LOW_HIGH"),
                    new SingleEvaluatorProvider[]{
                        new SingleEvaluatorProvider(oddEvenFactory, 0, oddEvenFactory.getDisplayName()),
                        new SingleEvaluatorProvider(lowHighFactory, 0, lowHighFactory.getDisplayName())
                    }));
            // Index 1 picks the sum factory's second evaluator, labelled with that factory's
            // Evaluator_SUM_ROOT message.
            res.add(new EvaluatorCombination(NbBundle.getMessage(EvaluatorCombination.class, "SUM_ROOT+ODD_EVEN"),
                    new SingleEvaluatorProvider[]{
                        new SingleEvaluatorProvider(sumFactory, 1, NbBundle.getMessage(SumFactory.class, "Evaluator_SUM_ROOT")),
                        new SingleEvaluatorProvider(oddEvenFactory, 0, oddEvenFactory.getDisplayName())
                    }));
            res.add(new EvaluatorCombination(NbBundle.getMessage(EvaluatorCombination.class, "SUM_ROOT+LOW_HIGH"),
                    new SingleEvaluatorProvider[]{
                        new SingleEvaluatorProvider(sumFactory, 1, NbBundle.getMessage(SumFactory.class, "Evaluator_SUM_ROOT")),
                        new SingleEvaluatorProvider(lowHighFactory, 0, lowHighFactory.getDisplayName())
                    }));
        }
        EvaluatorCombination[] tmp  = res.toArray(new EvaluatorCombination[res.size()]);
        synchronized (EvaluatorCombination.class) {
            cache = new WeakReference<EvaluatorCombination[]>(tmp);
        }
        return tmp;
    }

    public static void store(EvaluatorCombination[] combinations) {
        Preferences prefs = getPreferences();
        try {
            // Removing the whole node drops keys left over from an earlier, longer list. If
            // removal fails, the error is printed and writing still goes ahead.
            prefs.removeNode();
        } catch (BackingStoreException ex) {
            Exceptions.printStackTrace(ex);
        }
        // A removed Preferences node cannot be used any more, so the node is looked up again,
        // which creates a fresh one.
        prefs = getPreferences();
        prefs.putInt("count", combinations.length);
        Serialization serialization = Serialization.getDefault();
        for (int i = 0; i < combinations.length; i++) {
            serialization.writeObject(combinations[i], prefs, String.valueOf(i));
        }
        synchronized (EvaluatorCombination.class) {
            // Clearing the cache makes the next list call read what was just written.
            cache = null;
        }
    }

    private static Preferences getPreferences() {
        // The node hangs under the current lottery's preferences, so each lottery has its own
        // list.
        return Lottery.getCurrent().getPreferences().node("statscombinations");
    }

    boolean isEnabled() {
        return !disabled;
    }

    void setEnabled(boolean enable) {
        this.disabled = !enable;
    }

    /**
     * Every provider must support the configuration, and the product of the index sizes must stay
     * below Integer.MAX_VALUE. The product is kept in a long so it cannot wrap. Example: sizes
     * 100000 and 100000 give 10^10, so the combination is rejected. Each provider's evaluator is
     * created here only to read its size.
     */
    boolean isSupported(TicketConfig config) {
        long indexSize = 1;
        for (SingleEvaluatorProvider p : providers) {
            if (!p.isSupported(config)) {
                return false;
            }
            IndexEvaluator e = p.createEvaluator(config);
            indexSize *= ApiAccessor.DEFAULT.getIndexSize(e);
        }
        return indexSize < Integer.MAX_VALUE;
    }

    String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    /**
     * Creates new evaluators on every call, in provider order.
     */
    IndexEvaluator[] createEvaluators(TicketConfig config) {
        IndexEvaluator[] res = new IndexEvaluator[providers.length];
        for (int i = 0; i < res.length; i++) {
            SingleEvaluatorProvider p = providers[i];
            IndexEvaluator e = p.createEvaluator(config);
            res[i] = e;
        }
        return res;
    }

    /**
     * Rejects a null name or provider array, fewer than two providers, or any provider that
     * reports itself invalid.
     */
    private boolean isValid() {
        if (null == providers || null == displayName) {
            return false;
        }
        if (providers.length < 2) {
            return false;
        }
        for (SingleEvaluatorProvider p : providers) {
            if (!p.isValid()) {
                return false;
            }
        }
        return true;
    }
}
