/*
 * Rewrites a generated lottery definition so that Wednesday has a Day and a Night draw, opens it,
 * stores one draw of each for 20240103 and checks that both are kept. It then opens another
 * lottery with the helper from CutOffTest and checks that this lottery becomes current with its
 * six draws.
 */
package com.cyleno.wn;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.core.impl.ui.OpenLotteryAction;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * A lottery with a Day and a Night draw on Wednesday opens and takes both draws of the day; another
 * lottery opens after it.
 */
public class TwoDrawsADayTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void lotteryWithTwoDrawsADayOpens() throws Exception {
        File dir = LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT);
        File xml = new File(dir, "lottery.xml");
        // String.replace leaves the file unchanged if the generated Wednesday draw element is not
        // written in exactly this form, so the test depends on that text.
        Files.write(xml.toPath(), new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).replace(
                "<draw day-of-week=\"wed\"/>", "<draw day-of-week=\"wed\" label=\"Day\"/><draw day-of-week=\"wed\" label=\"Night\"/>")
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(OpenLotteryAction.openLottery(dir, true));
        EventQueue.invokeAndWait(() -> { });
        assertEquals(dir, Lottery.getCurrent().getLotteryDir());
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        DrawDateFactory dates = wn.getDrawDateFactory();
        // Both draws share one date with draw ids 0 and 1, matching the Day and Night labels in
        // their order.
        List<Draw> draws = Arrays.asList(new Draw[] {
            wn.getDrawFactory().createDraw(dates.createDrawDate(new SimpleDateFormat("yyyyMMdd").parse("20240103"), 0, false),
                    new int[] {1, 2, 3, 4, 5, 6}, new int[] {7}),
            wn.getDrawFactory().createDraw(dates.createDrawDate(new SimpleDateFormat("yyyyMMdd").parse("20240103"), 1, false),
                    new int[] {11, 12, 13, 14, 15, 16}, new int[] {17})});
        LotteryXml.setDraws(wn, draws);
        assertEquals(draws, wn.getDraws());

        CutOffTest.openLotteryWithDraws(tmp);
        assertNotEquals(dir, Lottery.getCurrent().getLotteryDir());
        // The second lottery's six draws replace the two of the first in the singleton.
        assertEquals(6, WinningNumbersImpl.getInstance().getDraws().size());
    }
}
