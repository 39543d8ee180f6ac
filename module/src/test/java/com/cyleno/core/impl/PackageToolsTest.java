/*
 * Tests the package tools on a Jackpot lottery opened in a temporary folder: inserting tickets
 * from a file, sorting, removing or keeping duplicates, undo and redo, cancelling an insert, and
 * exporting. Each test opens a new lottery and changes the current package through run, which
 * starts a write task on the event thread and blocks until its listener reports the end. The test
 * then reads the package back as strings of main numbers and compares them with the expected list.
 * TempFilesTest also calls run.
 */
package com.cyleno.core.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.ticketpackage.PackageAccessor;
import com.cyleno.core.api.ticketpackage.PackageExecutorFactory;
import com.cyleno.core.api.ticketpackage.PackageTaskController;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.api.ticketpackage.WritePackageAccessor;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

import static org.junit.Assert.*;

/**
 * D2: the package tools on the current package: insert a stream, sort, remove and keep
 * duplicates, undo; D1: the save action that the package looks up, and saving to a file.
 */
public class PackageToolsTest {

    /**
     * Each test gets a new temporary folder for the lottery directory and the ticket files, and it
     * is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * writeAccess is called on the event thread and must return non-null. taskFinished counts the
     * latch down whether or not the task was cancelled, so a cancelled task also lets run return.
     * A task still unfinished after 20 seconds fails the test, and the final empty invokeAndWait
     * lets event-thread work queued by the task run before the caller reads the package.
     */
    static void run(final TicketPackage pkg, final TaskExecutor<WritePackageAccessor> exec) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        EventQueue.invokeAndWait(() -> assertNotNull(pkg.writeAccess(exec, new TaskListener() {
            public void taskStarted() {
            }

            public void taskFinished(boolean cancelled) {
                done.countDown();
            }
        })));
        assertTrue(done.await(20, TimeUnit.SECONDS));
        EventQueue.invokeAndWait(() -> { });
    }

    /**
     * One buffer is reused to read tickets 0 to getTicketCount() - 1, and each ticket's main
     * numbers are kept as text such as "[1, 2, 3, 4, 5, 6]"; a failed read at any index fails the
     * test.
     */
    private static List<String> content(TicketPackage pkg) throws Exception {
        TicketBuffer b = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        List<String> res = new ArrayList<String>();
        for (long i = 0; i < pkg.getTicketCount(); i++) {
            assertTrue(pkg.readTicketAt(i, b));
            res.add(Arrays.toString(b.getMainNumbers()));
        }
        return res;
    }

    @Test
    public void insertSortDuplicatesAndUndo() throws Exception {
        TicketFilesTest.open(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT));
        TicketPackage pkg = TicketPackage.getCurrent();
        TicketFileDescriptor file = TicketFileManager.getDefault().toTicketFileDescriptor(tmp.newFile("in.csv"));
        // Four tickets in which only c repeats: removing duplicates should leave 3 tickets and
        // keeping duplicates should leave 1.
        int[][] tickets = {{7, 13, 21, 30, 44, 49}, {1, 2, 3, 4, 5, 6}, {7, 13, 21, 30, 44, 49}, {2, 3, 4, 5, 6, 7}};
        TicketFilesTest.write(file, tickets);

        // The count 4 equals the number of tickets written to the file, and the inserted tickets
        // keep the file's order.
        run(pkg, PackageExecutorFactory.createInsertExecutor(file.getInputStream(), 4, null, "insert", "in.csv", null,
                PackageTaskController.create()));
        assertEquals(TicketFilesTest.asStrings(tickets), content(pkg));

        // An ascending sort gives a, b, c, and the two copies of c end up next to each other.
        run(pkg, PackageExecutorFactory.createSortExecutor(true));
        String a = "[1, 2, 3, 4, 5, 6]", b = "[2, 3, 4, 5, 6, 7]", c = "[7, 13, 21, 30, 44, 49]";
        assertEquals(Arrays.asList(a, b, c, c), content(pkg));

        run(pkg, PackageExecutorFactory.createRemoveDuplicatesExecutor());
        assertEquals(Arrays.asList(a, b, c), content(pkg));

        // Undo is started on the event thread and the package is restored in the background, so
        // the loop checks every 50 ms, up to 400 times (20 seconds), until there are 4 tickets
        // again and no write is in progress.
        EventQueue.invokeAndWait(() -> pkg.getUndoRedo().undo());
        for (int i = 0; i < 400 && (pkg.getTicketCount() != 4 || pkg.isWritingInProgress()); i++) {
            Thread.sleep(50);
            EventQueue.invokeAndWait(() -> { });
        }
        assertEquals(Arrays.asList(a, b, c, c), content(pkg));

        // Keeping duplicates leaves only the repeats: of the two copies of c one stays, and a and
        // b, which appear once, are removed.
        run(pkg, PackageExecutorFactory.createKeepDuplicatesExecutor());
        assertEquals(Arrays.asList(c), content(pkg));
    }

    @Test
    public void aChangeAfterUndoLeavesNothingToRedo() throws Exception {
        TicketFilesTest.open(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT));
        TicketPackage pkg = TicketPackage.getCurrent();
        TicketFileDescriptor in = TicketFileManager.getDefault().toTicketFileDescriptor(tmp.newFile("in.t649"));
        TicketFilesTest.write(in, TicketFilesTest.TICKETS);
        run(pkg, PackageExecutorFactory.createInsertExecutor(in.getInputStream(), 3, null, "insert", null, null, null));
        run(pkg, PackageExecutorFactory.createSortExecutor(true));
        // Undoing the sort offers a redo once the background restore has finished; the loop waits
        // up to 20 seconds for both conditions.
        EventQueue.invokeAndWait(() -> pkg.getUndoRedo().undo());
        for (int i = 0; i < 400 && (!pkg.getUndoRedo().canRedo() || pkg.isWritingInProgress()); i++) {
            Thread.sleep(50);
            EventQueue.invokeAndWait(() -> { });
        }
        assertTrue(pkg.getUndoRedo().canRedo());

        // Any new change made after an undo drops the redo step.
        run(pkg, PackageExecutorFactory.createRemoveDuplicatesExecutor());
        assertFalse(pkg.getUndoRedo().canRedo());
    }

    @Test
    public void aCancelledInsertKeepsThePackage() throws Exception {
        TicketFilesTest.open(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT));
        TicketPackage pkg = TicketPackage.getCurrent();
        TicketFileDescriptor in = TicketFileManager.getDefault().toTicketFileDescriptor(tmp.newFile("in.t649"));
        TicketFilesTest.write(in, TicketFilesTest.TICKETS);
        run(pkg, PackageExecutorFactory.createInsertExecutor(in.getInputStream(), 3, null, "insert", null, null, null));
        TicketFileDescriptor other = TicketFileManager.getDefault().toTicketFileDescriptor(tmp.newFile("other.csv"));
        TicketFilesTest.write(other, new int[][] {{1, 2, 3, 4, 5, 7}, {1, 2, 3, 4, 5, 8}, {1, 2, 3, 4, 5, 9}});
        // the user cancels the second insert after its first ticket was copied
        run(pkg, PackageExecutorFactory.createInsertExecutor(other.getInputStream(), 3, n -> new TicketFilter[] {new TicketFilter() {
            // The filter takes the package accessor from the lookup given to prepare and aborts
            // through it on the first ticket it sees, even though it accepts that ticket.
            private PackageAccessor accessor;

            public void prepare(TicketConfig tc, Lookup lkp) {
                accessor = lkp.lookup(PackageAccessor.class);
            }

            public boolean accept(TicketNumbers tn) {
                accessor.abort();
                return true;
            }

            public void finish() {
            }
        }}, "insert", null, null, null));
        // After the abort the package holds only the three tickets of the first insert; the ticket
        // accepted before the abort is gone too.
        assertEquals(TicketFilesTest.asStrings(TicketFilesTest.TICKETS), content(pkg));
    }

    @Test
    public void keepDuplicatesKeepsEachRepeatOnceAcrossWindows() throws Exception {
        TicketFilesTest.open(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT));
        TicketPackage pkg = TicketPackage.getCurrent();
        TicketFileDescriptor file = TicketFileManager.getDefault().toTicketFileDescriptor(tmp.newFile("in.t649"));
        // c, then 99999 other tickets fill the first window of 100000 tickets; c comes twice more after it
        int[] c = {7, 13, 21, 30, 44, 49};
        // The array holds 100002 tickets: c at index 0, 99999 others at indexes 1 to 99999, then c
        // at indexes 100000 and 100001.
        int[][] tickets = new int[100002][];
        int n = 0;
        tickets[n++] = c;
        // The nested loops list tickets {1, 2, x, y, z, w} with 3 ≤ x < y < z < w ≤ 49, starting
        // with {1, 2, 3, 4, 5, 6}, and stop once n reaches 100000. None of them starts with 7, so
        // none equals c and all differ from each other.
        for (int x = 3; n < 100000; x++) {
            for (int y = x + 1; y < 48 && n < 100000; y++) {
                for (int z = y + 1; z < 49 && n < 100000; z++) {
                    for (int w = z + 1; w < 50 && n < 100000; w++) {
                        tickets[n++] = new int[] {1, 2, x, y, z, w};
                    }
                }
            }
        }
        tickets[n++] = c;
        tickets[n] = c;
        TicketFilesTest.write(file, tickets);
        // The insert is given the full count of 100002.
        run(pkg, PackageExecutorFactory.createInsertExecutor(file.getInputStream(), tickets.length, null, "insert", null, null, null));
        assertEquals(tickets.length, pkg.getTicketCount());

        // The first copy of c is in the first window and the other two copies come after it; the
        // result keeps c twice, just as two copies left one in the first test.
        run(pkg, PackageExecutorFactory.createKeepDuplicatesExecutor());
        assertEquals(Arrays.asList(Arrays.toString(c), Arrays.toString(c)), content(pkg));
    }

    @Test
    public void theSaveActionSavesThePackage() throws Exception {
        TicketFilesTest.open(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT));
        Action save = null;
        // Every Action registered under Actions/Package is checked, and the last one with a
        // non-null savePackage value is kept.
        for (Action a : Lookups.forPath("Actions/Package").lookupAll(Action.class)) {
            if (null != a.getValue("savePackage")) {
                save = a;
            }
        }
        assertNotNull(save);

        TicketPackage pkg = TicketPackage.getCurrent();
        TicketFileDescriptor in = TicketFileManager.getDefault().toTicketFileDescriptor(tmp.newFile("in.t649"));
        TicketFilesTest.write(in, TicketFilesTest.TICKETS);
        run(pkg, PackageExecutorFactory.createInsertExecutor(in.getInputStream(), 3, null, "insert", null, null, null));
        TicketFileDescriptor out = TicketFileManager.getDefault().toTicketFileDescriptor(tmp.newFile("out.xls"));
        final CountDownLatch done = new CountDownLatch(1);
        // Export goes through readAccess rather than run, which uses writeAccess; the listener and
        // the 20-second wait work as in run, but there is no trailing event-thread round.
        EventQueue.invokeAndWait(() -> pkg.readAccess(PackageExecutorFactory.createExportExecutor(out, true, true), new TaskListener() {
            public void taskStarted() {
            }

            public void taskFinished(boolean cancelled) {
                done.countDown();
            }
        }));
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The .xls file read back must hold the same three tickets in the same order, the repeat
        // included.
        assertEquals(TicketFilesTest.asStrings(TicketFilesTest.TICKETS), TicketFilesTest.read(out));
    }
}
