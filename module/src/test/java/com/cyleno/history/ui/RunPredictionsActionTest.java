package com.cyleno.history.ui;

import com.cyleno.history.TestLottery;

import javax.swing.Action;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/** Job H2: both Run Predictions actions the layer registers are built by create() and are on once the lottery has draws. */
public class RunPredictionsActionTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bothVariantsRunOnALotteryWithDraws() throws Exception {
        TestLottery.open(tmp.newFolder(), new int[][]{{1, 2}, {2, 3}});
        for (Action a : new Action[]{RunPredictionsAction.create(), com.cyleno.stats.impl.predictions.RunPredictionsAction.create()}) {
            assertEquals("Run Predictions...", a.getValue(Action.NAME));
            assertTrue(a.isEnabled());
        }
    }
}
