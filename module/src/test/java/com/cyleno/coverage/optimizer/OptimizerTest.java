/*
 * Builds every 6-number combination of a 9-number pool, which is 84 tickets, and runs the
 * optimizer with full coverage, hit size 4 and match size 3. It then checks that the result is a
 * non-empty strict subset of the wheel, and that each of the 126 four-number subsets of the pool
 * shares at least three numbers with some kept ticket. Other tests route lotteries that are
 * refused through check(), which expects exactly one displayed message containing a given phrase.
 * Two helpers generate combinations with WheelIterator and count common numbers.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.core.impl.LotteryXml;
import com.cyleno.coverage.PackageFixture;
import com.cyleno.license.RegistrationRequiredTest;
import com.cyleno.util.WheelIterator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The optimizer keeps the tickets needed so that any hit-size combination of the pool is matched
 * by some ticket in at least match-size numbers.
 */
public class OptimizerTest {

    /**
     * Each test writes its lottery and package into a new folder of this rule.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void optimizerKeepsATicketForEveryCombination() throws Exception {
        int[] pool = {1, 2, 3, 4, 5, 6, 7, 8, 9};
        // C(9, 6) = 84 tickets make up the starting package.
        List<int[]> wheel = combinations(6, pool);
        // Passing new int[0][] makes toArray return an int[][], which fits the fixture's ticket
        // parameter.
        PackageFixture.open(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT, wheel.toArray(new int[0][]));
        OptimizerFactory factory = new OptimizerFactory();
        factory.setCoverage(1f);
        // The hit and match sizes set here are the same 4 and 3 that the coverage loop below
        // checks by hand.
        factory.setHitSize(4);
        factory.setMatchSize(3);
        factory.setPoolNumbers(pool);
        PackageFixture.write(new Executor(factory));

        List<int[]> kept = PackageFixture.tickets();
        // The message shows "kept of total" if the assert fails; keeping all 84 would mean the
        // optimizer removed nothing.
        assertTrue(kept.size() + " of " + wheel.size(), kept.size() > 0 && kept.size() < wheel.size());
        for (int[] hit : combinations(4, pool)) {
            boolean covered = false;
            for (int[] t : kept) {
                // Once any ticket matches in three or more numbers, the |= keeps covered true for
                // the remaining tickets.
                covered |= common(hit, t) >= 3;
            }
            assertTrue(covered);
        }
    }

    /** Unregistered, OK in the optimizer dialog leads to the register prompt. */
    @Test
    public void optimizerAsksToRegister() throws Exception {
        // A plain Jackpot lottery passes the lottery checks, so the one message shown is the
        // registration prompt.
        check("Jackpot", LotteryXml.JACKPOT, "registered version");
    }

    @Test
    public void optimizerNeedsOneSetOfAtLeastThreeNumbersUpTo125() throws Exception {
        String r09 = "<main-range min=\"0\" max=\"9\" single-pool=\"false\"/>";
        // A PickN lottery of five digits 0..9 without a single pool is expected to be refused for
        // not having a single set of numbers.
        check("PickN", LotteryXml.ticket("bet-ticket", 5, 0, r09, "<pickn-match count=\"5\" order=\"straight\"/>")
                + LotteryXml.ticket("winning-ticket", 5, 0, r09, "<pickn-match count=\"5\" order=\"straight\" win-label=\"Top\"/>"),
                "single set of numbers");
        // Two main numbers out of 1..49 is below the minimum of three.
        check("Jackpot", jackpot(2, 49), "3 or more main numbers");
        // Five numbers drawn from 1..126 is one past the upper bound of 125 in the test name, and
        // the expected message is the same one as for too few numbers.
        check("Jackpot", jackpot(5, 126), "3 or more main numbers");
    }

    /**
     * Runs the action directly on the opened lottery, then asserts that exactly one message went
     * to the shared displayer and that the message contains the given phrase.
     */
    private void check(String type, String tickets, String message) throws Exception {
        PackageFixture.open(tmp.newFolder(), type, tickets);
        RegistrationRequiredTest.Displayer.shown.clear();
        new OptimizerAction().run();
        assertEquals(1, RegistrationRequiredTest.Displayer.shown.size());
        assertTrue(((String) RegistrationRequiredTest.Displayer.shown.get(0).getMessage()).contains(message));
    }

    /**
     * Returns the bet-ticket and winning-ticket XML for count main numbers from 1..max in one pool
     * and no bonus numbers; the only prize needs all count numbers to match.
     */
    static String jackpot(int count, int max) {
        String range = "<main-range min=\"1\" max=\"" + max + "\" single-pool=\"true\"/>";
        return LotteryXml.ticket("bet-ticket", count, 0, range, "<match><main-match count=\"" + count + "\"/></match>")
                + LotteryXml.ticket("winning-ticket", count, 0, range,
                "<match win-label=\"1st\"><main-match count=\"" + count + "\"/></match>");
    }

    /**
     * moveNext must be called before the first getCurrent, and each combination is copied into a
     * new array so that the list entries do not share storage.
     */
    private static List<int[]> combinations(int size, int[] pool) {
        List<int[]> res = new ArrayList<int[]>();
        WheelIterator it = WheelIterator.createCombinations(size, pool);
        while (it.moveNext()) {
            int[] c = new int[size];
            it.getCurrent(c, 0);
            res.add(c);
        }
        return res;
    }

    /**
     * Counts equal pairs; because the numbers within each array are distinct, this is the size of
     * the intersection, for example 3 for {1, 2, 3, 4} and {1, 2, 3, 5, 6, 7}.
     */
    private static int common(int[] a, int[] b) {
        int n = 0;
        for (int x : a) {
            for (int y : b) {
                n += x == y ? 1 : 0;
            }
        }
        return n;
    }
}
