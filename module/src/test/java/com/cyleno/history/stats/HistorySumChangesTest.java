package com.cyleno.history.stats;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.history.TestLottery;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.wn.WinningNumbersImpl;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.lookup.Lookups;

import static org.junit.Assert.*;

/**
 * History sums per level, as the history statistics give them. Draws {1,2}, {2,3}, {1,4} of 2-of-5, default
 * 11 levels: after the 2nd draw the sums are 10, 14, 15, ..., after the 3rd 10, 18, 20, ...; a drawn ticket is
 * compared with the draw before it, another ticket (taken as the next draw) with the latest sums.
 */
public class HistorySumChangesTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static Object value(EvaluatorFactory f, int evaluator, TicketNumbers tn) throws Exception {
        List<Draw> draws = WinningNumbersImpl.getInstance().getDraws();
        com.cyleno.stats.api.Evaluator e = f.createEvaluators(Lottery.getCurrent().getTicketConfig())[evaluator];
        e.prepare(Lookups.singleton(DrawAccessor.create(draws, DrawFilter.createDefault())));
        return e.evaluate(tn);
    }

    @Test
    public void sumsAndTheirChangesPerLevel() throws Exception {
        Lottery lot = TestLottery.open(tmp.newFolder(), new int[][]{{1, 2}, {2, 3}, {1, 4}});
        TicketNumbers latest = WinningNumbersImpl.draw2ticket(WinningNumbersImpl.getInstance().getDraws().get(2));
        assertEquals(18, value(new SumEvaluatorFactory(), 1, latest));
        assertEquals(4, value(new DifferencesEvaluatorFactory(), 1, latest));
        assertEquals(0, value(NegPosDiffsIndexEvaluatorFactory.createEvaluatorFactory(), 0, latest));
        assertEquals(10, value(NegPosDiffsIndexEvaluatorFactory.createEvaluatorFactory(), 1, latest)); // levels 1..10 higher
        // numbers 1 and 4 before the 3rd draw: history 2, 3 and 3, 3 (not drawn = scanned draws + 1)
        assertEquals(5, value(new NumDiffSumEvaluatorFactory(), 0, latest));
        assertEquals(1, value(new NumDiffSumEvaluatorFactory(), 1, latest));
        assertEquals(6, value(new NumDiffSumEvaluatorFactory(), 11, latest));   // total over the levels
        assertEquals("0.71", String.valueOf(value(new StdDevDiffsEvaluatorFactory(), 0, latest)));
        assertEquals(3, value(UniqueDiffsIndexEvaluatorFactory.createEvaluatorFactory(), 0, latest)); // changes 0, 4, 5
        assertEquals(0, value(new MinMaxDiffEvaluatorFactory(), 0, latest));
        assertEquals(5, value(new MinMaxDiffEvaluatorFactory(), 1, latest));

        TicketNumbers next = lot.getTicketFactory().createTicketBuffer(lot.getTicketFactory().createTicket(new int[]{3, 5}, new int[0]));
        assertEquals(9, value(new SumEvaluatorFactory(), 0, next));        // 2 + 3 + 1 + 2 + 1
        assertEquals(-1, value(new DifferencesEvaluatorFactory(), 0, next));
    }
}
