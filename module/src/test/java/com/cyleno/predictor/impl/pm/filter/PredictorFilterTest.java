/*
 * Builds a lottery whose 40 draws repeat five fixed draws and finds the predictor filter's
 * settings among the registered providers. It narrows those settings to the sum evaluator and
 * prepares one filter over all draws. Tickets are checked against the decrease predicted after the
 * latest sum, then two validate calls must each report an error on a fresh result.
 */
package com.cyleno.predictor.impl.pm.filter;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.predictor.impl.pm.Settings;
import com.cyleno.stats.StatsLottery;
import com.cyleno.stats.api.EvaluatorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

import static org.junit.Assert.*;

/**
 * Job F3, predictor filter: the sums of the 40 draws repeat 21, 105, 63, 168, 42; after the latest 42 the
 * pattern-matching predictor foresees a decrease, so with the sum pair selected a ticket passes
 * when its sum is at most 42.
 */
public class PredictorFilterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void ticketsFollowingThePredictedTrendPass() throws Exception {
        int[][] cycle = {{1, 2, 3, 4, 5, 6}, {10, 12, 15, 18, 20, 30}, {3, 7, 9, 11, 15, 18}, {20, 25, 28, 30, 32, 33}, {2, 4, 6, 8, 10, 12}};
        int[][] draws = new int[40][];
        for (int i = 0; i < draws.length; i++) {
            // Draw i takes entry i % 5, so the last of the 40 draws is the fifth entry, sum 42.
            draws[i] = cycle[i % cycle.length];
        }
        StatsLottery.open(tmp.newFolder(), draws);
        PredictorSettings settings = null;
        // If several providers are of this type, the last one found wins.
        for (FilterProvider p : Lookup.getDefault().lookupAll(FilterProvider.class)) {
            if (p instanceof PredictorProvider) {
                settings = (PredictorSettings) Utils.createFilterSettings(p);
            }
        }
        Map<EvaluatorFactory, Collection<Integer>> sumOnly = new HashMap<EvaluatorFactory, Collection<Integer>>();
        for (EvaluatorFactory f : settings.getFactory2evalIndexes().keySet()) {
            // The evaluator is picked by class name and given index 0 only; the assertion below
            // checks that exactly one matched.
            if ("com.cyleno.stats.basic.SumFactory".equals(f.getClass().getName())) {
                sumOnly.put(f, Collections.singletonList(0));
            }
        }
        assertEquals(1, sumOnly.size());
        settings.setFactory2evalIndexes(sumOnly);
        // Value matching is on and the least success rate is 1.0, as in the pattern-matching
        // predictor tests.
        settings.setPredictorSettings(new Settings(2, 6, 5, 0.7, 1.0, 0.1, 0.0, true, false, false, 1.0));
        // all draws (the default selection, the 10 latest, is too short for a prediction)
        Accessor.DEFAULT.setDrawFilter(settings, new DrawFilter() {
            @Override
            public List<Draw> filter(List<? extends Draw> sortedDraws, TaskController taskController) {
                // Keeps every draw in its order, copied into a new list.
                return new ArrayList<Draw>(sortedDraws);
            }
        }, null);
        // With one evaluator index selected, a ticket must pass exactly that one to be accepted.
        settings.setMinToPass(1);
        settings.setMaxToPass(1);

        TicketFilter filter = settings.createFilters(1)[0];
        // The filter is prepared with the lottery configuration and a never-cancelling controller
        // before any ticket is checked, and finished afterwards.
        filter.prepare(StatsLottery.config(), Lookups.singleton(new TaskController() {
            public boolean isCancelRequested() {
                return false;
            }

            public void progress(String message) {
            }
        }));
        // Sum 21 is below 42 and passes.
        assertTrue(filter.accept(StatsLottery.ticket(1, 2, 3, 4, 5, 6)));
        // Sum 42 equals the latest sum and still passes, so the bound includes it.
        assertTrue(filter.accept(StatsLottery.ticket(2, 4, 6, 8, 10, 12)));
        // Sum 105 is above 42 and is refused.
        assertFalse(filter.accept(StatsLottery.ticket(10, 12, 15, 18, 20, 30)));
        filter.finish();

        FilterValidationResult fvr = Accessor.DEFAULT.createFilterValidationResult();
        // Arguments 2 and 1 with the sum selection lead to an error message.
        PredictorSettings.validate(fvr, null, 2, 1, sumOnly);
        assertNotNull(Accessor.DEFAULT.getFirstErrorMessage(fvr));
        // A new result is made so that the second check cannot see the first one's error.
        fvr = Accessor.DEFAULT.createFilterValidationResult();
        // With 1 and 1 but no evaluator selected, an error is reported too.
        PredictorSettings.validate(fvr, null, 1, 1, Collections.<EvaluatorFactory, Collection<Integer>>emptyMap());
        assertNotNull(Accessor.DEFAULT.getFirstErrorMessage(fvr));
    }
}
