/*
 * Drives the predictions wizard's setup with the pattern-matching factory and the default draw
 * filter, finishes the wizard and feeds its one task into a PredictionsCache. Setup keeps nothing
 * in preferences, always calls its data valid and makes one task over a fixed series. The cache is
 * polled until it holds a real output.
 */
package com.cyleno.predictor.support.wizard;

import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.history.TestLottery;
import com.cyleno.predictor.api.PredictorFactory;
import com.cyleno.predictor.api.PredictorOutput;
import com.cyleno.predictor.impl.pm.PredictorFactoryImpl;
import com.cyleno.predictor.support.PredictionsCache;
import com.cyleno.predictor.support.SinglePredictionRunnable;

import java.util.Collection;
import java.util.Collections;
import java.util.prefs.Preferences;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;

import static org.junit.Assert.*;

/** Job H2: the predictions wizard, finished with the pattern-matching predictor, runs its tasks into the cache. */
public class PredictionsWizardTest {

    /**
     * A class rule, so the folder lives for the whole class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static final class Setup extends PredictionSetup {
        Setup(Preferences prefs) {
            super(prefs);
        }
        /**
         * Loading and saving do nothing, so earlier preference values cannot affect the run.
         */
        protected void loadData(Preferences prefs) { }
        protected void saveData(Preferences prefs) { }
        protected boolean isDataValid() {
            return true;
        }
        protected Collection<? extends SinglePredictionRunnable> createTasks() {
            Number[] sums = new Number[40];
            // Even indexes get 10 and odd ones 30, so the latest value, index 39, is 30.
            for (int i = 0; i < sums.length; i++) sums[i] = i % 2 == 0 ? 10 : 30;
            // One task under the key sums, by which the cache is read later.
            return Collections.singleton(SinglePredictionRunnable.createDefault("sums", "Sums", sums, null, null));
        }
    }

    @Test
    public void finishedWizardPredictsWithPatternMatching() throws Exception {
        TestLottery.open(tmp.newFolder(), new int[][]{{1, 2}, {2, 3}});
        Setup setup = new Setup(NbPreferences.forModule(PredictionsWizardTest.class).node("wizard"));
        // The data is valid, yet the setup is not until a predictor factory and a draw filter are
        // set.
        assertFalse(setup.isValid());
        PredictorFactory pm = null;
        for (PredictorFactory f : Lookup.getDefault().lookupAll(PredictorFactory.class)) {
            // If several such factories are registered, the last one found is used.
            if (f instanceof PredictorFactoryImpl) pm = f;
        }
        setup.setPredictorFactory(pm);
        setup.setDrawFilter(DrawFilter.createDefault());
        assertTrue(setup.isValid());
        WizardIterator wizard = new WizardIterator(setup, null);
        // instantiate returns an empty set, while the setup now holds the one task.
        assertTrue(wizard.instantiate().isEmpty());
        assertEquals(1, setup.getTasks().size());

        PredictionsCache cache = new PredictionsCache();
        cache.refresh(setup.getPredictor(), setup.getTasks());
        PredictorOutput out = null;
        // Stops as soon as a value other than null or NA arrives, trying at most 100 times 100 ms,
        // about 10 seconds.
        for (int i = 0; i < 100 && (null == out || out == PredictorOutput.NA); i++) {
            Thread.sleep(100);
            out = cache.getValue("sums");
        }
        assertNotNull(out);
        assertNotSame(PredictorOutput.NA, out);
        assertNotNull(out.getPrediction());
    }
}
