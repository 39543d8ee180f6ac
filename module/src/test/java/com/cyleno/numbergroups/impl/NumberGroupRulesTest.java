/*
 * Checks number group sets on a 2-of-5 test lottery with the draws {1,2} and {2,3}, opened once
 * after the module installers run: the default set's ranges and flags, ticket distributions, sets
 * whose groups leave numbers out, discrete groups, and how sets reach the NumberGroups evaluators
 * and the filter provider. All tests read the shared Repository.getDefault() and
 * Lottery.getCurrent().
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.impl.Installers;
import com.cyleno.history.TestLottery;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.numbergroups.filter.ProviderImpl;
import com.cyleno.stats.api.EvaluatorFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

import static org.junit.Assert.*;

/** The rules number groups rest on, on a 2-of-5 lottery: default ranges, counting, distributions. */
public class NumberGroupRulesTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void lottery() throws Exception {
        new Installers().restored();
        TestLottery.open(tmp.newFolder(), new int[][]{{1, 2}, {2, 3}});
    }

    /**
     * Each element's toString, in list order.
     */
    private static List<String> names(List<? extends Object> list) {
        List<String> res = new ArrayList<String>();
        for (Object o : list) {
            res.add(o.toString());
        }
        return res;
    }

    @Test
    public void defaultSetSplitsTheRangeAndLastGroupIsShorter() {
        NumberGroupSet set = Repository.getDefault().list()[0];
        assertEquals("Default", set.getDisplayName());
        // With five numbers split into groups of two, the last group holds only 5.
        assertEquals(Arrays.asList("1-2", "3-4", "5-5"), names(set.getGroups()));
        assertTrue(Repository.getDefault().getAnalyzerGroups().contains(set));
        assertFalse(Repository.getDefault().getMatrixGroups().contains(set));
    }

    @Test
    public void ticketDistributionCountsNumbersPerGroup() {
        NumberGroupSet set = Repository.getDefault().list()[0];
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        // 1 is in 1-2, nothing is in 3-4 and 5 is in 5-5, which gives 1-0-1.
        assertEquals("1-0-1", set.getDistribution(Lottery.getCurrent().getTicketFactory().createTicket(new int[]{1, 5}, new int[0])).toString());
        // Both 3 and 4 fall in the single group 3-4, and the result is 1.
        assertEquals(1, set.countNumbers(Lottery.getCurrent().getTicketFactory().createTicket(new int[]{3, 4}, new int[0])));
        // groups cover every number once: only distributions of exactly 2 numbers
        assertEquals(Arrays.asList("2-0-0", "1-1-0", "1-0-1", "0-2-0", "0-1-1"), names(set.getDistributionList(config)));
    }

    @Test
    public void groupsLeavingNumbersOutStillHoldTheTicketNumbersTheyMust() {
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        // 5 is in no group, so a 2-number ticket has at least one number in the groups
        NumberGroup[] groups = {new RangeNumberGroup("low", 1, 2), new RangeNumberGroup("mid", 3, 4)};
        List<String> distributions = names(Accessor.DEFAULT.createNumberGroupSet("four", Arrays.asList(groups)).getDistributionList(config));
        assertFalse(distributions.contains("0-0"));
        assertTrue(distributions.contains("1-0"));
        // Eight distributions, none of which is 0-0.
        assertEquals(8, distributions.size());

        Map<String, Set<Integer>> odd = Collections.<String, Set<Integer>>singletonMap("main", new HashSet<Integer>(Arrays.asList(1, 3)));
        // A group of 1 and 3 in the pool keyed main; {1,3} counts 2 and {2,4} counts 0.
        DiscreteNumberGroup oddGroup = new DiscreteNumberGroup("odd", odd, true);
        assertEquals(2, oddGroup.countNumbersInGroup(Lottery.getCurrent().getTicketFactory().createTicket(new int[]{1, 3}, new int[0])));
        assertEquals(0, oddGroup.countNumbersInGroup(Lottery.getCurrent().getTicketFactory().createTicket(new int[]{2, 4}, new int[0])));
    }

    @Test
    public void setsShowInTheNumberGroupStatisticsAndFilter() throws Exception {
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        // the distribution, group count and repeats evaluators of the Number groups category, over the sets shown in ticket properties
        assertEquals(3, Lookups.forPath("Statistics/Evaluators/NumberGroups").lookupAll(EvaluatorFactory.class).size());
        // The first factory in lookup order is taken as the distribution evaluator.
        EvaluatorFactory<?> distribution = Lookups.forPath("Statistics/Evaluators/NumberGroups").lookupAll(EvaluatorFactory.class).iterator().next();
        // The same 1-0-1 split of {1,5} as above, written in this evaluator's format.
        assertEquals("1, 0, 1", distribution.createEvaluators(config)[0].evaluate(Lottery.getCurrent().getTicketFactory().createTicket(new int[]{1, 5}, new int[0])).toString());
        boolean found = false;
        // Every FilterProvider is searched; the test fails unless one is a ProviderImpl whose
        // settings description starts with the default set's name.
        for (FilterProvider p : Lookup.getDefault().lookupAll(FilterProvider.class)) {
            if (p instanceof ProviderImpl) {
                found = true;
                assertTrue(Utils.createFilterSettings(p).describe().startsWith("Default: "));
            }
        }
        assertTrue(found);
    }
}
