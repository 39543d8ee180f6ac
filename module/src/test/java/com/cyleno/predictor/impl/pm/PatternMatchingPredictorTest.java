/*
 * Runs the pattern-matching predictor directly on value series built here and checks its trend,
 * value and details, and that its factory is registered under its display name. predict fixes
 * every setting except value matching and the least back-test success, and runs the job on the
 * calling thread. The configurator cases move the Swing slider on the event thread, apply, rebuild
 * a configurator from the stored settings and compare.
 */
package com.cyleno.predictor.impl.pm;

import com.cyleno.SwingComponents;
import com.cyleno.core.api.TaskController;
import com.cyleno.predictor.api.PredictorFactory;
import com.cyleno.predictor.api.PredictorInput;
import com.cyleno.predictor.api.PredictorOutput;
import com.cyleno.predictor.api.TrendPrediction;
import com.cyleno.predictor.support.DefaultPredictorInput;

import java.awt.Container;
import java.awt.EventQueue;

import javax.swing.JSlider;

import org.junit.Test;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * The pattern-matching predictor as the predictions wizard finds it, and its rules on value series
 * the test makes from draws.
 */
public class PatternMatchingPredictorTest {

    /**
     * Never cancels; controller(true) gives one that always asks to cancel.
     */
    private static final TaskController RUN = controller(false);

    private static TaskController controller(final boolean cancel) {
        return new TaskController() {
            public boolean isCancelRequested() { return cancel; }
            public void progress(String message) { }
        };
    }

    /** Sums of draws that repeat every five draws: 21, 105, 63, 168, 42, ... */
    private static Number[] periodicSums(int draws) {
        int[][] cycle = {{1, 2, 3, 4, 5, 6}, {10, 12, 15, 18, 20, 30}, {3, 7, 9, 11, 15, 18},
            {20, 25, 28, 30, 32, 33}, {2, 4, 6, 8, 10, 12}};
        Number[] sums = new Number[draws];
        // Draw d takes cycle entry d % 5, so the 40th draw, d = 39, uses the last entry and sums
        // to 42.
        for (int d = 0; d < draws; d++) {
            int sum = 0;
            for (int n : cycle[d % cycle.length]) sum += n;
            sums[d] = sum;
        }
        return sums;
    }

    /**
     * Returns count consecutive integers starting at from; series(-20, 30) runs from -20 to 9.
     */
    private static Number[] series(int from, int count) {
        Number[] res = new Number[count];
        for (int i = 0; i < count; i++) res[i] = from + i;
        return res;
    }

    private static PredictorOutput predict(PredictorInput input, boolean matchValues, double minSuccess, TaskController c) throws Exception {
        Settings s = new Settings(2, 6, 5, 0.7, 1.0, 0.1, 0.0, matchValues, false, false, minSuccess);
        // call() runs the job on this thread and returns its output.
        return new PredictorImpl(s).createJob(input, c).call();
    }

    @Test
    public void wizardFindsPatternMatchingFactory() {
        boolean found = false;
        for (PredictorFactory f : Lookup.getDefault().lookupAll(PredictorFactory.class)) {
            // A factory counts only if it is of this class and also named Pattern Matching.
            found |= f instanceof PredictorFactoryImpl && "Pattern Matching".equals(f.getDisplayName());
        }
        assertTrue(found);
    }

    @Test
    public void valueMatchingRepeatsWhatFollowedTheSamePattern() throws Exception {
        // 40 draws end with ... 168, 42; the same window was followed by 21 every time.
        PredictorOutput out = predict(DefaultPredictorInput.create("sums", periodicSums(40), null, null), true, 1.0, RUN);
        // The 21 that followed lies below the latest 42, hence a decrease.
        assertEquals(TrendPrediction.Decrease, out.getTrend());
        assertEquals(21d, out.getPrediction().doubleValue(), 1e-9);
        assertTrue(String.valueOf(out.getDetails()).contains("100% trend predictions for 5 latest draws"));
    }

    @Test
    public void differenceMatchingContinuesTheStepClampsAndKeepsNegativeValues() throws Exception {
        // 1 to 30 step up by one, so the next value is 31.
        assertEquals(31d, predict(DefaultPredictorInput.create("up", series(1, 30), null, null), false, 0.5, RUN).getPrediction().doubleValue(), 1e-9);
        // the declared maximum bounds the prediction
        assertEquals(30d, predict(DefaultPredictorInput.create("up", series(1, 30), 1, 30), false, 0.5, RUN).getPrediction().doubleValue(), 1e-9);
        // negative values are shifted to zero and back
        PredictorOutput out = predict(DefaultPredictorInput.create("neg", series(-20, 30), null, null), false, 0.5, RUN);
        assertEquals(TrendPrediction.Increase, out.getTrend());
        assertEquals(10d, out.getPrediction().doubleValue(), 1e-9);
    }

    @Test
    public void notAvailableForShortInputOrCancelledRun() throws Exception {
        // Three values are too few, and the shared NA instance comes back.
        assertSame(PredictorOutput.NA, predict(DefaultPredictorInput.create("short", series(1, 3), null, null), true, 0.5, RUN));
        // The 40 sums give NA once the controller asks to cancel.
        assertSame(PredictorOutput.NA, predict(DefaultPredictorInput.create("sums", periodicSums(40), null, null), true, 0.5, controller(true)));
    }

    /** Job H2: a matching slider position stored on Finish comes back on reopening, for every position the clamp allows. */
    @Test
    public void matchingSliderKeepsItsPosition() throws Exception {
        EventQueue.invokeAndWait(() -> {
            // Positions 4 to 9; positions 1 to 3 are covered by the next case.
            for (int p = 4; p <= 9; p++) {
                ConfiguratorImpl config = new ConfiguratorImpl(new Settings(2, 30, 10, 0.7, 1, 0.05, 0.05, true, true, false));
                slider(config).setValue(p);
                // apply stores the slider's position in the settings that the new configurator
                // reads.
                config.apply();
                assertEquals(p, slider(new ConfiguratorImpl(config.getSettings())).getValue());
            }
        });
    }

    /** Job H2: slider positions 1 to 3 and a whole success percent such as 29 come back on reopening. */
    @Test
    public void lowMatchingPositionsAndSuccessPercentKeepTheirValues() throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (int p = 1; p <= 3; p++) {
                // The last argument, 0.29, is the least back-test success rate checked below.
                ConfiguratorImpl config = new ConfiguratorImpl(new Settings(2, 30, 10, 0.7, 1, 0.05, 0.05, true, true, false, 0.29));
                slider(config).setValue(p);
                config.apply();
                ConfiguratorImpl reopened = new ConfiguratorImpl(config.getSettings());
                assertEquals(p, slider(reopened).getValue());
                // Applying the reopened configurator must keep 0.29 unchanged.
                reopened.apply();
                assertEquals(0.29, reopened.getSettings().getMinBackTestSuccessRate(), 1e-9);
            }
        });
    }

    private static JSlider slider(ConfiguratorImpl config) {
        // Takes the first JSlider found in the configurator's component.
        return SwingComponents.find((Container) config.getVisualComponent(), JSlider.class).get(0);
    }
}
