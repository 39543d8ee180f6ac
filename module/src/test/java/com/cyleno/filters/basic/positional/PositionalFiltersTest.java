/*
 * Tests position-based filters. Each provider is looked up by class, and its settings are built
 * and edited. A new filter is then prepared and asked about one ticket. During prepare, a
 * TaskController that never cancels is added to the lottery lookup. One test first installs a
 * single draw in the winning numbers. The last test checks that an invalid per-position sum bound
 * fails validation with the expected message.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.Draw;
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
import org.openide.util.lookup.ProxyLookup;

import static org.junit.Assert.*;

/**
 * Job F3, positional filters: the providers are registered, the per-position rule of a ticket
 * filter and of a winning-numbers filter, and the customizer's check of invalid settings.
 */
public class PositionalFiltersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void openLottery() throws Exception {
        BasicFiltersTest.openLottery(tmp);
    }

    static FilterSettings create(Class<? extends FilterProvider> type) {
        // Takes the registered instance of the type and fails with the class name when there is
        // none.
        FilterProvider p = Lookup.getDefault().lookup(type);
        assertNotNull(type.getName() + " not registered", p);
        return Utils.createFilterSettings(p);
    }

    static boolean accepts(FilterSettings s, int... numbers) throws Exception {
        // Each call builds and prepares a new filter, so every check uses the settings as they
        // stand at that moment.
        TicketFilter f = s.createFilters(1)[0];
        // The proxy lookup offers a controller that never cancels and ignores progress, next to
        // the lottery's own services.
        f.prepare(Lottery.getCurrent().getTicketConfig(), new ProxyLookup(Lottery.getCurrent().getLookup(), Lookups.singleton(new TaskController() {
            @Override
            public boolean isCancelRequested() {
                return false;
            }

            @Override
            public void progress(String message) {
            }
        })));
        return f.accept(Lottery.getCurrent().getTicketFactory().createTicket(numbers, new int[0]));
    }

    @Test
    public void oddEvenAtPositions() throws Exception {
        OddEvenSettings s = (OddEvenSettings) create(OddEvenProvider.class);
        // One flag per position: odd, even, odd, even, odd, even.
        s.setOdd(new boolean[]{true, false, true, false, true, false});
        assertTrue(accepts(s, 1, 2, 3, 4, 5, 6));
        // 11, 20, 27, 30, 41, 48 follows the same odd/even pattern with other numbers.
        assertTrue(accepts(s, 11, 20, 27, 30, 41, 48));
        // The last number 7 is odd where an even one is needed; the next ticket already fails at
        // its first position.
        assertFalse(accepts(s, 1, 2, 3, 4, 5, 7));
        assertFalse(accepts(s, 2, 3, 4, 5, 6, 7));
    }

    @Test
    public void matchDrawPositions() throws Exception {
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        List<Draw> draws = new ArrayList<Draw>();
        // One draw with main numbers 3, 9, 17, 22, 30, 41 and bonus 7, installed as the only draw.
        draws.add(wn.getDrawFactory().createDraw(wn.getDrawDateFactory().createDrawDate(fmt.parse("20240103"), 0, false),
                new int[]{3, 9, 17, 22, 30, 41}, new int[]{7}));
        LotteryXml.setDraws(wn, draws);
        // every position must hold the draw's number at that position
        FilterSettings s = create(MatchWnPositionsProvider.class);
        assertTrue(accepts(s, 3, 9, 17, 22, 30, 41));
        assertFalse(accepts(s, 3, 9, 17, 22, 30, 42));
        // Holds five of the draw's numbers, each one position off, so the position rule rejects
        // it.
        assertFalse(accepts(s, 1, 3, 9, 17, 22, 30));
    }

    @Test
    public void invalidSumRangeIsReported() throws Exception {
        VerticalPairSumSettings s = (VerticalPairSumSettings) create(VerticalPairSumProvider.class);
        FilterValidationResult fvr = Accessor.DEFAULT.createFilterValidationResult();
        s.validate(fvr);
        // The default bounds are expected to be valid.
        assertTrue(fvr.isValid());
        // The first position gets minimum 50 over maximum 40; the other positions keep the range 2
        // to 98.
        s.setMinSums(new int[]{50, 2, 2, 2, 2, 2});
        s.setMaxSums(new int[]{40, 98, 98, 98, 98, 98});
        // A new result is made so that the second check inherits nothing from the first.
        fvr = Accessor.DEFAULT.createFilterValidationResult();
        s.validate(fvr);
        assertFalse(fvr.isValid());
        assertEquals("The minimum sum is greater than the maximum.", Accessor.DEFAULT.getFirstErrorMessage(fvr));
    }
}
