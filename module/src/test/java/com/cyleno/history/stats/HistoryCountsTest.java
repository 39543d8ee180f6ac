/*
 * Checks history evaluators on a current 2-of-5 lottery with draws {1,2}, {2,3}, {1,4}, evaluated
 * on the second and latest draws and on {3,5} as the next draw. Evaluators come from factories
 * registered under the History category and are prepared with all current draws before each
 * evaluation. A second test checks that the four history analyzer factories matched by name, under
 * the Statistics/Analyzers/History path, return false from checkLicense.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.history.TestLottery;
import com.cyleno.history.api.Settings;
import com.cyleno.history.impl.ApiAccessor;
import com.cyleno.stats.StatsLottery;
import com.cyleno.stats.api.AnalyzerFactory;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.wn.WinningNumbersImpl;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.lookup.Lookups;

import static org.junit.Assert.*;

/**
 * In-range sum changes, odd sums and segments per level, on the draws {1,2}, {2,3}, {1,4} of 2-of-5 (see
 * HistorySumChangesTest): sums 10, 14, 15, ... after the 2nd draw, 10, 18, 20, ... after the 3rd and 9, 21, 25, ...
 * with {3,5} as the next draw, so the changes are 0, 4, 5, ... for the 3rd draw and -1, 3, 5, ... for {3,5}.
 */
public class HistoryCountsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * index selects one of the evaluators the factory creates for the current ticket config.
     */
    private static Evaluator evaluator(String factory, int index) {
        return StatsLottery.evaluatorFactory("History", "com.cyleno.history.stats." + factory)
                .createEvaluators(Lottery.getCurrent().getTicketConfig())[index];
    }

    private static Object value(Evaluator e, TicketNumbers tn) throws Exception {
        // Prepares again on every call with all current draws and the default draw filter, so one
        // evaluator can be evaluated repeatedly.
        e.prepare(Lookups.singleton(DrawAccessor.create(WinningNumbersImpl.getInstance().getDraws(), DrawFilter.createDefault())));
        return e.evaluate(tn);
    }

    /**
     * Built directly with the current Settings and a chosen min..max range, rather than a
     * registered evaluator's own range.
     */
    private static Evaluator inRange(int min, int max) {
        return new InRangeDiffCountIndexEvaluator(InRangeDiffCountIndexEvaluatorFactory.createEvaluatorFactory(),
                Lottery.getCurrent().getTicketConfig(), Settings.getCurrent(), min, max);
    }

    @Test
    public void inRangeChangesOddSumsAndSegmentsPerLevel() throws Exception {
        Lottery lot = TestLottery.open(tmp.newFolder(), new int[][]{{1, 2}, {2, 3}, {1, 4}});
        TicketNumbers second = WinningNumbersImpl.draw2ticket(WinningNumbersImpl.getInstance().getDraws().get(1));
        TicketNumbers latest = WinningNumbersImpl.draw2ticket(WinningNumbersImpl.getInstance().getDraws().get(2));
        TicketNumbers next = lot.getTicketFactory().createTicketBuffer(lot.getTicketFactory().createTicket(new int[]{3, 5}, new int[0]));
        assertEquals(11, value(evaluator("InRangeDiffCountIndexEvaluatorFactory", 0), latest)); // all within -10..10
        // Of the latest draw's changes 0, 4, 5, ..., the 0 and the 4 lie in 0..4, giving 2.
        assertEquals(2, value(inRange(0, 4), latest));
        // Of the changes -1, 3, 5, ... for {3,5}, only the 3 lies in 0..4.
        assertEquals(1, value(inRange(0, 4), next));
        assertEquals(9, value(evaluator("OddEvenSumIndexEvaluatorFactory", 0), second));
        assertEquals(0, value(evaluator("OddEvenSumIndexEvaluatorFactory", 0), latest));
        assertEquals(11, value(evaluator("OddEvenSumIndexEvaluatorFactory", 0), next));

        // segments up to 1, 2 and more: before the 3rd draw 1 and 4 have differences 2, 1 and 3, 0; now 3 and 5
        // have 2, 2 and 4, 0
        ApiAccessor.DEFAULT.setCurrentSettings(2, new int[]{1, 2, Integer.MAX_VALUE});
        // The finally block puts back 11 and {6, 12, MAX} so the other tests see those segment
        // settings.
        try {
            assertEquals("0-1-1", value(evaluator("SegmentsIndexEvaluatorFactory", 0), latest));
            assertEquals("2-0-0", value(evaluator("SegmentsIndexEvaluatorFactory", 1), latest));
            assertEquals("0-1-1", value(evaluator("SegmentsIndexEvaluatorFactory", 0), next));
            assertEquals("1-1-0", value(evaluator("SegmentsIndexEvaluatorFactory", 1), next));
        } finally {
            ApiAccessor.DEFAULT.setCurrentSettings(11, new int[]{6, 12, Integer.MAX_VALUE});
        }
    }

    @Test
    public void segmentAndUniqueDiffsAnalyzersStopAtTheLicence() {
        int gated = 0;
        for (AnalyzerFactory f : Lookups.forPath("Statistics/Analyzers/History").lookupAll(AnalyzerFactory.class)) {
            // The pattern matches four simple names; each matched factory must report false.
            if (f.getClass().getSimpleName().matches("(SegmentCombinations|SegmentSize|UniqueNumDiffs|UniqueSumDiffs)IndexAnalyzerFactory")) {
                assertFalse(f.checkLicense());
                gated++;
            }
        }
        // Expecting exactly 4 makes the test fail when one of the four is not registered under the
        // path.
        assertEquals(4, gated);
    }
}
