/*
 * Checks two clean-ups around closing a lottery. The first test fills a Jackpot package and
 * creates a spare temp ticket file. It then runs the TempFilesInstaller's closing on the event
 * thread, followed by close. It checks that only one file stays in the lottery's tmp folder and
 * that reopening the lottery brings the three tickets back. The second test creates a statistics
 * temp file and opens another lottery, which closes the first.
 */
package com.cyleno.core.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.ticketpackage.PackageExecutorFactory;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.impl.io.TempFilesInstaller;
import com.cyleno.stats.impl.TempFileManager;

import java.awt.EventQueue;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * At exit the lottery closes and the temp ticket files go, except the package content, which the
 * lottery gets back when it opens again; the statistics temp files go when their lottery closes.
 */
public class TempFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exitKeepsOnlyThePackageContentForTheNextOpen() throws Exception {
        File dir = LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT);
        TicketFilesTest.open(dir);
        TicketFileDescriptor in = TicketFileManager.getDefault().toTicketFileDescriptor(tmp.newFile("in.csv"));
        TicketFilesTest.write(in, TicketFilesTest.TICKETS);
        PackageToolsTest.run(TicketPackage.getCurrent(),
                PackageExecutorFactory.createInsertExecutor(in.getInputStream(), 3, null, "insert", null, null, null));
        // This temp ticket file is not part of the package, so close has to delete it.
        File other = TicketFileManager.getDefault().createTempFile().getFile();

        TempFilesInstaller installer = new TempFilesInstaller();
        AtomicBoolean closed = new AtomicBoolean();
        // closing runs on the event thread; its result comes back through an AtomicBoolean because
        // a lambda cannot assign to a local variable.
        EventQueue.invokeAndWait(() -> closed.set(installer.closing()));
        assertTrue(closed.get());
        installer.close();
        assertFalse(other.exists());
        // The package content is the one file left in the lottery's tmp folder.
        File[] kept = new File(dir, "tmp").listFiles();
        assertEquals(1, kept.length);

        TicketFilesTest.open(dir);
        EventQueue.invokeAndWait(() -> { });
        assertEquals(3, TicketPackage.getCurrent().getTicketCount());
        assertEquals(dir, Lottery.getCurrent().getLotteryDir());
    }

    @Test
    public void closingTheLotteryDeletesItsStatisticsTempFiles() throws Exception {
        TicketFilesTest.open(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT));
        File stats = TempFileManager.getDefault().newTempFile();
        TicketFilesTest.open(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT));
        // The file is deleted after the switch, not during it, so the test checks every 100 ms for
        // up to 10 seconds.
        for (int i = 0; i < 100 && stats.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(stats.exists());
    }
}
