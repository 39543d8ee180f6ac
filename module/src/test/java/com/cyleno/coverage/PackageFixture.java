/*
 * Test helpers around the current lottery and its package. open writes a lottery.xml, opens it and
 * adds tickets directly. read and write start a package task through readAccess or writeAccess and
 * block until it ends, and tickets reads the package back. Every helper works on
 * TicketPackage.getCurrent(), so open must come first, and a later open changes what the other
 * helpers see.
 */
package com.cyleno.coverage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.ticketpackage.PackageAccessor;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.api.ticketpackage.WritePackageAccessor;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.core.impl.ui.OpenLotteryAction;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * Opens a lottery as the current one and runs package tasks the way the program's dialogs do.
 */
public final class PackageFixture {

    private PackageFixture() {
    }

    /** Opens a lottery of the given type in dir and puts the tickets into its package. */
    public static TicketPackage open(File dir, String type, String tickets, int[]... numbers) throws Exception {
        // The three-argument write is used, so the file gets the 1.1 declaration.
        assertTrue(OpenLotteryAction.openLottery(LotteryXml.write(dir, type, tickets), true));
        EventQueue.invokeAndWait(() -> { });
        final TicketPackage pkg = TicketPackage.getCurrent();
        final TicketBuffer tb = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        // All tickets are added in one event-thread task with one reused buffer. A checked
        // exception is rethrown as AssertionError because the lambda cannot throw it, and
        // invokeAndWait passes it to the caller wrapped in an InvocationTargetException.
        EventQueue.invokeAndWait(() -> {
            try {
                for (int[] n : numbers) {
                    // Only the first n.length main numbers are overwritten.
                    System.arraycopy(n, 0, tb.getMainNumbers(), 0, n.length);
                    pkg.addTicket(tb);
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(numbers.length, pkg.getTicketCount());
        return pkg;
    }

    public static void read(TaskExecutor<PackageAccessor> exec) throws Exception {
        run(exec, null);
    }

    public static void write(TaskExecutor<WritePackageAccessor> exec) throws Exception {
        run(null, exec);
    }

    /**
     * Exactly one of reader and writer is non-null: read passes a reader and null, and write
     * passes null and a writer. The latch is released when the task finishes, cancelled or not; 60
     * seconds without that fails the test, and the last empty round lets event-thread follow-up
     * work run.
     */
    private static void run(final TaskExecutor<PackageAccessor> reader, final TaskExecutor<WritePackageAccessor> writer)
            throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final TaskListener l = new TaskListener() {
            public void taskStarted() {
            }

            public void taskFinished(boolean cancelled) {
                done.countDown();
            }
        };
        EventQueue.invokeAndWait(() -> {
            if (null != reader) {
                TicketPackage.getCurrent().readAccess(reader, l);
            } else {
                TicketPackage.getCurrent().writeAccess(writer, l);
            }
        });
        assertTrue(done.await(60, TimeUnit.SECONDS));
        EventQueue.invokeAndWait(() -> { });
    }

    /** @return the package's tickets, main numbers only */
    public static List<int[]> tickets() throws Exception {
        TicketPackage pkg = TicketPackage.getCurrent();
        TicketBuffer tb = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        List<int[]> res = new ArrayList<int[]>();
        for (long i = 0; i < pkg.getTicketCount(); i++) {
            assertTrue(pkg.readTicketAt(i, tb));
            // Each array is cloned because the buffer is reused for the next index, and these
            // tests write into getMainNumbers() directly, so it returns the buffer's own array.
            res.add(tb.getMainNumbers().clone());
        }
        return res;
    }
}
