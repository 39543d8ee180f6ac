/*
 * Covers the best-tickets action on a Jackpot package opened through PackageFixture. It checks
 * three things: an unregistered run shows a single registration prompt and leaves the tickets
 * unchanged, the action is enabled only once the package holds a second ticket, and each Executor
 * rewrites the package with a ranked subset in a fixed order. The shared TICKETS array is built so
 * that the expected ranking follows from how many numbers each ticket has in common with the
 * others.
 */
package com.cyleno.coverage.besttickets;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.coverage.PackageFixture;
import com.cyleno.license.RegistrationRequiredTest;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.Action;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * Best/worst tickets: each ticket is scored by the prizes it wins against the other tickets.
 */
public class BestTicketsTest {

    /**
     * Entries 0 and 2 are identical, entry 3 shares 1, 2 and 3 with both of them, and entry 1
     * shares no number with any other, so entry 1 is the one expected to drop out of the best
     * three.
     */
    private static final int[][] TICKETS = {{1, 2, 3, 4, 5, 6}, {20, 21, 22, 23, 24, 25},
        {1, 2, 3, 4, 5, 6}, {1, 2, 3, 10, 11, 12}};

    /**
     * Each test opens its package in a fresh folder, so no ticket written by one test reaches
     * another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Unregistered, OK in the dialog leads to the register prompt and the package stays as it is. */
    @Test
    public void bestTicketsAskToRegister() throws Exception {
        PackageFixture.open(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT, TICKETS);
        // The displayer list is static and shared by every test, so it is emptied before the run;
        // the size of 1 then counts only this run's prompt.
        RegistrationRequiredTest.Displayer.shown.clear();
        new BestTicketsAction().run();
        assertEquals(1, RegistrationRequiredTest.Displayer.shown.size());
        assertEquals("Registration Required", RegistrationRequiredTest.Displayer.shown.get(0).getTitle());
        // All four tickets are still there, so refusing to run wrote nothing back to the package.
        assertEquals(4, PackageFixture.tickets().size());
    }

    /** The action works on two tickets or more. */
    @Test
    public void bestTicketsNeedTwoTickets() throws Exception {
        // The package starts with TICKETS[0] alone, and pkg is kept so that a second ticket can be
        // added later on the event thread.
        final TicketPackage pkg = PackageFixture.open(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT, TICKETS[0]);
        Action a = BestTicketsAction.create();
        // An empty invokeAndWait returns only after every event already queued has run, so
        // isEnabled is read after any update that create() posted.
        EventQueue.invokeAndWait(() -> { });
        assertFalse(a.isEnabled());
        // The lambda is a Runnable and cannot throw checked exceptions, so a failure is rethrown
        // as an AssertionError, which fails the test through invokeAndWait.
        EventQueue.invokeAndWait(() -> {
            try {
                TicketBuffer tb = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
                // This copies the six main numbers of TICKETS[1] into the buffer's own array,
                // which is assumed to hold at least six entries.
                System.arraycopy(TICKETS[1], 0, tb.getMainNumbers(), 0, 6);
                pkg.addTicket(tb);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // A second flush lets the enablement change caused by addTicket run before the assert
        // below.
        EventQueue.invokeAndWait(() -> { });
        assertTrue(a.isEnabled());
    }

    @Test
    public void worstAndBestTicketsReplaceThePackageInTheirOrder() throws Exception {
        PackageFixture.open(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT, TICKETS);
        // With arguments (3, true), the package is expected to become tickets 0, 2 and 3 in that
        // order, while ticket 1 is left out.
        PackageFixture.write(new Executor(3, true));
        List<int[]> best = PackageFixture.tickets();
        assertEquals(3, best.size());
        assertArrayEquals(TICKETS[0], best.get(0));
        assertArrayEquals(TICKETS[2], best.get(1));
        assertArrayEquals(TICKETS[3], best.get(2));

        // This runs on the three tickets kept above: 0 and 2 are identical, while 3 shares only
        // three numbers with each of them, and 3 is the ticket expected first.
        PackageFixture.write(new Executor(1, false));
        assertArrayEquals(TICKETS[3], PackageFixture.tickets().get(0));
    }
}
