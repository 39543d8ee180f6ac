package com.cyleno.wn.filter;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.serialization.api.Serialization;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.DrawSelector;
import com.cyleno.wn.CutOffTest;
import com.cyleno.wn.DrawDateImpl;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.EventQueue;
import java.util.ArrayList;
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

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WinningNumbersImpl wn;
    private List<Draw> draws;

    @Before
    public void setUp() throws Exception {
        draws = CutOffTest.openLotteryWithDraws(tmp);
        wn = WinningNumbersImpl.getInstance();
    }

    @Test
    public void theSelectorSelectsTheDrawsOfItsFilter() throws Exception {
        DrawSelector selector = ControlsFactory.createExtendedDrawSelector();
        assertEquals(draws.subList(4, 6), select(selector, new LatestDrawFilter(new int[0], new int[0], true, false, 2)));
        // day index 1 of the schedule (Wed, Sat) is Saturday, label 0
        assertEquals(java.util.Arrays.asList(draws.get(1), draws.get(3), draws.get(5)),
                select(selector, new AllDrawFilter(new int[] {1}, new int[] {0}, false, false)));
        assertEquals(draws.subList(1, 4), select(selector, new DateRangeDrawFilter(new int[0], new int[0], true, false,
                (DrawDateImpl) CutOffTest.date("20240106"), (DrawDateImpl) CutOffTest.date("20240113"))));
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
