/*
 * Test helper that writes a lottery configuration into a folder and opens it through the program's
 * open-lottery action. It then replaces the winning numbers with the given draws. After that it
 * serves tickets, the ticket config and the registered evaluator factories. open must run first;
 * ticket and config read the current lottery, so they follow whichever lottery was opened last.
 */
package com.cyleno.stats;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.lookup.Lookups;

/** Opens a 6/49 lottery (one bonus) with the given draws, as the program does, and finds statistics in the layer. */
public final class StatsLottery {

    /**
     * Bet tickets hold six sorted main numbers from 1..49 and no bonus. Winning tickets add one
     * bonus number taken from the main pool.
     */
    private static final String TICKETS = "<bet-ticket main-count=\"6\" bonus-count=\"0\" sort-numbers=\"true\"><ranges>"
            + "<main-range min=\"1\" max=\"49\" single-pool=\"true\"/></ranges><matching><match><main-match count=\"6\"/></match>"
            + "<match><main-match count=\"3\"/></match></matching></bet-ticket>"
            + "<winning-ticket main-count=\"6\" bonus-count=\"1\" sort-numbers=\"true\"><ranges><main-range min=\"1\" max=\"49\" single-pool=\"true\"/>"
            + "<bonus-range min=\"1\" max=\"49\" pool=\"main\"/></ranges><matching><match win-label=\"1st\"><main-match count=\"6\"/></match>"
            + "<match win-label=\"6th\"><main-match count=\"3\"/></match></matching></winning-ticket>";

    private StatsLottery() {
    }

    public static Lottery open(File dir, int[][] draws) throws Exception {
        // The configuration's draw schedule lists two weekdays, but the draws installed below
        // carry their own dates.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE lottery-configuration PUBLIC "
                + "\"-//CyleNo//Lottery Configuration 1.1//EN\" \"http://www.drawtool.example/dtds/lottery-configuration-1-1.dtd\">\n"
                + "<lottery-configuration type=\"Jackpot\" version=\"1.0\"><info><name>Stats</name><description>test</description>"
                + "<url>http://localhost/</url><author>tester</author><country>Nowhere</country></info>" + TICKETS
                + "<winning-numbers first-draw=\"20240103\" first-day-of-week=\"mon\"><display type=\"date\" draw-number=\"false\"/>"
                + "<draw day-of-week=\"wed\"/><draw day-of-week=\"sat\"/></winning-numbers></lottery-configuration>\n";
        // Any lottery.xml already in dir is overwritten.
        Files.write(new File(dir, "lottery.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        // A false result from the open action ends the caller with IllegalStateException.
        if (!OpenLotteryAction.openLottery(dir, true)) {
            throw new IllegalStateException("lottery not opened");
        }
        // Posting an empty task and waiting for it lets work that the open queued on the event
        // thread finish before the current lottery is read.
        EventQueue.invokeAndWait(() -> { });
        Lottery lot = Lottery.getCurrent();
        WinningNumbersImpl wn = (WinningNumbersImpl) lot.getWinningNumbers();
        List<Draw> list = new ArrayList<>();
        // Draw i is dated i weeks after the first draw day (7 * 86400000 ms per week), so draw 2
        // falls 14 days later. Every draw gets the bonus number 49.
        long day = new SimpleDateFormat("yyyyMMdd").parse("20240103").getTime();
        for (int i = 0; i < draws.length; i++) {
            DrawDate date = wn.getDrawDateFactory().createDrawDate(new java.util.Date(day + i * 7L * 86400000L), 0, false);
            list.add(wn.getDrawFactory().createDraw(date, draws[i], new int[]{49}));
        }
        // Installs the built list as the lottery's draws.
        LotteryXml.setDraws(wn, list);
        return lot;
    }

    public static TicketNumbers ticket(int... numbers) {
        // Builds a ticket with the given main numbers and no bonus numbers. It is returned as a
        // ticket buffer, which evaluators take as TicketNumbers.
        Ticket t = Lottery.getCurrent().getTicketFactory().createTicket(numbers, new int[0]);
        return Lottery.getCurrent().getTicketFactory().createTicketBuffer(t);
    }

    /** The evaluator factory of the given class registered under Statistics/Evaluators. */
    public static EvaluatorFactory evaluatorFactory(String folder, String className) {
        // Matches the exact class name among the factories in that folder and returns the first
        // match. If none matches, an AssertionError names the class.
        for (EvaluatorFactory f : Lookups.forPath("Statistics/Evaluators/" + folder).lookupAll(EvaluatorFactory.class)) {
            if (f.getClass().getName().equals(className)) {
                return f;
            }
        }
        throw new AssertionError("not registered: " + className);
    }

    public static TicketConfig config() {
        return Lottery.getCurrent().getTicketConfig();
    }
}
