/*
 * Runs the system-bet resizer action on two lotteries and reads the single message each run sends
 * to the shared displayer. A 6/49 single-pool lottery with two tickets gets the registration
 * prompt. A lottery with a bonus pool is turned away with a message that mentions "Jackpot-like".
 */
package com.cyleno.coverage.resizer;

import com.cyleno.core.impl.LotteryXml;
import com.cyleno.coverage.PackageFixture;
import com.cyleno.license.RegistrationRequiredTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The system-bet resizer is offered for lotteries of one set of numbers without bonus numbers.
 */
public class ResizerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void resizerAsksToRegister() throws Exception {
        // One pool of 1..49 with no bonus range describes a lottery the resizer accepts.
        String range = "<main-range min=\"1\" max=\"49\" single-pool=\"true\"/>";
        // Both ticket kinds use six main numbers and zero bonus numbers, and the single prize
        // needs all six main numbers.
        String tickets = LotteryXml.ticket("bet-ticket", 6, 0, range, "<match><main-match count=\"6\"/></match>")
                + LotteryXml.ticket("winning-ticket", 6, 0, range, "<match win-label=\"1st\"><main-match count=\"6\"/></match>");
        // The two tickets differ only in their last number.
        PackageFixture.open(tmp.newFolder(), "Jackpot", tickets, new int[] {1, 2, 3, 4, 5, 6}, new int[] {1, 2, 3, 4, 5, 7});
        RegistrationRequiredTest.Displayer.shown.clear();
        new ResizerAction().run();
        assertEquals(1, RegistrationRequiredTest.Displayer.shown.size());
        assertEquals("Registration Required", RegistrationRequiredTest.Displayer.shown.get(0).getTitle());
    }

    @Test
    public void resizerTurnsAwayLotteriesWithBonusNumbers() throws Exception {
        // A main range of 1..69 plus a bonus range of 1..26 in pool "pb" is what makes this
        // lottery unsuitable for the resizer.
        String ranges = "<main-range min=\"1\" max=\"69\" single-pool=\"true\"/><bonus-range min=\"1\" max=\"26\" pool=\"pb\" label=\"Powerball\"/>";
        // Each ticket has five main numbers and one bonus number, and the top prize needs both to
        // match.
        String tickets = LotteryXml.ticket("bet-ticket", 5, 1, ranges,
                "<match><main-match count=\"5\"/><bonus-match count=\"1\" pool=\"pb\"/></match>")
                + LotteryXml.ticket("winning-ticket", 5, 1, ranges,
                "<match win-label=\"Jackpot\"><main-match count=\"5\"/><bonus-match count=\"1\" pool=\"pb\"/></match>");
        // No tickets are given, since the lottery is refused before any ticket is read.
        PackageFixture.open(tmp.newFolder(), "Powerball", tickets);
        RegistrationRequiredTest.Displayer.shown.clear();
        new ResizerAction().run();
        assertEquals(1, RegistrationRequiredTest.Displayer.shown.size());
        // The message is cast to String, so this assumes the displayed message object is text.
        assertTrue(((String) RegistrationRequiredTest.Displayer.shown.get(0).getMessage()).contains("Jackpot-like"));
    }
}
