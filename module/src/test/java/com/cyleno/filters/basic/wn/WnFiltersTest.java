/*
 * Tests the winning-numbers filters against two draws installed before each test. Each call of the
 * accepts helper runs a filter through prepare, accept and finish. It uses a lookup that holds
 * only a never-cancelling task controller. Filters are built either through static createFilters
 * methods or a constructor. The last test checks that settings with conflicting or empty choices
 * fail validation.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.filters.basic.BasicFiltersTest;
import com.cyleno.wn.WinningNumbersImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

import static org.junit.Assert.*;

/**
 * Job F3 for the winning-numbers filters: each provider is registered and makes its settings and
 * customizer; the filters keep the tickets their rule keeps against draws made here.
 */
public class WnFiltersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        BasicFiltersTest.openLottery(tmp);
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        List<Draw> draws = new ArrayList<Draw>();
        // Draw one is 1 to 6 with bonus 7, and draw two is 1, 2, 3, 14, 25, 36 with bonus 40. So
        // 1, 2 and 3 are drawn twice, and 4, 5, 6, 14, 25, 36 once.
        draws.add(wn.getDrawFactory().createDraw(wn.getDrawDateFactory().createDrawDate(fmt.parse("20240103"), 0, false),
                new int[]{1, 2, 3, 4, 5, 6}, new int[]{7}));
        draws.add(wn.getDrawFactory().createDraw(wn.getDrawDateFactory().createDrawDate(fmt.parse("20240106"), 0, false),
                new int[]{1, 2, 3, 14, 25, 36}, new int[]{40}));
        // Installs the two draws for the filters to read.
        LotteryXml.setDraws(wn, draws);
    }

    private static boolean accepts(TicketFilter f, int... numbers) throws Exception {
        TaskController tc = new TaskController() {
            @Override
            public boolean isCancelRequested() {
                return false;
            }

            @Override
            public void progress(String message) {
            }
        };
        // Unlike the other filter tests, the lookup here holds only the controller, not the
        // lottery's services.
        f.prepare(Lottery.getCurrent().getTicketConfig(), Lookups.singleton(tc));
        boolean res = f.accept(Lottery.getCurrent().getTicketFactory().createTicket(numbers, new int[0]));
        // finish runs after accept on every call, so a filter passed to this helper twice goes
        // through the whole cycle twice.
        f.finish();
        return res;
    }

    private static FilterValidationResult validate(FilterSettings s) {
        FilterValidationResult fvr = Accessor.DEFAULT.createFilterValidationResult();
        s.validate(fvr);
        return fvr;
    }

    @Test
    public void everyProviderMakesSettingsAndCustomizer() throws Exception {
        int count = 0;
        for (FilterProvider p : Lookup.getDefault().lookupAll(FilterProvider.class)) {
            // Picks providers by their exact package name, so providers in subpackages are not
            // counted.
            if (p.getClass().getPackage().getName().equals("com.cyleno.filters.basic.wn")) {
                FilterSettings s = Utils.createFilterSettings(p);
                assertNotNull(p.getDisplayName(), s.createCustomizer());
                assertNotNull(s.describe());
                count++;
            }
        }
        // Fourteen providers in this package are expected; adding or removing one changes this
        // count.
        assertEquals(14, count);
    }

    @Test
    public void drawnNumbersFamily() throws Exception {
        DrawFilter all = DrawFilter.createDefault();
        // repeating: 1, 2 and 14 were drawn, 30, 31, 32 not
        assertTrue(accepts(RepeatingNumbersSettings.createFilters(1, all, 3, 3)[0], 1, 2, 14, 30, 31, 32));
        // Three drawn numbers fall outside the range 0 to 2.
        assertFalse(accepts(RepeatingNumbersSettings.createFilters(1, all, 0, 2)[0], 1, 2, 14, 30, 31, 32));
        // bonus: 7 and 40 were drawn as bonus numbers
        assertTrue(accepts(MatchBonusSettings.createFilters(1, all, 2, 2)[0], 7, 10, 20, 30, 40, 41));
        assertFalse(accepts(MatchBonusSettings.createFilters(1, all, 0, 1)[0], 7, 10, 20, 30, 40, 41));
        // hot: drawn at least twice (1, 2, 3); cold: drawn at most once
        TicketFilter hotCold = HotColdNumbersSettings.createFilters(1, all, 2, 3, 3, 4, 2, 1)[0];
        // 1 and 2 are drawn twice, 4, 5 and 6 once, and 7 only as a bonus number.
        assertTrue(accepts(hotCold, 1, 2, 4, 5, 6, 7));
        // Only 1 is drawn twice here, and this ticket is expected to be rejected.
        assertFalse(accepts(hotCold, 1, 4, 5, 6, 7, 8));
    }

    @Test
    public void digitsAndAdjacentFamily() throws Exception {
        DrawFilter all = DrawFilter.createDefault();
        // last digits 1..6 of one draw: ticket 11, 22, 33 match three of them
        assertTrue(accepts(new MatchDigitsFilter(all, false, 3, 3), 11, 22, 33, 47, 48, 49));
        // Three matching digits fall short of a minimum of four.
        assertFalse(accepts(new MatchDigitsFilter(all, false, 4, 6), 11, 22, 33, 47, 48, 49));
        // the latest draw 1 2 3 14 25 36: 15 and 26 lie at distance 1
        boolean[] one = {false, true, false, false, false, false};
        assertTrue(accepts(AdjacentNumbersSettings.createFilters(1, all, 2, 2, false, one)[0], 15, 26, 40, 44, 47, 49));
        // Two adjacent numbers fall short of a minimum of three.
        assertFalse(accepts(AdjacentNumbersSettings.createFilters(1, all, 3, 6, false, one)[0], 15, 26, 40, 44, 47, 49));
    }

    @Test
    public void settingsReportTheirErrors() throws Exception {
        RepeatingNumbersSettings rep = new RepeatingNumbersSettings();
        // A minimum of 4 over a maximum of 2 is an error, while 2 and 2 pass.
        rep.set(4, 2);
        assertTrue(validate(rep).isError());
        rep.set(2, 2);
        assertTrue(validate(rep).isValid());
        HotColdNumbersSettings hc = new HotColdNumbersSettings();
        // A hot minimum of 2 and a cold maximum of 2 are expected to conflict.
        hc.setMinHotOccurrence(2);
        hc.setMaxColdOccurrence(2);
        assertTrue(validate(hc).isError());
        WnRangesSettings ranges = new WnRangesSettings();
        // Five false flags select no range.
        ranges.setSelectedRanges(new boolean[5]);
        assertTrue(validate(ranges).isError());
        AdjacentNumbersSettings adj = new AdjacentNumbersSettings();
        adj.setMinMax(1, 2);
        // With every interval turned off, the adjacent filter has no distance to check.
        adj.setIntervals(false, false, false, false, false);
        assertTrue(validate(adj).isError());
    }
}
