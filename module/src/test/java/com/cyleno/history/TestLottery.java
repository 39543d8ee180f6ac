/*
 * Builds a Jackpot lottery whose tickets hold two numbers from 1 to 5, with one draw a week. It
 * writes the configuration to a folder, loads it to store the given draws one week apart, then
 * opens it as the current lottery and waits until its winning numbers have loaded. The history
 * tests use it as their shared starting state.
 */
package com.cyleno.history;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.impl.LotteryLoader;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** A 2-of-5 lottery folder with the given draws (earliest first), opened as the current lottery. */
public final class TestLottery {

    /**
     * Only static use; no instances.
     */
    private TestLottery() {
    }

    /**
     * Each inner array holds one draw's two main numbers; the draws are listed earliest first and
     * are stored in that order.
     */
    public static Lottery open(File dir, int[][] draws) throws Exception {
        String ranges = "<ranges><main-range min=\"1\" max=\"5\" single-pool=\"true\"/></ranges>";
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE lottery-configuration PUBLIC \"-//CyleNo//Lottery Configuration 1.1//EN\" \"lottery-configuration-1-1.dtd\">\n"
                + "<lottery-configuration type=\"Jackpot\" version=\"1.0\"><info><name>History</name><description>d</description>"
                + "<url>http://localhost/</url><author>t</author><country>n</country></info>"
                + "<bet-ticket main-count=\"2\" bonus-count=\"0\" sort-numbers=\"true\">" + ranges + "<matching><match><main-match count=\"2\"/></match></matching></bet-ticket>"
                + "<winning-ticket main-count=\"2\" bonus-count=\"0\" sort-numbers=\"true\">" + ranges + "<matching><match win-label=\"2\"><main-match count=\"2\"/></match></matching></winning-ticket>"
                + "<winning-numbers first-draw=\"20240103\" first-day-of-week=\"mon\"><display type=\"date\" draw-number=\"false\"/>"
                + "<draw day-of-week=\"wed\"/></winning-numbers></lottery-configuration>\n";
        // The loader and openLottery are given only the folder, so the configuration is written
        // into it as lottery.xml.
        Files.write(new File(dir, "lottery.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        WinningNumbersImpl wn = (WinningNumbersImpl) LotteryLoader.getDefault().loadLotteryFrom(dir).getWinningNumbers();
        List<Draw> list = new ArrayList<Draw>();
        // Starts on the first draw day that the XML names and moves on seven days per draw,
        // matching the weekly draw day.
        Calendar cal = Calendar.getInstance();
        cal.set(2024, Calendar.JANUARY, 3);
        for (int[] numbers : draws) {
            DrawDate date = wn.getDrawDateFactory().createDrawDate(cal.getTime(), 0, false);
            // Draws carry no bonus numbers, so the bonus array is empty.
            list.add(wn.getDrawFactory().createDraw(date, numbers, new int[0]));
            cal.add(Calendar.DATE, 7);
        }
        // the stored draws, loaded in the background on opening, come in first
        wn.set(Collections.<Draw>emptyList(), Collections.<Draw>emptyList(), Collections.<DrawDate>emptyList()).waitFinished();
        // The test draws replace whatever is stored; waitFinished blocks until the store is done.
        wn.set(list, Collections.<Draw>emptyList(), Collections.<DrawDate>emptyList()).waitFinished();
        // openLottery returns false when opening fails.
        if (!OpenLotteryAction.openLottery(dir, true)) {
            throw new IllegalStateException("lottery not opened");
        }
        EventQueue.invokeAndWait(() -> { });
        // Polls at most 100 times every 100 ms, about 10 seconds, until the current winning
        // numbers hold every draw; it returns anyway when time runs out.
        for (int i = 0; i < 100 && WinningNumbersImpl.getInstance().getCount() < draws.length; i++) {
            Thread.sleep(100);
        }
        return Lottery.getCurrent();
    }
}
