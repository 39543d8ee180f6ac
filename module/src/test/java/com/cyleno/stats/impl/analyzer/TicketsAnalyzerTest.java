/*
 * Runs registered analyzers over the current lottery's draws and checks their counters. run builds
 * an analyzer input from the draws with the default filter and sets a single factory. It then
 * starts a draw executor on the request processor, waits up to 30 seconds and returns the first
 * analyzer. analyzer and run are package-level, and PickNAnalyzersTest uses them too. The class
 * opens one 6/49 lottery with three draws; the bonus test opens another lottery and reopens this
 * one afterwards.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TaskRunnable;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.stats.StatsLottery;
import com.cyleno.stats.api.AnalyzerFactory;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.counter.Counter;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.RequestProcessor;
import org.openide.util.lookup.Lookups;

import static org.junit.Assert.*;

/**
 * G2: the Tickets Analyzer runs the analyzers registered under Statistics/Analyzers over the draws
 * and counts occurrences per value; pairs are counted per combination.
 */
public class TicketsAnalyzerTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void openLottery() throws Exception {
        // Every one of the three draws holds 1 and 2, and only the last is 1..6.
        StatsLottery.open(tmp.newFolder(), new int[][]{{1, 2, 3, 30, 40, 45}, {1, 2, 24, 25, 26, 27}, {1, 2, 3, 4, 5, 6}});
    }

    /**
     * Returns the first factory in the folder whose display name matches; if none matches, an
     * AssertionError names it.
     */
    static AnalyzerFactory analyzer(String folder, String displayName) {
        for (AnalyzerFactory f : Lookups.forPath("Statistics/Analyzers/" + folder).lookupAll(AnalyzerFactory.class)) {
            if (displayName.equals(f.getDisplayName())) {
                return f;
            }
        }
        throw new AssertionError("not registered: " + displayName);
    }

    static IndexAnalyzer run(AnalyzerFactory factory) throws Exception {
        // Copied, so the input works on its own list.
        List<Draw> draws = new ArrayList<Draw>(Lottery.getCurrent().getWinningNumbers().getDraws());
        AnalyzerInputImpl input = AnalyzerInputImpl.create(draws, DrawFilter.createDefault(), "test");
        input.getAnalyzerSetup().setFactories(Arrays.asList(factory));
        final AbstractAnalyzerExecutor exec = DrawExecutor.createDefault(input, new JPanel());
        final CountDownLatch done = new CountDownLatch(1);
        RequestProcessor.getDefault().post(TaskRunnable.create(exec, new TaskListener() {
            public void taskStarted() {
            }

            public void taskFinished(boolean aborted) {
                done.countDown();
            }
        }));
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // A run that finished but was aborted fails here, so counters are read only after a
        // complete run.
        assertFalse(exec.isAborted());
        // Only the first analyzer is returned, matching the single factory set above.
        return (IndexAnalyzer) exec.getAnalyzers().get(0);
    }

    @Test
    public void lowHighOccurrencesOverTheDraws() throws Exception {
        IndexAnalyzer a = run(analyzer("General", "Low:high"));
        Counter c = ApiAccessor.DEFAULT.getCounter(a, 0);
        assertEquals(2, c.getHits(3));   // 1,2,3 low; and 1,2,24 low (24 <= 49/2), 25.. high
        // Only the draw 1..6 has all six numbers low.
        assertEquals(1, c.getHits(6));
        // No draw has exactly four low numbers.
        assertEquals(0, c.getHits(4));
    }

    @Test
    public void pairsAreCountedPerCombination() throws Exception {
        IndexAnalyzer a = run(analyzer("Combinations", "Pairs"));
        Counter c = ApiAccessor.DEFAULT.getCounter(a, 0);
        // Sums the hits over every counter slot and keeps the largest.
        long total = 0;
        long max = 0;
        for (int i = 0; i < c.getSize(); i++) {
            total += c.getHits(i);
            max = Math.max(max, c.getHits(i));
        }
        assertEquals(3 * 15, total);  // 15 pairs in each 6-number draw
        assertEquals(3, max);         // the pair 1-2 is in every draw
    }

    /** The followers of a bonus pool that starts at 0 are counted from 0, not from the main minimum 1. */
    @Test
    public void bonusFollowersCountFromTheBonusMinimum() throws Exception {
        // Five main numbers come from 1..69, and the bonus ball comes from its own 0..9 pool.
        String ranges = "<main-range min=\"1\" max=\"69\" single-pool=\"true\"/><bonus-range min=\"0\" max=\"9\" pool=\"pb\" label=\"Ball\"/>";
        String match = "<main-match count=\"5\"/><bonus-match count=\"1\" pool=\"pb\"/></match>";
        File dir = LotteryXml.write(tmp.newFolder(), "Powerball", LotteryXml.ticket("bet-ticket", 5, 1, ranges, "<match>" + match)
                + LotteryXml.ticket("winning-ticket", 5, 1, ranges, "<match win-label=\"5+1\">" + match));
        try {
            assertTrue(OpenLotteryAction.openLottery(dir, true));
            EventQueue.invokeAndWait(() -> { });
            WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
            int[] balls = {5, 0, 5};  // the latest ball 5 was followed once, by 0
            List<Draw> draws = new ArrayList<Draw>();
            for (int i = 0; i < balls.length; i++) {
                // The main numbers differ only in the last position (5, 6, 7), and the draws are
                // one week apart.
                draws.add(wn.getDrawFactory().createDraw(wn.getDrawDateFactory().createDrawDate(
                        new java.util.Date(1704240000000L + i * 7L * 86400000L), 0, false), new int[]{1, 2, 3, 4, 5 + i}, new int[]{balls[i]}));
            }
            LotteryXml.setDraws(wn, draws);
            IndexAnalyzer a = run(analyzer("Followers", "Followers of bonus numbers"));
            assertEquals(1, ApiAccessor.DEFAULT.getCounter(a, 0).getHits(0));  // the ball's column
            assertEquals(1, ApiAccessor.DEFAULT.getCounter(a, 1).getHits(0));  // the summary's own column
        } finally {
            // Runs even when an assertion fails, so the class lottery and its draws are open again
            // for the other tests.
            openLottery();
        }
    }

    /** Switching the wizard's input to the winning numbers analyzes the draws, whatever was stored for tickets. */
    @Test
    public void winningNumbersInputAnalyzesTheDraws() throws Exception {
        // Starts from an empty draw list, since only the setup flags matter here.
        AnalyzerInputImpl input = AnalyzerInputImpl.create(new ArrayList<Draw>(), DrawFilter.createDefault(), "test");
        input.getDrawSetup().setAnalyzeDraws(false);
        // Stores analyzing draws as off in the defaults before the stream provider is switched.
        input.getDrawSetup().saveDefaults();
        // With FakeDrawStreamProvider as the input, isAnalyzeDraws must report true despite the
        // stored false.
        input.getInputSetup().setStreamProvider(new FakeDrawStreamProvider());
        assertTrue(input.isAnalyzeDraws());
    }
}
