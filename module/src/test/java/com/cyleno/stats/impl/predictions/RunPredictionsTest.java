/*
 * Checks that a prediction run set up through the wizard still builds its input after the
 * statistics step was shown and then left. A test lottery with three two-number draws is opened,
 * and the statistics panel is created and torn down on the event thread. Then the draw filter and
 * one sum evaluator are set, as the wizard's later steps would set them, before the first task is
 * asked for its input.
 */
package com.cyleno.stats.impl.predictions;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.history.TestLottery;
import com.cyleno.predictor.support.wizard.PredictionSetup;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.basic.SumFactory;

import java.awt.EventQueue;
import java.lang.reflect.Method;
import java.util.Collections;

import javax.swing.JFrame;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/** Job H2: Run Predictions on the WN statistics, finished after the user went back from the statistics step. */
public class RunPredictionsTest {

    /**
     * One temporary folder serves the whole class: it is created before all its tests and deleted
     * after them.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void goingBackFromTheStatisticsStepDoesNotCancelTheRun() throws Exception {
        TestLottery.open(tmp.newFolder(), new int[][]{{1, 2}, {2, 3}, {3, 4}});
        final PredictionSetupImpl setup = new PredictionSetupImpl();
        EventQueue.invokeAndWait(() -> {
            JFrame wizard = new JFrame();
            DataWizardPanel step = new DataWizardPanel(setup);
            wizard.add(step);
            wizard.pack();       // the statistics step is shown
            wizard.remove(step); // and left with Back
            wizard.dispose();
        });
        // as the draws step of the wizard sets it
        Method setDrawFilter = PredictionSetup.class.getDeclaredMethod("setDrawFilter", DrawFilter.class);
        // setAccessible lets the reflective call through whatever access the declared method has.
        setDrawFilter.setAccessible(true);
        setDrawFilter.invoke(setup, DrawFilter.createDefault());
        setup.setSelectedFactories(Collections.<EvaluatorFactory>singleton(SumFactory.createEvaluatorFactory()));

        EvaluatorPredictionRunnable task = (EvaluatorPredictionRunnable) setup.createTasks().iterator().next();
        // The controller never asks to cancel, so any stop has to come from the run itself; the
        // test treats a null input as such a stop.
        assertNotNull(task.createInput(new TaskController() {
            public boolean isCancelRequested() {
                return false;
            }
            public void progress(String message) {
            }
        }));
    }
}
