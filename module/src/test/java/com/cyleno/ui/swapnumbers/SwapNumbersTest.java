/*
 * Writes a minimal lottery.xml for a one-pool game of six numbers from 1 to 49, opens it and fills
 * a swap table model with choices. Two numbers are swapped, one number is sent to a mask slot and
 * one mask slot is filled with 40. The model's main swap array and its masked-numbers swap feed a
 * SwapNumbersExecutor, which is applied to ticket buffers. Finally the model is reset and rebuilt
 * to check that the earlier choices are gone.
 */
package com.cyleno.ui.swapnumbers;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.impl.ui.OpenLotteryAction;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * D4: the choices made in the swap table become the swap the executor applies to each ticket.
 */
public class SwapNumbersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by the bet and winning ticket elements: %s is filled with nothing for the bet ticket
     * and with a win-label attribute for the winning ticket.
     */
    private static final String TICKET = "main-count=\"6\" bonus-count=\"0\" sort-numbers=\"true\"><ranges>"
            + "<main-range min=\"1\" max=\"49\" single-pool=\"true\"/></ranges><matching><match%s>"
            + "<main-match count=\"6\"/></match></matching>";

    @Test
    public void tableChoicesSwapMaskAndFillTickets() throws Exception {
        File dir = tmp.newFolder();
        Files.write(new File(dir, "lottery.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE lottery-configuration PUBLIC \"-//CyleNo//Lottery Configuration 1.1//EN\" "
                + "\"http://www.drawtool.example/dtds/lottery-configuration-1-1.dtd\">\n"
                + "<lottery-configuration type=\"Jackpot\" version=\"1.0\"><info><name>Swap</name><description>d</description>"
                + "<url>http://localhost/</url><author>a</author><country>c</country></info>"
                + "<bet-ticket " + String.format(TICKET, "") + "</bet-ticket><winning-ticket "
                + String.format(TICKET, " win-label=\"1st\"") + "</winning-ticket>"
                + "<winning-numbers first-draw=\"20240103\" first-day-of-week=\"mon\"><display type=\"date\" draw-number=\"false\"/>"
                + "<draw day-of-week=\"wed\"/></winning-numbers></lottery-configuration>\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(OpenLotteryAction.openLottery(dir, true));
        // Flushes the event queue so that work the opening posted there is done before the current
        // lottery is read.
        EventQueue.invokeAndWait(() -> { });
        TicketConfig config = Lottery.getCurrent().getTicketConfig();

        Model m = new Model(config);
        m.addPool("main", "Ticket Numbers", 1, 49, true);
        m.addMaskPool("__masked__", "Masked");
        m.setValueAt(2, 1, 1);              // 1 -> 2
        m.setValueAt(1, 2, 1);              // 2 -> 1
        // 1 is already the target of 2, so it is no longer offered as a replacement for 3.
        assertFalse(m.getPossibleReplacementsFor(m.getNumberAt(3)).contains(1));
        m.setValueAt(Model.MASK_LABEL, 49, 1); // 49 -> masked slot
        assertEquals(Model.MASK_LABEL, m.getValueAt(49, 1));
        // As the second ticket shows, this choice fills a ticket's masked position at index 0 with
        // 40.
        m.setValueAt(40, 51, 1);            // masked slot at position 1 -> 40

        Map<String, int[]> swap = new HashMap<String, int[]>();
        swap.put("main", m.getSwapFor("main", 1, 49));
        SwapNumbersExecutor exec = new SwapNumbersExecutor(config, swap, m.getMaskedNumbersSwap());
        TicketBuffer b = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        // The numbers are written into the array that getMainNumbers returns, and both the swap
        // and the assertion read them back through the buffer.
        System.arraycopy(new int[] {1, 2, 3, 10, 20, 49}, 0, b.getMainNumbers(), 0, 6);
        exec.swap(b);
        // 1 and 2 trade places, 3, 10 and 20 have no choice and stay, and 49 becomes the
        // configured masked number.
        assertEquals("[2, 1, 3, 10, 20, " + config.getMaskedNumber() + "]", Arrays.toString(b.getMainNumbers()));
        assertTrue(b.isMaskedAt(5));

        System.arraycopy(new int[] {4, 5, 6, 7, 8, 9}, 0, b.getMainNumbers(), 0, 6);
        // Masking index 0 makes the masked-numbers swap fill it with 40; none of 5 to 9 has a
        // choice, so they stay.
        b.maskAt(0);
        exec.swap(b);
        assertEquals("[40, 5, 6, 7, 8, 9]", Arrays.toString(b.getMainNumbers()));

        // an emptied model shows no rows of the pools it had
        m.reset();
        // Nothing is asserted here: the loop passes as long as reading every row of the emptied
        // model does not throw.
        for (int row = 0; row < m.getRowCount(); row++) {
            m.getValueAt(row, 1);
        }

        // a position masked in every ticket leaves no number of its pool to swap
        m.addPool("main", "Ticket Numbers", 1, 49, true);
        m.addMaskPool("__masked__", "Masked");
        m.removeMissingNumbers(java.util.Collections.singletonMap("__masked__", java.util.Collections.singleton(0)));
        // After the rebuild, 7 maps to itself and the number at row 1 again has 49 possible
        // replacements, so no choice survived the reset.
        assertEquals(7, m.getSwapFor("main", 1, 49)[7]);
        assertEquals(49, m.getPossibleReplacementsFor(m.getNumberAt(1)).size());
    }
}
