/*
 * Runs the winnings coverage task over a package the way its dialog does and checks the counts it
 * reports. It also checks that the coverage action turns away lotteries it cannot cover.
 * PackageFixture fills the package and runs the task, and the refusal messages are read from those
 * that RegistrationRequiredTest.Displayer collected.
 */
package com.cyleno.coverage;

import com.cyleno.core.impl.LotteryXml;
import com.cyleno.license.RegistrationRequiredTest;

import java.awt.EventQueue;
import java.util.Arrays;

import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The winnings coverage report over the package, as its dialog runs it.
 */
public class CoverageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 1200 equal tickets go through the task in more than one batch; their counts add up. */
    @Test
    public void coverageReportCountsEveryTicketOfTheCombination() throws Exception {
        int[][] tickets = new int[1200][];
        // Arrays.fill puts the same array in all 1200 slots; PackageFixture.open copies each slot
        // into its buffer, so the package still gets 1200 tickets.
        Arrays.fill(tickets, new int[] {1, 2, 3, 4, 5, 6});
        PackageFixture.open(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT, tickets);

        // With 6 and the seven numbers 1 to 7 the task counts C(7, 6) = 7 combinations. One of
        // them equals the ticket and matches all 6 numbers, and each of the other 6 shares 5
        // numbers with it, which gives the items checked below.
        CoverageCalculatorTask task = new CoverageCalculatorTask(6, new int[] {1, 2, 3, 4, 5, 6, 7}, new JPanel());
        PackageFixture.read(task);

        assertEquals(7, task.getTotalCombinationsCount());
        assertEquals(0, task.getUncoveredCombinationsCount());
        assertEquals(2, task.getResults().size());
        CoverageItem five = task.getResults().get(0);
        CoverageItem six = task.getResults().get(1);
        assertEquals(6, five.getComboCount());
        assertEquals(1200, five.getValue(5));
        assertEquals(0, five.getValue(6));
        assertEquals(1, six.getComboCount());
        assertEquals(1200, six.getValue(6));
    }

    /** A lottery of several number sets, or of fewer than 4 main numbers, is turned away with a message that names the kind of numbers. */
    @Test
    public void coverageReportNeedsOneSetOfNumbers() throws Exception {
        String r09 = "<main-range min=\"0\" max=\"9\" single-pool=\"false\"/>";
        String pickn = LotteryXml.ticket("bet-ticket", 5, 0, r09, "<pickn-match count=\"5\" order=\"straight\"/>")
                + LotteryXml.ticket("winning-ticket", 5, 0, r09, "<pickn-match count=\"5\" order=\"straight\" win-label=\"Top\"/>");
        String range = "<main-range min=\"1\" max=\"49\" single-pool=\"true\"/>";
        String three = LotteryXml.ticket("bet-ticket", 3, 0, range, "<match><main-match count=\"3\"/></match>")
                + LotteryXml.ticket("winning-ticket", 3, 0, range, "<match win-label=\"1st\"><main-match count=\"3\"/></match>");
        // A PickN lottery of five digits from 0 to 9 and a Jackpot of only 3 main numbers must
        // both get the same refusal.
        String[][] lotteries = {{"PickN", pickn}, {"Jackpot", three}};
        for (String[] lottery : lotteries) {
            PackageFixture.open(tmp.newFolder(), lottery[0], lottery[1]);
            // The shared list is cleared for each lottery, so each pass sees only its own message.
            RegistrationRequiredTest.Displayer.shown.clear();
            new ShowPkgCoverageAction().actionPerformed(null);
            EventQueue.invokeAndWait(() -> { });
            assertEquals(1, RegistrationRequiredTest.Displayer.shown.size());
            String msg = (String) RegistrationRequiredTest.Displayer.shown.get(0).getMessage();
            assertTrue(msg, msg.contains("4 or more main numbers of the type 1-N."));
        }
    }
}
