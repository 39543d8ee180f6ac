/*
 * Opens a lottery and takes the two evaluators of the ticket panel factory, preparing each with an
 * empty lookup before evaluating. It then checks the row maximum and the column maximum for two
 * tickets.
 */
package com.cyleno.stats;

import com.cyleno.stats.api.Evaluator;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/** Most numbers in one row / one column of the lottery's ticket panel (default 6/49 panel: rows of 10). */
public class TicketPanelEvaluatorTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void maxInRowAndColumn() throws Exception {
        StatsLottery.open(tmp.newFolder(), new int[][]{{1, 2, 3, 4, 5, 6}});
        Evaluator[] e = StatsLottery.evaluatorFactory("General", "com.cyleno.stats.basic.TicketPanelIndexEvaluatorFactory")
                .createEvaluators(StatsLottery.config());
        assertEquals(2, e.length);
        e[0].prepare(Lookup.EMPTY);
        e[1].prepare(Lookup.EMPTY);
        // 1..6 lie in one row of ten, so the row count is 6 and each column holds one number.
        assertEquals("6", String.valueOf(e[0].evaluate(StatsLottery.ticket(1, 2, 3, 4, 5, 6))));
        assertEquals("1", String.valueOf(e[1].evaluate(StatsLottery.ticket(1, 2, 3, 4, 5, 6))));
        // 1, 11, 21, 31 and 41 share a column, giving 5, while only 1 and 2 share a row.
        assertEquals("2", String.valueOf(e[0].evaluate(StatsLottery.ticket(1, 2, 11, 21, 31, 41))));
        assertEquals("5", String.valueOf(e[1].evaluate(StatsLottery.ticket(1, 2, 11, 21, 31, 41))));
    }
}
