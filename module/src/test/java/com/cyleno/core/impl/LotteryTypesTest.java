/*
 * Loads one lottery of each type through LotteryLoader.getDefault() and checks what it yields: the
 * type name, a WinningNumbersImpl store, and a ticket matcher from the lottery's lookup. The other
 * tests save a draw and reload it from the lottery folder, merge bonus numbers into the main
 * numbers, and open a lottery as the current one. Each lottery gets its own TemporaryFolder
 * subfolder, so no test sees another's draws.
 */
package com.cyleno.core.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.EventQueue;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * Every lottery type loads through the loader with the real layer, with its winning numbers kept
 * in winningnumbers.db.
 */
public class LotteryTypesTest {

    /**
     * A digit range 0 to 9 used by both tickets of the Pick3, Pick4 and PickN definitions.
     */
    private static final String R09 = "<main-range min=\"0\" max=\"9\" single-pool=\"false\"/>";
    /**
     * Keno bets 10 numbers but draws 20 from 1 to 80, so the bet and winning tickets differ in
     * count.
     */
    private static final String KENO = LotteryXml.ticket("bet-ticket", 10, 0, "<main-range min=\"1\" max=\"80\" single-pool=\"true\"/>",
            "<match><main-match count=\"10\"/></match><match><main-match count=\"5\"/></match>")
            + LotteryXml.ticket("winning-ticket", 20, 0, "<main-range min=\"1\" max=\"80\" single-pool=\"true\"/>",
            "<match win-label=\"10 of 10\"><main-match count=\"10\"/></match>");
    /**
     * The winning ticket pays both a straight match and a 6-way box match.
     */
    private static final String PICK3 = LotteryXml.ticket("bet-ticket", 3, 0, R09, "<pick3-match type=\"straight\"/>")
            + LotteryXml.ticket("winning-ticket", 3, 0, R09,
            "<pick3-match type=\"straight\" win-label=\"Straight\"/><pick3-match type=\"6-way-box\" win-label=\"Box\"/>");
    private static final String PICK4 = LotteryXml.ticket("bet-ticket", 4, 0, R09, "<pick4-match type=\"straight\"/>")
            + LotteryXml.ticket("winning-ticket", 4, 0, R09, "<pick4-match type=\"straight\" win-label=\"Straight\"/>");
    /**
     * Two PickN prizes: all 5 digits in straight order, and the first 2 digits.
     */
    private static final String PICKN = LotteryXml.ticket("bet-ticket", 5, 0, R09, "<pickn-match count=\"5\" order=\"straight\"/>")
            + LotteryXml.ticket("winning-ticket", 5, 0, R09,
            "<pickn-match count=\"5\" order=\"straight\" win-label=\"Top\"/><pickn-match count=\"2\" order=\"first\" win-label=\"Front\"/>");
    private static final String PB_RANGES = "<main-range min=\"1\" max=\"69\" single-pool=\"true\"/>"
            + "<bonus-range min=\"1\" max=\"26\" pool=\"pb\" label=\"Powerball\"/>";
    /**
     * Five main numbers from 1 to 69 plus one bonus from the separate pool pb, 1 to 26. The second
     * prize needs 0 main matches and only the bonus.
     */
    private static final String POWERBALL = LotteryXml.ticket("bet-ticket", 5, 1, PB_RANGES,
            "<match><main-match count=\"5\"/><bonus-match count=\"1\" pool=\"pb\"/></match>")
            + LotteryXml.ticket("winning-ticket", 5, 1, PB_RANGES,
            "<match win-label=\"Jackpot\"><main-match count=\"5\"/><bonus-match count=\"1\" pool=\"pb\"/></match>"
            + "<match win-label=\"Powerball\"><main-match count=\"0\"/><bonus-match count=\"1\" pool=\"pb\"/></match>");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void everyLotteryTypeLoads() throws Exception {
        // Pairs of type name and ticket markup, written in turn under that type.
        String[][] types = {{"Jackpot", LotteryXml.JACKPOT}, {"Keno", KENO}, {"Pick3", PICK3},
            {"Pick4", PICK4}, {"PickN", PICKN}, {"Powerball", POWERBALL}};
        for (String[] t : types) {
            Lottery lot = LotteryLoader.getDefault().loadLotteryFrom(LotteryXml.write(tmp.newFolder(), t[0], t[1]));
            // The type name is passed as the assertion message, so a failure shows which lottery
            // broke.
            assertEquals(t[0], lot.getType());
            assertTrue(t[0], lot.getWinningNumbers() instanceof WinningNumbersImpl);
            // The matcher factory comes from the lottery's own lookup and is given its ticket
            // config, so each type must provide one.
            assertNotNull(t[0], lot.getLookup().lookup(TicketMatcher.Factory.class)
                    .createTicketMatcher(lot.getLookup(), lot.getTicketConfig()));
        }
    }

    @Test
    public void drawsAreKeptInTheLotteryFolder() throws Exception {
        File dir = LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT);
        WinningNumbersImpl wn = (WinningNumbersImpl) LotteryLoader.getDefault().loadLotteryFrom(dir).getWinningNumbers();
        // The draw date is 3 January 2024, parsed with the yyyyMMdd pattern.
        DrawDate date = wn.getDrawDateFactory().createDrawDate(new SimpleDateFormat("yyyyMMdd").parse("20240103"), 0, false);
        Draw draw = wn.getDrawFactory().createDraw(date, new int[] {1, 2, 3, 4, 5, 6}, new int[] {7});
        // Storing the draws is what must create winningnumbers.db inside the lottery folder.
        LotteryXml.setDraws(wn, Collections.singletonList(draw));
        assertTrue(new File(dir, "winningnumbers.db").isFile());

        // A fresh load of the same folder, so the draw can only come back from the file.
        WinningNumbersImpl reloaded = (WinningNumbersImpl) LotteryLoader.getDefault().loadLotteryFrom(dir).getWinningNumbers();
        final CountDownLatch loaded = new CountDownLatch(1);
        // The listener is added before initialize so the property change that ends loading cannot
        // be missed. The latch then waits up to ten seconds for it before reading counts.
        reloaded.addPropertyChangeListener(e -> loaded.countDown());
        reloaded.initialize();
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        assertEquals(1, reloaded.getCount());
        assertFalse(reloaded.isEmpty());
        Draw back = reloaded.getDraws().get(0);
        // Date, the six main numbers and the one bonus must all survive the round trip. The arrays
        // passed in are sized to those counts.
        assertEquals(date, back.getDate());
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, back.getNumbers(new int[6]));
        assertArrayEquals(new int[] {7}, back.getBonuses(new int[1]));
    }

    @Test
    public void bonusAsMainMergesTheBonusIntoTheDrawnNumbers() throws Exception {
        File dir = LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT);
        Lottery merged = LotteryLoader.getDefault().mergeBonusWithMainNumbers(LotteryLoader.getDefault().loadLotteryFrom(dir));
        // The merged lottery is marked by a leading "* " in its display name.
        assertEquals("* Test Jackpot", merged.getDisplayName());
        // Jackpot's 6 main numbers plus its 1 bonus give 7 main numbers.
        assertEquals(7, merged.getDrawConfig().getMainNumberCount());
        assertTrue(merged.getWinningNumbers().isReadOnly());
    }

    @Test
    public void openLotteryMakesItTheCurrentLottery() throws Exception {
        File dir = LotteryXml.write(tmp.newFolder(), "PickN", PICKN);
        assertTrue(OpenLotteryAction.openLottery(dir, true));
        // Running an empty task and waiting for it lets work already queued on the event thread
        // finish before the current lottery is read.
        EventQueue.invokeAndWait(() -> { });
        assertEquals(dir, Lottery.getCurrent().getLotteryDir());
        // An empty folder has no definition, so opening it returns false.
        assertFalse(OpenLotteryAction.openLottery(tmp.newFolder(), true));
    }
}
