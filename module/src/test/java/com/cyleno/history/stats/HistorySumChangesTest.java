package com.cyleno.history.stats;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.history.TestLottery;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.wn.WinningNumbersImpl;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.lookup.Lookups;

import static org.junit.Assert.*;

/**
 * A drawn ticket is compared level by level with the sums of the draw before it. Draws {1,2}, {2,3}, {1,4}
 * of 2-of-5 with the default 11 levels: sums after the 2nd draw 10, 14, 15..., after the 3rd 10, 18, 20...
 */
public class HistorySumChangesTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static Object value(Evaluator e, List<? extends Draw> draws, Draw d) throws Exception {
        e.prepare(Lookups.singleton(DrawAccessor.create(draws, DrawFilter.createDefault())));
        return e.evaluate(Lottery.getCurrent().getTicketFactory().createTicketBuffer(WinningNumbersImpl.draw2ticket(d)));
    }

    @Test
    public void levelsWithLowerAndHigherSumsAndTheSmallestAndLargestChange() throws Exception {
        Lottery lot = TestLottery.open(tmp.newFolder(), new int[][]{{1, 2}, {2, 3}, {1, 4}});
        List<Draw> draws = WinningNumbersImpl.getInstance().getDraws();
        Evaluator[] negPos = NegPosDiffsIndexEvaluatorFactory.createEvaluatorFactory().createEvaluators(lot.getTicketConfig());
        Evaluator[] minMax = new MinMaxDiffEvaluatorFactory().createEvaluators(lot.getTicketConfig());
        Draw latest = draws.get(2);
        assertEquals(0, value(negPos[0], draws, latest));
        assertEquals(10, value(negPos[1], draws, latest));   // level 0 unchanged, levels 1..10 higher
        assertEquals(0, value(minMax[0], draws, latest));
        assertEquals(5, value(minMax[1], draws, latest));
    }
}
