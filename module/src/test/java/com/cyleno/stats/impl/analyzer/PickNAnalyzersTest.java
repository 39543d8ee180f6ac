package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.counter.Counter;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * G2: on a Pick3 lottery the Tickets Analyzer offers "Digits (any position)" and counts each digit
 * in every position of the draws.
 */
public class PickNAnalyzersTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void digitsAreCountedInAnyPosition() throws Exception {
        String r09 = "<main-range min=\"0\" max=\"9\" single-pool=\"false\"/>";
        assertTrue(OpenLotteryAction.openLottery(LotteryXml.write(tmp.newFolder(), "Pick3",
                LotteryXml.ticket("bet-ticket", 3, 0, r09, "<pick3-match type=\"straight\"/>")
                + LotteryXml.ticket("winning-ticket", 3, 0, r09, "<pick3-match type=\"straight\" win-label=\"Straight\"/>")), true));
        EventQueue.invokeAndWait(() -> { });
        WinningNumbersImpl wn = (WinningNumbersImpl) Lottery.getCurrent().getWinningNumbers();
        int[][] draws = {{1, 2, 3}, {1, 1, 5}, {0, 9, 1}};
        List<Draw> list = new ArrayList<Draw>();
        for (int i = 0; i < draws.length; i++) {
            list.add(wn.getDrawFactory().createDraw(wn.getDrawDateFactory().createDrawDate(
                    new java.util.Date(1704240000000L + i * 7L * 86400000L), 0, false), draws[i], new int[0]));
        }
        LotteryXml.setDraws(wn, list);
        Counter c = ApiAccessor.DEFAULT.getCounter(TicketsAnalyzerTest.run(TicketsAnalyzerTest.analyzer("PickN", "Digits (any position)")), 0);
        long[] expected = {1, 4, 1, 1, 0, 1, 0, 0, 0, 1};
        for (int digit = 0; digit <= 9; digit++) {
            assertEquals("digit " + digit, expected[digit], c.getHits(digit));
        }
    }
}
