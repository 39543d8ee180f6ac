/*
 * Checks the history filter providers on a current lottery with draws {1,2}, {3,4}, {1,5}, which
 * is set up once for the class. Each filter is built from its provider's settings, then prepared
 * and run over all ten pairs from 1 to 5, and the kept pairs are compared with the expected list.
 * A second test checks the first error message that three customizers report for inconsistent
 * settings.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.history.TestLottery;
import com.cyleno.history.impl.ApiAccessor;
import com.cyleno.history.impl.TaskControllerImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

import static org.junit.Assert.*;

/**
 * Job F3, history filters, on draws {1,2}, {3,4}, {1,5} (latest) of a 2-of-5 lottery. Level-0
 * differences (draws since last drawn): 1->1, 2->3, 3->2, 4->2, 5->1; the level-0 sum difference
 * of a ticket {a,b} drawn next is 5 - diff(a) - diff(b).
 */
public class HistoryFiltersTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void lottery() throws Exception {
        TestLottery.open(tmp.newFolder(), new int[][]{{1, 2}, {3, 4}, {1, 5}});
    }

    /**
     * Other providers are matched by their fully qualified class name in this package among all
     * registered FilterProvider instances; an unregistered name fails the test.
     */
    private static FilterSettings create(String providerName) {
        // the layer's Services folder (DiffRangeProvider.create) is in the default lookup only in the program
        if ("DiffRangeProvider".equals(providerName)) {
            return Utils.createFilterSettings(DiffRangeProvider.create());
        }
        for (FilterProvider p : Lookup.getDefault().lookupAll(FilterProvider.class)) {
            if (p.getClass().getName().equals("com.cyleno.history.filter." + providerName)) {
                return Utils.createFilterSettings(p);
            }
        }
        throw new AssertionError(providerName + " not registered");
    }

    /** The tickets of all pairs 1..5 the filter keeps, as "ab" strings. */
    private static List<String> kept(TicketFilter[] filters) throws Exception {
        // Only the first filter made by the settings is prepared and run.
        TicketFilter f = filters[0];
        // Prepared with TaskControllerImpl.NONE; prepare must come before accept, and finish after
        // the last accept.
        f.prepare(Lottery.getCurrent().getTicketConfig(), Lookups.singleton(TaskControllerImpl.NONE));
        List<String> res = new ArrayList<String>();
        for (int a = 1; a <= 5; a++) {
            // b starts above a, so each unordered pair is tried once, ten pairs in all.
            for (int b = a + 1; b <= 5; b++) {
                if (f.accept(Lottery.getCurrent().getTicketFactory().createTicket(new int[]{a, b}, new int[0]))) {
                    res.add("" + a + b);
                }
            }
        }
        f.finish();
        return res;
    }

    private static String firstError(FilterValidationResult fvr) {
        return Accessor.DEFAULT.getFirstErrorMessage(fvr);
    }

    @Test
    public void historyFiltersKeepTheTicketsOfTheirRule() throws Exception {
        for (String name : new String[]{"NegPosDifferencesProvider", "SegmentCombinationsProvider", "UniqueDiffsProvider", "UniqueNumDiffsProvider"}) {
            assertNotNull(create(name).describe());
        }
        DiffRangeSettings diffRange = (DiffRangeSettings) create("DiffRangeProvider");
        diffRange.setLevels(new int[]{0});
        diffRange.setMinDiff(new int[]{0});
        diffRange.setMaxDiff(new int[]{0});
        // These settings keep only the pairs 2-3 and 2-4.
        diffRange.setMinMaxToPass(1, 1);
        assertEquals("[23, 24]", kept(diffRange.createFilters(1)).toString());

        NumDiffSumRangeSettings sum = (NumDiffSumRangeSettings) create("NumDiffSumRangeProvider");
        sum.setLevels(new int[]{0});
        // A level-0 sum difference of 2 or 3 is kept: 13 gives 5 - 1 - 2 = 2 and 15 gives 5 - 1 -
        // 1 = 3, while 12 gives 5 - 1 - 3 = 1 and 23 gives 0, so both are dropped.
        sum.setMinMaxToPass(1, 1);
        sum.setMinSum(2);
        sum.setMaxSum(3);
        assertEquals("[13, 14, 15, 35, 45]", kept(sum.createFilters(1)).toString());

        StdDevSettings stdDev = (StdDevSettings) create("StdDevProvider");
        stdDev.setMin(0.5);
        stdDev.setMax(1);
        assertEquals("[13, 14, 23, 24, 35, 45]", kept(stdDev.createFilters(1)).toString());

        // segments up to 1, 2 and more draws: 1 and 5 are in the first segment, 2 in the last
        ApiAccessor.DEFAULT.setCurrentSettings(2, new int[]{1, 2, Integer.MAX_VALUE});
        try {
            SegmentsSettings segments = (SegmentsSettings) create("SegmentsProvider");
            segments.set(0, new boolean[]{true, false, false}, new int[]{1, 0, 0}, new int[]{1, 2, 2});
            segments.setMinMaxSegmentsToPass(1, 1);
            assertEquals("[12, 13, 14, 25, 35, 45]", kept(segments.createFilters(1)).toString());
        } finally {
            ApiAccessor.DEFAULT.setCurrentSettings(11, new int[]{6, 12, Integer.MAX_VALUE});
        }
    }

    @Test
    public void customizersReportInvalidSettings() throws Exception {
        StdDevSettings stdDev = (StdDevSettings) create("StdDevProvider");
        // A minimum of 9 above a maximum of 3 must be reported.
        stdDev.setMin(9);
        stdDev.setMax(3);
        FilterValidationResult fvr = Accessor.DEFAULT.createFilterValidationResult();
        new StdDevCustomizer(stdDev).validate(fvr);
        assertEquals("The minimum is greater than the maximum.", firstError(fvr));

        NumDiffSumRangeSettings sum = (NumDiffSumRangeSettings) create("NumDiffSumRangeProvider");
        // An empty level array must be reported.
        sum.setLevels(new int[0]);
        fvr = Accessor.DEFAULT.createFilterValidationResult();
        new NumDiffSumRangeCustomizer(sum).validate(fvr);
        assertEquals("Select at least one level.", firstError(fvr));

        DiffRangeSettings diffRange = (DiffRangeSettings) create("DiffRangeProvider");
        diffRange.setLevels(new int[]{0, 1});
        diffRange.setMinDiff(new int[]{0, 5});
        // Level 1 has a minimum of 5 above a maximum of -5; level 0 with 0 to 0 is valid, so the
        // error comes from level 1.
        diffRange.setMaxDiff(new int[]{0, -5});
        fvr = Accessor.DEFAULT.createFilterValidationResult();
        // The customizer is given an empty history calculator, which is enough for validation.
        new DiffRangeCustomizer(diffRange, ApiAccessor.DEFAULT.createEmptyHistoryCalculator()).validate(fvr);
        assertEquals("A minimum difference is greater than the maximum difference.", firstError(fvr));
    }
}
