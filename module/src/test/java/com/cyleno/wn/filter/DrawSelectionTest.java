package com.cyleno.wn.filter;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.serialization.api.Serialization;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.DrawSelector;
import com.cyleno.wn.DrawDateImpl;
import com.cyleno.wn.WinningNumbersImpl;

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
 * Draw selection: the extended draw selector with its filters, and the pre-filter kept in the
 * lottery preferences.
 */
public class DrawSelectionTest {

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
    public void theSelectorSelectsTheDrawsOfItsFilter() throws Exception {
        DrawSelector selector = ControlsFactory.createExtendedDrawSelector();
        assertEquals(draws.subList(4, 6), select(selector, new LatestDrawFilter(new int[0], new int[0], true, false, 2)));
        // day index 1 of the schedule (Wed, Sat) is Saturday, label 0
        assertEquals(java.util.Arrays.asList(draws.get(1), draws.get(3), draws.get(5)),
                select(selector, new AllDrawFilter(new int[] {1}, new int[] {0}, false, false)));
        assertEquals(draws.subList(1, 4), select(selector, new DateRangeDrawFilter(new int[0], new int[0], true, false,
                (DrawDateImpl) date("20240106"), (DrawDateImpl) date("20240113"))));
    }

    /** Sets the filter and reads the selection in one event, as the screens do. */
    private static List<Draw> select(final DrawSelector selector, final DrawFilter filter) throws Exception {
        final List<List<Draw>> selected = new ArrayList<List<Draw>>();
        EventQueue.invokeAndWait(() -> {
            selector.setDrawFilter(filter);
            selected.add(selector.getSelectedDraws());
        });
        return selected.get(0);
    }

    @Test
    public void theSavedPreFilterIsReadBackWhateverItsType() throws Exception {
        // a pre-filter of Saturday draws (day index 1), stored as a filter type other than "all draws"
        Serialization.getDefault().writeObject(new LatestDrawFilter(new int[] {1}, new int[] {0}, false, false, 3),
                Lottery.getCurrent().getPreferences().node("filters").node("pre-filter"), "pre-filter");
        PreFilterDrawSelectorCustomizer customizer = new PreFilterDrawSelectorCustomizer(wn,
                new AllDrawFilter(new int[0], new int[0], true, false));
        customizer.loadPreviousFilter();
        wn.setPreFilter(customizer.getPreFilter());
        assertEquals(java.util.Arrays.asList(draws.get(1), draws.get(3), draws.get(5)), wn.getDraws());
    }
}
