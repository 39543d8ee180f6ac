/*
 * Builds a winning-numbers statistics model over a draw table model whose single evaluator blocks
 * on a latch, so each test controls when a value is computed. One test shrinks the draws while a
 * row is being evaluated and checks that computing goes on for the row that remains. The other
 * opens a second lottery, disposes the model and changes the first lottery's draws, then checks
 * the model stays without columns.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.stats.StatsLottery;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.wn.WinningNumbersImpl;
import com.cyleno.wn.ui.DrawTableModel;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/** G1: the WN Statistics model follows draw changes and lottery switches. */
public class WnStatsTableModelTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static final int[][] DRAWS = {{1, 2, 3, 4, 5, 6}, {2, 3, 4, 5, 6, 7}, {3, 4, 5, 6, 7, 8},
        {4, 5, 6, 7, 8, 9}, {5, 6, 7, 8, 9, 10}, {6, 7, 8, 9, 10, 11}};

    /** A model of the given draws with one column whose values are 1, each given once started is counted down and release is open. */
    private static WnStatsTableModel model(List<Draw> draws, final CountDownLatch started, final CountDownLatch release) {
        // The factory is built in code rather than looked up, so the model sees exactly this one
        // evaluator.
        EvaluatorFactory<Evaluator> slow = new EvaluatorFactory<Evaluator>("slow", "slow", null) {
            public Evaluator[] createEvaluators(TicketConfig config) {
                return new Evaluator[]{new Evaluator(this, "slow", config) {
                    public Comparable evaluate(TicketNumbers ticket) {
                        // started is counted down before waiting, which tells the test that
                        // evaluation has begun. Every call then blocks until release opens and
                        // returns 1.
                        started.countDown();
                        try {
                            release.await();
                        } catch (InterruptedException ex) {
                            // An interruption while waiting is rethrown unchecked, since this
                            // evaluate declares no checked exceptions.
                            throw new IllegalStateException(ex);
                        }
                        return 1;
                    }
                }};
            }

            public boolean isSupported(TicketConfig config) {
                return true;
            }
        };
        // Uses the draw config of the current winning numbers, so a lottery must already be open.
        TicketConfig config = WinningNumbersImpl.getInstance().getDrawConfig();
        EvaluatorRepository repository = EvaluatorRepository.create(config);
        EvaluatorSelector selector = EvaluatorSelector.create(repository);
        // The selector's filter holds only the slow factory, so the model has a single column.
        selector.setCurrentFilter(FactoryFilter.create(repository, Collections.singleton(slow)));
        return new WnStatsTableModel(DrawTableModel.createSimpleModel(config, draws), DrawFilter.createDefault(), selector);
    }

    @Test
    public void keepsComputingWhenTheDrawsShrinkUnderARowInWork() throws Exception {
        StatsLottery.open(tmp.newFolder(), DRAWS);
        final List<Draw> draws = WinningNumbersImpl.getInstance().getDraws();
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        final WnStatsTableModel model = model(draws, started, release);
        // asked again while the evaluators' first load drops the queue
        while (!started.await(100, TimeUnit.MILLISECONDS)) {
            // Row 5 is the sixth draw, the one the cut-off below removes.
            model.getValueAt(5, 0);
        }
        // a cut-off leaves one draw while the worker evaluates the sixth
        Thread cutOff = new Thread(() -> model.setTicketModel(DrawTableModel.createSimpleModel(
                WinningNumbersImpl.getInstance().getDrawConfig(), draws.subList(0, 1)), DrawFilter.createDefault()));
        cutOff.start();
        // BLOCKED means setTicketModel is waiting to enter a monitor, so the shrink is already
        // under way before the held evaluation is released.
        while (cutOff.getState() != Thread.State.BLOCKED) {
            Thread.sleep(10);
        }
        release.countDown();
        cutOff.join();
        // Polls up to 50 times, 100 ms apart, for row 0, the one remaining draw, to show the value
        // 1.
        for (int i = 0; i < 50 && !Integer.valueOf(1).equals(model.getValueAt(0, 0)); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, model.getValueAt(0, 0));
        // Disposing stops the model from following further draw changes.
        model.dispose();
    }

    @Test
    public void disposedModelNoLongerFollowsTheFormerLottery() throws Exception {
        StatsLottery.open(tmp.newFolder(), DRAWS);
        WinningNumbersImpl former = WinningNumbersImpl.getInstance();
        // A count of 0 means both latches are already open, so evaluate returns 1 at once.
        CountDownLatch open = new CountDownLatch(0);
        WnStatsTableModel model = model(former.getDraws(), open, open);
        // Opening another lottery makes the former winning numbers no longer current.
        StatsLottery.open(tmp.newFolder(), DRAWS);
        model.dispose();
        // Changes the former lottery's draws after dispose. The empty event-thread task then lets
        // any queued reactions run before the column count is read.
        LotteryXml.setDraws(former, former.getDraws());
        EventQueue.invokeAndWait(() -> { });
        // Zero columns shows the disposed model did not react to that change.
        assertEquals(0, model.getColumnCount());
    }
}
