package com.cyleno.wn;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.core.impl.ui.OpenLotteryAction;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The cut-off draw of the cut-off date toolbar: later draws are left out of the draws.
 */
public class CutOffTest {

    private static final String[] DATES = {"20240103", "20240106", "20240110", "20240113", "20240117", "20240120"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WinningNumbersImpl wn;
    private final List<Draw> draws = new ArrayList<Draw>();

    @Before
    public void openLotteryWithDraws() throws Exception {
        assertTrue(OpenLotteryAction.openLottery(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT), true));
        EventQueue.invokeAndWait(() -> { });
        wn = WinningNumbersImpl.getInstance();
        // the draws are set once the lottery's stored draws are loaded (the save queues after the load)
        wn.set(Collections.<Draw>emptyList(), Collections.<Draw>emptyList(), Collections.<DrawDate>emptyList()).waitFinished();
        for (int i = 0; i < DATES.length; i++) {
            draws.add(wn.getDrawFactory().createDraw(date(DATES[i]), new int[] {1, 2, 3, 4, 5, 6 + i}, new int[] {20}));
        }
        wn.set(draws, Collections.<Draw>emptyList(), Collections.<DrawDate>emptyList()).waitFinished();
    }

    private DrawDate date(String yyyyMMdd) throws Exception {
        return wn.getDrawDateFactory().createDrawDate(new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd), 0, false);
    }

    @Test
    public void theCutOffDrawHidesTheLaterDraws() {
        wn.setCutOffDraw(draws.get(2));
        assertEquals(draws.subList(0, 3), wn.getDraws());
        assertEquals(draws, wn.getDrawsNoCutoff());
        wn.setCutOffDraw(null);
        assertEquals(draws, wn.getDraws());
    }
}
