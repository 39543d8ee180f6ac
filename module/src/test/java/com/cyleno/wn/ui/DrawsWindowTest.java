/*
 * Drives the winning-numbers window, TableTopComponent, against real lotteries in temporary
 * folders. Draws are added, found, edited and deleted through replaceDraws, and a fresh load from
 * the lottery folder then shows what was stored. Other tests check number coloring in the table
 * renderer, that the ticket panel's grid follows the current lottery, and which scheduled dates
 * DrawTableModel lists as missing. The static draw helper is shared with PackageWinningsTest.
 */
package com.cyleno.wn.ui;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.impl.LotteryLoader;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.SwingComponents;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.ui.api.NumberColoring;
import com.cyleno.ui.coloring.NumberColoringSelector;
import com.cyleno.history.TestLottery;
import com.cyleno.ui.ticketpanel.BoxGrid;
import com.cyleno.ui.ticketpanel.GridModelFactory;
import com.cyleno.ui.ticketpanel.TicketPanelTopComponent;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JToggleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.cyleno.SwingComponents.find;
import static org.junit.Assert.*;

/**
 * The winning-numbers window: its draws, add, edit, delete (kept in winningnumbers.db), find,
 * and the missing draws the "add missing draws" dialog offers.
 */
public class DrawsWindowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Empty list used where no draws are replaced, removed or added.
     */
    private static final List<Draw> NONE = Collections.emptyList();

    /**
     * Takes seven numbers: the first six become the main numbers and the seventh the only bonus.
     * Fewer than seven throw on numbers[6], and extra numbers are ignored; draw id 0 is the first
     * draw of the day.
     */
    static Draw draw(WinningNumbersImpl wn, String date, int... numbers) throws Exception {
        DrawDate d = wn.getDrawDateFactory().createDrawDate(new SimpleDateFormat("yyyyMMdd").parse(date), 0, false);
        return wn.getDrawFactory().createDraw(d, Arrays.copyOf(numbers, 6), new int[] {numbers[6]});
    }

    @Test
    public void drawsAreAddedEditedDeletedAndFoundAgainAfterReload() throws Exception {
        File dir = LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT);
        assertTrue(OpenLotteryAction.openLottery(dir, true));
        EventQueue.invokeAndWait(() -> { });
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        // changes are made once the lottery's stored draws are loaded (the save queues after the load)
        wn.set(NONE, NONE, Collections.<DrawDate>emptyList()).waitFinished();
        final TableTopComponent tc = TableTopComponent.getDefault();
        Draw d1 = draw(wn, "20240103", 1, 2, 3, 4, 5, 6, 7);
        Draw d2 = draw(wn, "20240106", 11, 12, 13, 14, 15, 16, 17);
        // A replaceDraws call with nothing to replace adds the draw; waiting on each task lets the
        // next one start only after it has finished.
        tc.replaceDraws(NONE, d1).waitFinished();
        tc.replaceDraws(NONE, d2).waitFinished();
        // componentOpened fills the table from the stored draws, so it runs on the event thread
        // after both draws are saved.
        EventQueue.invokeAndWait(tc::componentOpened);
        assertEquals(2, tc.getTable().getRowCount());

        // find: the row of the second draw is selected
        EventQueue.invokeAndWait(() -> new FindDrawPanel(wn, tc.getTable(), tc.getModel(), -1)
                .findTicket(WinningNumbersImpl.draw2ticket(d2), -1));
        // The selected row is a view index; converting it to the model index finds the draw even
        // when the table is sorted.
        assertEquals(d2, tc.getModel().getDrawAt(tc.getTable().convertRowIndexToModel(tc.getTable().getSelectedRow())));

        // edit the first draw, delete the second
        Draw edited = draw(wn, "20240103", 21, 22, 23, 24, 25, 26, 27);
        // Replacing d1 puts the edited draw in its place, and a null replacement deletes d2.
        tc.replaceDraws(Collections.singletonList(d1), edited).waitFinished();
        tc.replaceDraws(Collections.singletonList(d2), null).waitFinished();

        // A second instance is loaded from the lottery folder, so the assertions read what was
        // saved rather than the window's state.
        WinningNumbersImpl reloaded = (WinningNumbersImpl) LotteryLoader.getDefault().loadLotteryFrom(dir).getWinningNumbers();
        final CountDownLatch loaded = new CountDownLatch(1);
        // The first property change after initialize is taken as the end of the load; the wait
        // fails after 10 seconds.
        reloaded.addPropertyChangeListener(e -> loaded.countDown());
        reloaded.initialize();
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        assertEquals(1, reloaded.getCount());
        // Only the edited draw is left, with its new main numbers.
        assertArrayEquals(new int[] {21, 22, 23, 24, 25, 26}, reloaded.getDraws().get(0).getNumbers(new int[6]));
        EventQueue.invokeAndWait(tc::componentClosed);
    }

    /** With coloring on, a number outside the coloring keeps the table's background after a colored one. */
    @Test
    public void onlyTheColoredNumbersTakeTheColoring() throws Exception {
        assertTrue(OpenLotteryAction.openLottery(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT), true));
        EventQueue.invokeAndWait(() -> { });
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        wn.set(NONE, NONE, Collections.<DrawDate>emptyList()).waitFinished();
        final TableTopComponent tc = TableTopComponent.getDefault();
        tc.replaceDraws(NONE, draw(wn, "20240103", 1, 2, 3, 4, 5, 6, 7)).waitFinished();
        EventQueue.invokeAndWait(() -> {
            tc.componentOpened();
            // The first toggle of the coloring selector turns coloring on before a coloring for
            // number 1 is set on the table.
            SwingComponents.find(NumberColoringSelector.create(), JToggleButton.class).get(0).doClick();
            NumberColoring.setCurrent(tc.getTable(), NumberColoring.create("1", "main", 1));
            DrawTable t = (DrawTable) tc.getTable();
            // The cell in column 1 of the draw 1 to 6 takes the coloring. Column 2 is prepared
            // right after it and must keep the table background, so no color carries over from the
            // colored cell.
            assertNotEquals(t.getBackground(), t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1).getBackground());
            assertEquals(t.getBackground(), t.prepareRenderer(t.getCellRenderer(0, 2), 0, 2).getBackground());
            tc.componentClosed();
        });
    }

    @Test
    public void ticketPanelShowsTheGridOfTheLotteryOfTheActiveDrawsWindow() throws Exception {
        // Opens a small test lottery, then opens the ticket panel and makes the draws window
        // active so the panel shows that window's lottery.
        TestLottery.open(tmp.newFolder(), new int[][]{{1, 2}});
        EventQueue.invokeAndWait(() -> {
            TicketPanelTopComponent.findInstance().open();
            TableTopComponent.getDefault().open();
            TableTopComponent.getDefault().requestActive();
        });
        assertEquals(drawsGrid(), shownGrid());
        // After switching to another lottery, the panel's grid must match the grid of the new
        // lottery's draws.
        assertTrue(OpenLotteryAction.openLottery(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT), true));
        EventQueue.invokeAndWait(() -> { });
        assertEquals(drawsGrid(), shownGrid());
    }

    /** @return the size of the grid of the current lottery's draws */
    private static Dimension drawsGrid() {
        // Builds a grid from the current lottery's winning-numbers ticket configuration; only its
        // preferred size is compared.
        return new BoxGrid(new GridModelFactory().createGridModel(com.cyleno.core.api.Lottery.getCurrent().getWinningNumbers().getTicketConfig(), null)).getPreferredSize();
    }

    /** @return the size of the ticket panel window's grid */
    private static Dimension shownGrid() throws Exception {
        final Dimension[] res = new Dimension[1];
        // Swing components are read on the event thread, and the one-element array carries the
        // size out of the lambda.
        EventQueue.invokeAndWait(() -> res[0] = find(TicketPanelTopComponent.findInstance(), BoxGrid.class).get(0).getPreferredSize());
        return res[0];
    }

    @Test
    public void missingDrawsAreScheduledDatesWithoutDrawThatAreNotIgnored() throws Exception {
        File dir = LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT);
        // This instance is loaded but not opened, so it is not the current lottery, and its draws
        // are set on it directly.
        WinningNumbersImpl wn = (WinningNumbersImpl) LotteryLoader.getDefault().loadLotteryFrom(dir).getWinningNumbers();
        Draw d1 = draw(wn, "20240103", 1, 2, 3, 4, 5, 6, 7);
        wn.set(Collections.singletonList(d1), NONE, Collections.<DrawDate>emptyList()).waitFinished();
        // The draw helper is reused only to make the dates of Saturday 20240106 and Wednesday
        // 20240110; their numbers are not used.
        DrawDate sat = draw(wn, "20240106", 1, 2, 3, 4, 5, 6, 7).getDate();
        DrawDate wed = draw(wn, "20240110", 1, 2, 3, 4, 5, 6, 7).getDate();

        // After the single draw of 20240103, the next scheduled dates, Saturday and Wednesday, are
        // the first missing rows; these rows have a date but no draw.
        DrawTableModel missing = DrawTableModel.createMissingDrawsModel(wn);
        assertEquals(sat, missing.getDrawDateAt(0));
        assertEquals(wed, missing.getDrawDateAt(1));
        assertNull(missing.getDrawAt(0));

        // Adding 20240106 through the second list marks it as ignored, so the next missing-draws
        // model starts at Wednesday.
        wn.add(NONE, Collections.singletonList(sat));
        missing = DrawTableModel.createMissingDrawsModel(wn);
        assertEquals(wed, missing.getDrawDateAt(0));
    }
}
