/*
 * Opens two lotteries one after the other and builds the recent-lotteries menu from
 * RecentLotteriesAction. It checks that the menu lists only the first lottery, under the name
 * write gave it, and that clicking that item makes the first lottery current again.
 */
package com.cyleno.core.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.core.impl.ui.RecentLotteriesAction;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The recent-lottery menu lists the lotteries opened before the current one, and its item opens
 * the lottery again.
 */
public class RecentLotteriesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The empty event-thread round lets the open finish before the current lottery's directory is
     * compared with dir.
     */
    private static void open(File dir) throws Exception {
        assertTrue(OpenLotteryAction.openLottery(dir, true));
        EventQueue.invokeAndWait(() -> { });
        assertEquals(dir, Lottery.getCurrent().getLotteryDir());
    }

    @Test
    public void recentItemReopensTheEarlierLottery() throws Exception {
        File first = LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT);
        open(first);
        open(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT));

        JMenu menu = (JMenu) new RecentLotteriesAction().getMenuPresenter();
        menu.setSelected(true); // opening the menu fills it
        // The lottery now open is left out, so only the first one is listed.
        assertEquals(1, menu.getItemCount());
        assertEquals("Test Jackpot", menu.getItem(0).getText());
        // The click runs on the event thread; the next empty round lets the open that it starts
        // finish.
        EventQueue.invokeAndWait(() -> menu.getItem(0).doClick());
        EventQueue.invokeAndWait(() -> { });
        assertEquals(first, Lottery.getCurrent().getLotteryDir());
    }
}
