/*
 * Checks the history window against a 2-of-5 test lottery whose five draws are opened once per
 * class: its tabs and tables after a refresh, its row count as a draw is added and removed, the
 * numbers tab of a Pick 3 lottery, and the simulation Results built from a HistoryCalculator. All
 * tests read the same current lottery through WinningNumbersImpl, so the Pick 3 test reopens the
 * five-draw lottery when it ends. Window work runs on the event queue through invokeAndWait, and
 * the components are read after it returns.
 */
package com.cyleno.history.ui.simulation;

import com.cyleno.history.TestLottery;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.impl.TaskControllerImpl;
import com.cyleno.history.ui.SummaryHistoryTopComponent;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.cyleno.SwingComponents.find;
import static org.junit.Assert.*;

/** Job H1: the history window shows the numbers' history, the sums overview and the simulation of the lottery's draws. */
public class HistoryWindowTest {

    /**
     * Shared by all tests; lottery() and the Pick 3 test each make a new subfolder in it.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs once before the tests, and again at the end of the Pick 3 test to bring the five-draw
     * lottery back.
     */
    @BeforeClass
    public static void lottery() throws Exception {
        TestLottery.open(tmp.newFolder(), new int[][]{{1, 2}, {2, 3}, {1, 4}, {4, 5}, {1, 5}});
    }

    /**
     * Built anew on each call over the draws current at that moment, with the default filter, the
     * current settings and TaskControllerImpl.NONE.
     */
    private static HistoryCalculator calculator() {
        return HistoryCalculator.create(DrawFilter.createDefault(), WinningNumbersImpl.getInstance().getDraws(), Settings.getCurrent(), TaskControllerImpl.NONE);
    }

    @Test
    public void windowShowsHistoryAndSums() throws Exception {
        // A one-element array lets the lambda on the event thread hand the component back to the
        // test thread.
        final SummaryHistoryTopComponent[] tc = new SummaryHistoryTopComponent[1];
        EventQueue.invokeAndWait(() -> {
            tc[0] = SummaryHistoryTopComponent.getDefault();
            tc[0].refresh();
            tc[0].showSumsOverview();
        });
        JTabbedPane tabs = find(tc[0], JTabbedPane.class).get(0);
        assertEquals(3, tabs.getTabCount());
        // The assertion shows that showSumsOverview leaves the second of the three tabs selected.
        assertEquals(1, tabs.getSelectedIndex());
        List<JTable> tables = find(tc[0], JTable.class);
        // numbers tab: number 1 was drawn in the latest draw and 2 draws before it ({1,5}, {1,4})
        assertEquals("1", tables.get(0).getValueAt(0, 1).toString());
        // Runs of spaces are collapsed to one, so padding inside the cell text does not change the
        // comparison.
        assertEquals("3 [+2]", tables.get(0).getValueAt(0, 2).toString().replaceAll(" +", " "));
        // Only the first space-separated token of the trimmed cell is compared, so any text after
        // the number is ignored; it must equal the calculator's latest sum at level 0.
        assertEquals(String.valueOf(calculator().getLatestSums().getSum(0)),
                tables.get(1).getValueAt(0, 1).toString().trim().split(" ")[0]);
        // The sums table has one row per draw: five here, and six once
        // windowFollowsAddedAndDeletedDraws adds a draw.
        assertEquals(5, tables.get(1).getRowCount());
    }

    @Test
    public void numbersTabShowsEveryPositionOfAPickLottery() throws Exception {
        // Replaces the current lottery with a Pick 3 lottery of four draws, which is why the
        // finally block reopens the test lottery.
        LotteryXml.openPick3(tmp.newFolder(), new int[][]{{1, 2, 3}, {4, 4, 7}, {0, 9, 5}, {3, 2, 1}});
        try {
            EventQueue.invokeAndWait(() -> SummaryHistoryTopComponent.getDefault().refresh());
            JTable numbers = find(SummaryHistoryTopComponent.getDefault(), JTable.class).get(0);
            // Thirty rows are three positions of ten digits each, ordered by position: "2: 9" sits
            // at row 1 * 10 + 9 = 19 and "3: 1" at row 2 * 10 + 1 = 21.
            assertEquals(30, numbers.getRowCount());
            // 9 in position 2, two draws back; 1 in position 3, in the latest draw
            assertEquals("2: 9", numbers.getValueAt(19, 0));
            assertEquals("2", numbers.getValueAt(19, 1).toString().trim().split(" ")[0]);
            assertEquals("3: 1", numbers.getValueAt(21, 0));
            assertEquals("1", numbers.getValueAt(21, 1).toString().trim().split(" ")[0]);
        } finally {
            // Runs even when an assertion fails, so the tests after this one still see the five
            // 2-of-5 draws.
            lottery();
        }
    }

    @Test
    public void windowFollowsAddedAndDeletedDraws() throws Exception {
        // The window is refreshed first, so its table already holds the five draws before they
        // change.
        EventQueue.invokeAndWait(() -> SummaryHistoryTopComponent.getDefault().refresh());
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        List<Draw> draws = wn.getDraws();
        // A copy, so the original list stays intact for restoring it afterwards.
        List<Draw> more = new ArrayList<Draw>(draws);
        DrawDate date = wn.getDrawDateFactory().createDrawDate(new SimpleDateFormat("yyyyMMdd").parse("20240207"), 0, false);
        more.add(wn.getDrawFactory().createDraw(date, new int[]{2, 5}, new int[0]));
        List<Draw> none = Collections.emptyList();
        // waitFinished blocks until the update task has ended; the two empty lists are the set's
        // other arguments.
        wn.set(more, none, Collections.<DrawDate>emptyList()).waitFinished();
        // The empty task runs after any events the change queued, so the table is read only once
        // they are done.
        EventQueue.invokeAndWait(() -> { });
        assertEquals(6, find(SummaryHistoryTopComponent.getDefault(), JTable.class).get(1).getRowCount());
        // Restores the original five draws so the tests that follow count five rows again.
        wn.set(draws, none, Collections.<DrawDate>emptyList()).waitFinished();
        EventQueue.invokeAndWait(() -> { });
        assertEquals(5, find(SummaryHistoryTopComponent.getDefault(), JTable.class).get(1).getRowCount());
    }

    @Test
    public void simulationSumsUpTheLatestDraws() {
        HistoryCalculator calc = calculator();
        // Results over the latest 3 draws of the five.
        Results r = Results.create(calc, 3);
        assertEquals(3, r.getCount());
        int[] values = r.getValues(0);
        // values[i] is the level-0 sum after draw index 2 + i, that is, draw indexes 2, 3 and 4,
        // the last three of five.
        for (int i = 0; i < 3; i++) {
            assertEquals(calc.getSums(2 + i).getSum(0), values[i]);
        }
        assertEquals(calc.getLatestSums().getSum(0), r.getLatestSum(0));
        // The latest diff is the latest level-0 sum minus the previous one.
        assertEquals(calc.getLatestSums().getSum(0) - calc.getPreviousSums().getSum(0), r.getLatestDiff(0));
        int min = Math.min(values[0], Math.min(values[1], values[2]));
        assertEquals(min, r.getMin(0));
        // The average is taken as a double over the three values and compared within 1e-9.
        assertEquals((values[0] + values[1] + values[2]) / 3D, r.getAvg(0), 1e-9);
        // more draws than there are: all draws
        assertEquals(5, Results.create(calc, 50).getCount());
        // An increase of 0.75 is shown as an up arrow followed by 75%.
        assertEquals("\u2191 75%", TrendValue.createIncrease(0.75).toString());
    }

}
