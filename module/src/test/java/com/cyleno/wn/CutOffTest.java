/*
 * Opens a lottery with six Wednesday and Saturday draws and checks that a cut-off draw hides every
 * later draw from getDraws, while getDrawsNoCutoff still returns all six. The cut-off is set
 * directly in one test and through the cut-off toolbar panel in the other. The static
 * openLotteryWithDraws and date helpers work through the singleton WinningNumbersImpl, so a
 * lottery must be opened before date is called. Other tests reuse both helpers.
 */
package com.cyleno.wn;

import com.cyleno.SwingComponents;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.core.impl.ui.OpenLotteryAction;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JToggleButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The cut-off draw of the cut-off date toolbar: later draws are left out of the draws.
 */
public class CutOffTest {

    /**
     * Ascending Wednesday and Saturday dates starting at the first draw; the subList indexes in
     * the tests depend on this order.
     */
    private static final String[] DATES = {"20240103", "20240106", "20240110", "20240113", "20240117", "20240120"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WinningNumbersImpl wn;
    private List<Draw> draws;

    @Before
    public void setUp() throws Exception {
        draws = openLotteryWithDraws(tmp);
        wn = WinningNumbersImpl.getInstance();
    }

    /** Opens a Jackpot lottery (drawn Wed and Sat) with six draws from Jan 3 to Jan 20, 2024. */
    public static List<Draw> openLotteryWithDraws(TemporaryFolder tmp) throws Exception {
        assertTrue(OpenLotteryAction.openLottery(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT), true));
        // An empty task on the event queue returns only after the events queued by opening the
        // lottery have run, so the singleton read next belongs to the new lottery.
        EventQueue.invokeAndWait(() -> { });
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        List<Draw> draws = new ArrayList<Draw>();
        for (int i = 0; i < DATES.length; i++) {
            // The last main number runs from 6 to 11, so the draws also differ in their numbers;
            // 20 is the single bonus number.
            draws.add(wn.getDrawFactory().createDraw(date(DATES[i]), new int[] {1, 2, 3, 4, 5, 6 + i}, new int[] {20}));
        }
        LotteryXml.setDraws(wn, draws);
        return draws;
    }

    /**
     * Draw id 0 is the first draw of the day.
     */
    public static DrawDate date(String yyyyMMdd) throws Exception {
        return WinningNumbersImpl.getInstance().getDrawDateFactory()
                .createDrawDate(new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd), 0, false);
    }

    @Test
    public void theCutOffDrawHidesTheLaterDraws() {
        // Draw 2 is 20240110, so the cut-off keeps draws 0 to 2 inclusive, which is subList(0, 3);
        // null removes the cut-off.
        wn.setCutOffDraw(draws.get(2));
        assertEquals(draws.subList(0, 3), wn.getDraws());
        assertEquals(draws, wn.getDrawsNoCutoff());
        wn.setCutOffDraw(null);
        assertEquals(draws, wn.getDraws());
    }

    /** Deleting the draw the cut-off stands on moves the cut-off to the draw the toolbar then selects. */
    @Test
    public void theCutOffFollowsTheToolbarWhenItsDrawIsDeleted() throws Exception {
        final JFrame frame = new JFrame();
        EventQueue.invokeAndWait(() -> {
            frame.add(CutOffDatePanel.create());
            frame.pack();
            // The first toggle button turns the cut-off on, and the first combo box picks the date
            // of draw 2.
            SwingComponents.find(frame.getContentPane(), JToggleButton.class).get(0).doClick();
            SwingComponents.find(frame.getContentPane(), JComboBox.class).get(0).setSelectedItem(draws.get(2).getDate());
        });
        assertEquals(draws.subList(0, 3), wn.getDraws());
        List<Draw> left = new ArrayList<Draw>(draws);
        left.remove(2);
        // Stores the draws without draw 2 and waits for that task. The empty event then lets the
        // toolbar react before the draws are read, and all five remaining draws are expected.
        wn.set(left, Collections.<Draw>emptyList(), Collections.<DrawDate>emptyList()).waitFinished();
        EventQueue.invokeAndWait(() -> { });
        assertEquals(left, wn.getDraws());
        EventQueue.invokeAndWait(frame::dispose);
    }
}
