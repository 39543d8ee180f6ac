/*
 * Builds the text of a lottery.xml file and writes it into a directory, so tests can open a
 * lottery from disk. ticket wraps a tag, the number counts, the ranges and the matching rules into
 * one ticket element. write joins a header, an info block, the given tickets and the fixed
 * SCHEDULE into one document. openPick3 uses both to open a Pick3 lottery as the current one,
 * builds draws from the winning numbers store and hands them to setDraws. openPick3 and setDraws
 * read that store, so the lottery must be open before they run.
 */
package com.cyleno.core.impl;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes lottery.xml files in the form the New Lottery wizard writes them, and sets the draws of
 * an opened lottery.
 */
public final class LotteryXml {

    /**
     * The five-argument write takes either declaration as its doctype; the three-argument write
     * always uses DOCTYPE_1_1.
     */
    static final String DOCTYPE_1_0 = "<!DOCTYPE lottery-configuration PUBLIC \"-//CyleNo//Lottery Configuration 1.0//EN\" "
            + "\"http://www.lottery-vendor.example/dtds/lottery-configuration-1-0.dtd\">";
    static final String DOCTYPE_1_1 = "<!DOCTYPE lottery-configuration PUBLIC \"-//CyleNo//Lottery Configuration 1.1//EN\" "
            + "\"http://www.drawtool.example/dtds/lottery-configuration-1-1.dtd\">";
    /**
     * Written after the tickets in every file: draws fall on two weekdays and are shown by date
     * rather than by draw number.
     */
    static final String SCHEDULE = "<winning-numbers first-draw=\"20240103\" first-day-of-week=\"mon\">"
            + "<display type=\"date\" draw-number=\"false\"/><draw day-of-week=\"wed\"/><draw day-of-week=\"sat\"/></winning-numbers>";

    /** 6/49 with one bonus number drawn from the main pool. */
    public static final String JACKPOT = ticket("bet-ticket", 6, 0, "<main-range min=\"1\" max=\"49\" single-pool=\"true\"/>",
            "<match><main-match count=\"6\"/></match><match><main-match count=\"3\"/></match>")
            + ticket("winning-ticket", 6, 1, "<main-range min=\"1\" max=\"49\" single-pool=\"true\"/><bonus-range min=\"1\" max=\"49\" pool=\"main\"/>",
            "<match win-label=\"1st\"><main-match count=\"6\"/></match>"
            + "<match win-label=\"2nd\"><main-match count=\"5\"/><bonus-match count=\"1\" pool=\"main\"/></match>"
            + "<match win-label=\"6th\"><main-match count=\"3\"/></match>");

    /**
     * Only static members, so no instance is made.
     */
    private LotteryXml() {
    }

    /**
     * The ticket always gets sort-numbers="true", and ranges and matching are pasted in unescaped,
     * so they must already be well-formed XML; for example ticket("bet-ticket", 3, 0, r, m) gives
     * <bet-ticket main-count="3" bonus-count="0"
     * sort-numbers="true"><ranges>r</ranges><matching>m</matching></bet-ticket>.
     */
    public static String ticket(String tag, int mainCount, int bonusCount, String ranges, String matching) {
        return "<" + tag + " main-count=\"" + mainCount + "\" bonus-count=\"" + bonusCount + "\" sort-numbers=\"true\">"
                + "<ranges>" + ranges + "</ranges><matching>" + matching + "</matching></" + tag + ">";
    }

    /** Writes dir/lottery.xml of the given type whose tickets are given. */
    static File write(File dir, String doctype, String type, String version, String tickets) throws IOException {
        // The type fills both the type attribute and the name, so type "Jackpot" names the lottery
        // "Test Jackpot", the text the recent-lottery menu test expects; no part is escaped, so
        // type and tickets must not break the XML.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + doctype + "\n"
                + "<lottery-configuration type=\"" + type + "\" version=\"" + version + "\">"
                + "<info><name>Test " + type + "</name><description>A test lottery</description>"
                + "<url>http://localhost/</url><author>tester</author><country>Nowhere</country></info>"
                + tickets + SCHEDULE + "</lottery-configuration>\n";
        // This overwrites any lottery.xml already in dir; the directory is returned so the call
        // can go straight into an open call.
        Files.write(new File(dir, "lottery.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /**
     * This is the form the tests use: the 1.1 declaration with configuration version "1.0".
     */
    public static File write(File dir, String type, String tickets) throws IOException {
        return write(dir, DOCTYPE_1_1, type, "1.0", tickets);
    }

    /** Opens, as the current lottery, a Pick3 lottery written to dir with the given draws a week apart. */
    public static void openPick3(File dir, int[][] draws) throws Exception {
        // Both Pick3 tickets share this range: digits 0 to 9, each from its own pool.
        String r09 = "<main-range min=\"0\" max=\"9\" single-pool=\"false\"/>";
        // If openLottery returns false, the call ends with an exception before any draw is made.
        if (!OpenLotteryAction.openLottery(write(dir, "Pick3", ticket("bet-ticket", 3, 0, r09, "<pick3-match type=\"straight\"/>")
                + ticket("winning-ticket", 3, 0, r09, "<pick3-match type=\"straight\" win-label=\"Straight\"/>")), true)) {
            throw new IllegalStateException("lottery not opened");
        }
        // The empty task waits until events queued by the open have run, so the winning numbers
        // store is read after the open has finished.
        EventQueue.invokeAndWait(() -> { });
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        List<Draw> list = new ArrayList<Draw>();
        for (int i = 0; i < draws.length; i++) {
            // Draw i gets a date i weeks after a fixed base (7L × 86400000 = 604800000 ms per
            // step, in long arithmetic), draws[i] as its main numbers and an empty bonus array;
            // for example draw 2 is 1209600000 ms after the base.
            list.add(wn.getDrawFactory().createDraw(wn.getDrawDateFactory().createDrawDate(
                    new java.util.Date(1704240000000L + i * 7L * 86400000L), 0, false), draws[i], new int[0]));
        }
        setDraws(wn, list);
    }

    /**
     * Sets the draws once the stored ones, loaded in the background on opening, are in: the load
     * would replace draws set before it.
     */
    public static void setDraws(WinningNumbersImpl wn, List<Draw> draws) {
        // The first set, with empty lists, is waited for, and only then are the real draws set in
        // a second task; the same empty list serves as the second and third arguments of both
        // calls.
        List<Draw> none = Collections.emptyList();
        wn.set(none, none, Collections.<DrawDate>emptyList()).waitFinished();
        wn.set(draws, none, Collections.<DrawDate>emptyList()).waitFinished();
    }
}
