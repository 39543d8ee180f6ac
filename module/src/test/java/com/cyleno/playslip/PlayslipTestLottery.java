/*
 * Writes a lottery configuration and a playslip layout into the given folder, loads the lottery
 * from it and makes it the current one. It then fills the current ticket package with the given
 * tickets on the event thread. The lottery must be set first, because each ticket buffer comes
 * from its ticket factory.
 */
package com.cyleno.playslip;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.impl.Accessor;
import com.cyleno.core.impl.LotteryLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

/**
 * Opens a 6/49 lottery with a ticket panel of 10 columns and a one-ticket playslip layout, its
 * package holding the given tickets.
 */
public final class PlayslipTestLottery {

    /**
     * An 80 by 63 mm slip with one panel whose top-left box is at (10, 20), a 49 by 27 mm number
     * area of 4 by 3 mm boxes, and one Extra box at (60, 10); the printer tests check pixels at
     * these positions.
     */
    static final String PLAYSLIP = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<playslip name=\"Test\" country=\"Nowhere\" units=\"mm\" marker=\"Circle\">\n"
            + "  <size width=\"80.0\" height=\"63.0\"/>\n"
            + "  <playslip-number x=\"5.0\" y=\"5.0\" horizontal=\"true\"/>\n"
            + "  <main-panel width=\"49.0\" height=\"27.0\" box-width=\"4.0\" box-height=\"3.0\"/>\n"
            + "  <panel x=\"10.0\" y=\"20.0\">\n  </panel>\n"
            + "  <box label=\"Extra\" x=\"60.0\" y=\"10.0\" width=\"4.0\" height=\"3.0\"/>\n"
            + "</playslip>\n";

    private PlayslipTestLottery() {
    }

    /**
     * With no tickets given, only the files and the current lottery are set up.
     */
    public static Lottery open(File dir, final int[]... tickets) throws Exception {
        String range = "<ranges><main-range min=\"1\" max=\"49\" single-pool=\"true\"/></ranges>";
        // Six main numbers from 1 to 49 and no bonus; the panel of 5 rows by 10 columns is
        // numbered left to right from the top-left, so 1 to 10 fill the first row.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE lottery-configuration PUBLIC \"-//CyleNo//Lottery Configuration 1.1//EN\" \"http://localhost/x.dtd\">\n"
                + "<lottery-configuration type=\"Jackpot\" version=\"1.0\"><info><name>Slip 6/49</name></info>"
                + "<bet-ticket main-count=\"6\" bonus-count=\"0\" sort-numbers=\"true\">" + range
                + "<matching><match><main-match count=\"6\"/></match></matching></bet-ticket>"
                + "<winning-ticket main-count=\"6\" bonus-count=\"0\" sort-numbers=\"true\">" + range
                + "<matching><match win-label=\"1st\"><main-match count=\"6\"/></match></matching></winning-ticket>"
                + "<ticket-panel><main-panel><panel-shape rows=\"5\" columns=\"10\" ordering=\"left-to-right\" first-number=\"top-left\"/>"
                + "</main-panel></ticket-panel>"
                + "<winning-numbers first-draw=\"20240103\" first-day-of-week=\"mon\"><display type=\"date\" draw-number=\"false\"/>"
                + "<draw day-of-week=\"wed\"/></winning-numbers></lottery-configuration>\n";
        // Both files must exist before loadLotteryFrom reads the folder; other tests load or
        // delete the layout by the name test.playslip.
        Files.write(new File(dir, "lottery.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "test.playslip").toPath(), PLAYSLIP.getBytes(StandardCharsets.UTF_8));
        final Lottery lot = LotteryLoader.getDefault().loadLotteryFrom(dir);
        // Set from the calling, non-event thread before any ticket buffer is made.
        Accessor.DEFAULT.setLotteryNotAWT(lot);
        // invokeAndWait blocks until every ticket is in the package, so all of them are there when
        // open returns.
        SwingUtilities.invokeAndWait(() -> {
            try {
                for (int[] t : tickets) {
                    TicketBuffer buffer = lot.getTicketFactory().createTicketBuffer();
                    // The ticket overwrites the start of the buffer's main numbers; more numbers
                    // than the buffer holds make arraycopy throw.
                    System.arraycopy(t, 0, buffer.getMainNumbers(), 0, t.length);
                    TicketPackage.getCurrent().addTicket(buffer);
                }
            } catch (java.io.IOException e) {
                // The Runnable cannot throw a checked IOException, so it is wrapped; invokeAndWait
                // hands it on inside an InvocationTargetException.
                throw new IllegalStateException(e);
            }
        });
        return lot;
    }
}
