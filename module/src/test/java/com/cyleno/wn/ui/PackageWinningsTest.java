/*
 * Opens a lottery with one draw, 1 to 6 with bonus 7, and fills the current ticket package with
 * four tickets. It then clicks Check in a new PkgWinningsPanel and reads the per-prize winning
 * counts from its result table. The check finishes in the background, so the table is polled
 * before the counts are asserted.
 */
package com.cyleno.wn.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.EventQueue;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.cyleno.SwingComponents.find;
import static org.junit.Assert.*;

/**
 * C4: the package winnings of one draw, counted per prize by the dialog's Check button.
 */
public class PackageWinningsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theDrawIsCheckedAgainstEveryTicketOfThePackage() throws Exception {
        assertTrue(OpenLotteryAction.openLottery(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT), true));
        EventQueue.invokeAndWait(() -> { });
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        Draw draw = DrawsWindowTest.draw(wn, "20240103", 1, 2, 3, 4, 5, 6, 7);
        LotteryXml.setDraws(wn, Collections.singletonList(draw));
        final TicketPackage pkg = TicketPackage.getCurrent();
        final TicketFactory tf = Lottery.getCurrent().getTicketFactory();
        // Against the draw these tickets match 6, 3, 3 and 0 main numbers.
        final int[][] tickets = {{1, 2, 3, 4, 5, 6}, {1, 2, 3, 10, 11, 12}, {1, 2, 3, 20, 21, 22}, {30, 31, 32, 33, 34, 35}};
        EventQueue.invokeAndWait(() -> {
            try {
                for (int[] t : tickets) {
                    // Tickets are added on the event thread; the lambda cannot throw checked
                    // exceptions, so they are rethrown as AssertionError to fail the test.
                    pkg.addTicket(tf.createTicketBuffer(tf.createTicket(t, new int[0])));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(4, pkg.getTicketCount());

        // the dialog starts with the latest draw; Check counts the winnings
        final PkgWinningsPanel[] panel = new PkgWinningsPanel[1];
        EventQueue.invokeAndWait(() -> {
            panel[0] = new PkgWinningsPanel();
            // Clicks every button whose text is Check.
            for (AbstractButton b : find(panel[0], AbstractButton.class)) {
                if ("Check".equals(b.getText())) {
                    b.doClick();
                }
            }
        });
        JTable results = find(panel[0], JTable.class).get(0);
        // Polls at most 400 times with 50 ms sleeps, about 20 seconds, until the no-win row 3 is
        // filled, and each round also runs pending events. A row whose count is 0 stays blank, so
        // the poll must wait on a row with a non-zero count.
        for (int i = 0; i < 400 && "".equals(results.getModel().getValueAt(3, 1)); i++) {
            Thread.sleep(50);
            EventQueue.invokeAndWait(() -> { });
        }
        // rows: 1st (6 of 6), 2nd (5 and the bonus), 6th (3 of 6), no win; a count of 0 is blank
        assertEquals("1", results.getModel().getValueAt(0, 1));
        // Row 1 stays blank because no ticket matches five numbers; row 2 counts the two tickets
        // that share only 1, 2 and 3 with the draw.
        assertEquals("", results.getModel().getValueAt(1, 1));
        assertEquals("2", results.getModel().getValueAt(2, 1));
        assertEquals("1", results.getModel().getValueAt(3, 1));
    }
}
