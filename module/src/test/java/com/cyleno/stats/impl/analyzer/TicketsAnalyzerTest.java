package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TaskRunnable;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.stats.StatsLottery;
import com.cyleno.stats.api.AnalyzerFactory;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.counter.Counter;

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
        StatsLottery.open(tmp.newFolder(), new int[][]{{1, 2, 3, 30, 40, 45}, {1, 2, 24, 25, 26, 27}, {1, 2, 3, 4, 5, 6}});
    }

    static AnalyzerFactory analyzer(String folder, String displayName) {
        for (AnalyzerFactory f : Lookups.forPath("Statistics/Analyzers/" + folder).lookupAll(AnalyzerFactory.class)) {
            if (displayName.equals(f.getDisplayName())) {
                return f;
            }
        }
        throw new AssertionError("not registered: " + displayName);
    }

    static IndexAnalyzer run(AnalyzerFactory factory) throws Exception {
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
        assertFalse(exec.isAborted());
        return (IndexAnalyzer) exec.getAnalyzers().get(0);
    }

    @Test
    public void lowHighOccurrencesOverTheDraws() throws Exception {
        IndexAnalyzer a = run(analyzer("General", "Low:high"));
        Counter c = ApiAccessor.DEFAULT.getCounter(a, 0);
        assertEquals(2, c.getHits(3));   // 1,2,3 low; and 1,2,24 low (24 <= 49/2), 25.. high
        assertEquals(1, c.getHits(6));
        assertEquals(0, c.getHits(4));
    }

    @Test
    public void pairsAreCountedPerCombination() throws Exception {
        IndexAnalyzer a = run(analyzer("Combinations", "Pairs"));
        Counter c = ApiAccessor.DEFAULT.getCounter(a, 0);
        long total = 0;
        long max = 0;
        for (int i = 0; i < c.getSize(); i++) {
            total += c.getHits(i);
            max = Math.max(max, c.getHits(i));
        }
        assertEquals(3 * 15, total);  // 15 pairs in each 6-number draw
        assertEquals(3, max);         // the pair 1-2 is in every draw
    }
}
