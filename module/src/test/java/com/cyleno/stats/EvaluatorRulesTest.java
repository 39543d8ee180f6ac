/*
 * Checks the single values that registered evaluators compute on a 6/49 lottery, which is opened
 * once for the class. Each test looks a factory up by folder and class name and takes one
 * evaluator from the array it builds for the current ticket config. It then evaluates a ticket and
 * compares the string form of the result. The lottery must be open before value() runs, because
 * the factory lookup, the config and ticket creation all read the current lottery.
 */
package com.cyleno.stats;

import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The counting rules of the evaluator families, with the factories the layer registers, on a 6/49
 * lottery: sums, odd/even, low/high, AC, primes, differences, digits, positions.
 */
public class EvaluatorRulesTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void openLottery() throws Exception {
        // Runs once for the whole class, so every test shares this lottery and its ticket config.
        StatsLottery.open(tmp.newFolder(), new int[][]{{1, 2, 3, 4, 5, 6}});
    }

    /**
     * The result goes through String.valueOf, so expected values are compared as text. The
     * evaluator argument indexes the array the factory creates; for example, 2 picks the third
     * evaluator.
     */
    private static String value(String folder, String factory, int evaluator, int... numbers) {
        EvaluatorFactory f = StatsLottery.evaluatorFactory(folder, factory);
        Evaluator e = f.createEvaluators(StatsLottery.config())[evaluator];
        return String.valueOf(e.evaluate(StatsLottery.ticket(numbers)));
    }

    @Test
    public void sums() {
        String sum = "com.cyleno.stats.basic.SumFactory";
        assertEquals("21", value("General", sum, 0, 1, 2, 3, 4, 5, 6));
        assertEquals("3", value("General", sum, 1, 1, 2, 3, 4, 5, 6));      // sum root 21 -> 3
        assertEquals("9", value("General", sum, 2, 1, 2, 3, 4, 5, 6));      // odd 1+3+5
        assertEquals("12", value("General", sum, 3, 1, 2, 3, 4, 5, 6));     // even 2+4+6
    }

    @Test
    public void ratiosAndCounts() {
        assertEquals("3:3", value("General", "com.cyleno.stats.basic.OddEvenFactory", 0, 1, 2, 3, 4, 5, 6));
        // The ticket 1, 2, 24 against 25, 40, 49 gives 3:3, so on 1..49 the number 24 counts as
        // low and 25 as high.
        assertEquals("3:3", value("General", "com.cyleno.stats.basic.LowHighIndexEvaluatorFactory", 0, 1, 2, 24, 25, 40, 49));
        // Six consecutive numbers give 0.
        assertEquals("0", value("General", "com.cyleno.stats.basic.ACIndexEvaluatorFactory", 0, 1, 2, 3, 4, 5, 6));
        assertEquals("6", value("General", "com.cyleno.stats.basic.PrimeNumbersIndexEvaluatorFactory", 0, 2, 3, 5, 7, 11, 13));
        // 1, 9 and 49 are not prime, and 4, 6 and 8 are even, so nothing counts.
        assertEquals("0", value("General", "com.cyleno.stats.basic.PrimeNumbersIndexEvaluatorFactory", 0, 1, 4, 6, 8, 9, 49));
    }

    @Test
    public void differencesDigitsAndPositions() {
        String dist = "com.cyleno.stats.basic.positional.NumberDistanceIndexEvaluatorFactory";
        // In the Positional folder, index 1 gives the gap between the first and second sorted
        // numbers, and index 6 gives the spread.
        assertEquals("4", value("Positional", dist, 1, 3, 7, 20, 30, 40, 49));   // 7 - 3
        assertEquals("46", value("Positional", dist, 6, 3, 7, 20, 30, 40, 49));  // spread 49 - 3
        // Index 2 of the positions evaluator returns the third sorted number, 20.
        assertEquals("20", value("Positional", "com.cyleno.stats.basic.positional.TicketPositionsFactory", 2, 3, 7, 20, 30, 40, 49));
        assertEquals("4", value("Positional", "com.cyleno.stats.basic.positional.DigitsIndexEvaluatorFactory", 4, 3, 7, 20, 30, 45, 49)); // first digit of 45
        // Index 2 sums the digits of the third number, 24.
        assertEquals("6", value("Positional", "com.cyleno.stats.basic.positional.DigitsSumIndexEvaluatorFactory", 2, 3, 7, 24, 30, 40, 49)); // 2 + 4
    }
}
