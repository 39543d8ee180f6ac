package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.impl.LotteryXml;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.counter.Counter;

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
        LotteryXml.openPick3(tmp.newFolder(), new int[][]{{1, 2, 3}, {1, 1, 5}, {0, 9, 1}});
        Counter c = ApiAccessor.DEFAULT.getCounter(TicketsAnalyzerTest.run(TicketsAnalyzerTest.analyzer("PickN", "Digits (any position)")), 0);
        long[] expected = {1, 4, 1, 1, 0, 1, 0, 0, 0, 1};
        for (int digit = 0; digit <= 9; digit++) {
            assertEquals("digit " + digit, expected[digit], c.getHits(digit));
        }
    }
}
