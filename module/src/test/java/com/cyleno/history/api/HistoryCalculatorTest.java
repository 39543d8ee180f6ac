/*
 * Builds one HistoryCalculator from the three draws before any test runs, and checks number
 * histories, level differences, sums and segment counts for chosen draw indexes.
 */
package com.cyleno.history.api;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.history.TestLottery;
import com.cyleno.wn.WinningNumbersImpl;

import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * History rules on draws {1,2}, {2,3}, {1,4} (latest) of a 2-of-5 lottery: a number's level-0 value
 * is how many draws back it was drawn (1 = latest draw), each level goes one drawing further back,
 * a number not drawn in the scanned draws counts scanned draws + 1.
 */
public class HistoryCalculatorTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static HistoryCalculator calc;
    /**
     * The segment bounds are up to 1, up to 3, and open-ended.
     */
    private static final Settings SETTINGS = new Settings(3, new int[]{1, 3, Integer.MAX_VALUE});

    @BeforeClass
    public static void draws() throws Exception {
        Lottery lot = TestLottery.open(tmp.newFolder(), new int[][]{{1, 2}, {2, 3}, {1, 4}});
        List<Draw> draws = WinningNumbersImpl.getInstance().getDraws();
        calc = HistoryCalculator.create(draws, Collections.<Draw>emptyList(), lot.getDrawConfig(), SETTINGS);
    }

    @Test
    public void latestHistoryCountsDrawsBack() {
        // Index 2 is the latest draw {1,4}.
        NumberHistory latest = calc.getNumbers(2);
        assertEquals(1, latest.getHistory(0, 1, "main"));
        // Level 1 goes one drawing further back: before the latest draw, 1 was last drawn in draw
        // 0, which is 3 draws back; the difference is 3 - 1 = 2.
        assertEquals(3, latest.getHistory(1, 1, "main"));
        assertEquals(2, latest.getDifference(1, 1, "main"));
        assertEquals(2, latest.getHistory(0, 3, "main"));
        // 5 is never drawn, so it counts 3 scanned draws + 1 = 4.
        assertEquals(4, latest.getHistory(0, 5, "main"));
        // 1 + 2 + 2 + 1 + 4
        assertEquals(10, calc.getLatestSums().getSum(0));
    }

    @Test
    public void pastDrawSeesOnlyItsOwnAndEarlierDraws() {
        // After draw 1 {2,3}, 1 is 2 draws back, 2 is 1 back, and the never-drawn 4 and 5 count 2
        // + 1 = 3.
        NumberHistory afterSecond = calc.getNumbers(1);
        assertEquals(2, afterSecond.getHistory(0, 1, "main"));
        assertEquals(1, afterSecond.getHistory(0, 2, "main"));
        assertEquals(3, afterSecond.getHistory(0, 4, "main"));
        // 2 + 1 + 1 + 3 + 3 = 10 for numbers 1 to 5 after the second draw.
        assertEquals(10, calc.getSums(1).getSum(0));
        // The previous sums are those of the draw before the latest, index 1.
        assertEquals(calc.getSums(1).getSum(0), calc.getPreviousSums().getSum(0));
    }

    @Test
    public void ticketIsAddedAsTheNextDraw() {
        TicketSumHistory sums = TicketSumHistory.create(calc.getSums(2));
        // As the next draw, {3,5} gives 1 2 draws back, 2 3 back, 3 1, 4 2, and 5 1.
        sums.setTicket(Lottery.getCurrent().getTicketFactory().createTicket(new int[]{3, 5}, new int[0]));
        // 2 + 3 + 1 + 2 + 1
        assertEquals(9, sums.getSum(0));
        sums.setTicket(null);
        // Clearing the ticket brings back the latest draw's sum of 10.
        assertEquals(10, sums.getSum(0));
    }

    @Test
    public void differencesFallIntoTheFirstSegmentLargeEnough() {
        // level-1 differences: 2, 1, 2, 3, 0 against segments up to 1, up to 3, open
        assertArrayEquals(new int[]{2, 3, 0}, calc.getNumbers(2).countNumbersPerSegment(1));
        // Number 1 has a level-1 difference of 2, which falls in the zero-based segment 1 (up to
        // 3).
        assertEquals(1, calc.getSegmentation(2, calc.getTicketConfig()).getSegment(1, 1, "main"));
        assertEquals("2-0-0", SegmentDistribution.list(SETTINGS, calc.getTicketConfig()).get(0).toString());
        // Two numbers spread over three segments give 6 distributions, and 2-0-0 comes first.
        assertEquals(6, SegmentDistribution.list(SETTINGS, calc.getTicketConfig()).size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void drawIndexOutOfRangeIsRefused() {
        // With three draws the valid indexes are 0 to 2, so 3 is refused.
        calc.getSums(3);
    }
}
