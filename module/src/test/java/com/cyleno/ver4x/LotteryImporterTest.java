/*
 * Converts a version-4 lottery folder, written by a test fixture, into the new format. The
 * importer reads the old settings with importConfiguration. Then exportConfiguration writes
 * lottery.xml into a new folder, exportPlayslip writes the playslip, and exportWinningNumbers
 * converts the draws on a background task. Several tests first edit the old properties file to
 * cover week numbers, a one-column playslip and an unreadable value, and a folder without an old
 * lottery is refused by the constructor.
 */
package com.cyleno.ver4x;

import com.cyleno.core.api.LotteryDescription;
import com.cyleno.core.api.wn.WinningNumbers;
import com.cyleno.core.impl.LotteryLoader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.openide.util.RequestProcessor;
import static org.junit.Assert.*;

import ver4.com.cyleno.V4LotteryFolder;

/**
 * Job B8: a version-4 lottery folder is converted into lottery.xml (and its draws once the
 * new lottery loads); a folder that is not a version-4 lottery is refused.
 */
public class LotteryImporterTest {

    @Test
    public void importsVersion4Lottery() throws Exception {
        // Each test writes a fresh copy of the version-4 fixture into its own temporary folder, so
        // edits to lotto.properties stay within that test.
        File src = V4LotteryFolder.write(Files.createTempDirectory("v4src").toFile(), false);
        assertTrue(LotteryImporter.isVersion4LotteryDir(src));
        LotteryImporter importer = new LotteryImporter(src);
        // A null result here would mean the old settings could not be read, as the broken-setting
        // test shows.
        LotteryDescription loaded = importer.importConfiguration();
        assertNotNull(loaded);
        assertEquals("Test Lotto 6/49", importer.getLotteryName());

        // The imported folder does not exist yet; the export creates it and writes lottery.xml
        // inside.
        File dest = new File(Files.createTempDirectory("v4dest").toFile(), "imported");
        LotteryDescription exported = importer.exportConfiguration(dest);
        assertEquals("Test Lotto 6/49", exported.getDisplayName());
        String xml = new String(Files.readAllBytes(new File(dest, "lottery.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.contains("<lottery-configuration type=\"Jackpot\""));
        assertTrue(xml.contains("<main-range min=\"1\" max=\"49\""));
        // The ampersand and the quotes of the old draw label are escaped as XML entities inside
        // the attribute.
        assertTrue(xml.contains("<draw day-of-week=\"wed\" label=\"Main &amp; &quot;late&quot;\"/>"));
        assertTrue(xml.contains("win-label=\"Win class 2\""));

        // Exporting again into the same folder must fail with an IOException instead of
        // overwriting lottery.xml.
        try {
            importer.exportConfiguration(dest);
            fail("an existing lottery.xml is not overwritten");
        } catch (IOException expected) {
        }

        importer.exportPlayslip(dest, "default.playslip");
        {
            String playslip = new String(Files.readAllBytes(new File(dest, "default.playslip").toPath()), StandardCharsets.UTF_8);
            assertTrue(playslip.contains("marker=\"Cross\""));
            // A one-element array lets the callback hand the finished task back to the test
            // thread.
            final RequestProcessor.Task[] done = new RequestProcessor.Task[1];
            importer.exportWinningNumbers(task -> done[0] = (RequestProcessor.Task) task);
            // Polls every 50 ms for at most 400 rounds, which is up to about 20 seconds.
            for (int i = 0; i < 400 && null == done[0]; i++) {
                Thread.sleep(50);
            }
            assertNotNull(done[0]);
            // two visible draws; the hidden one and the skipped date are kept apart
            WinningNumbers wn = LotteryLoader.getDefault().loadLotteryFrom(dest).getLookup().lookup(WinningNumbers.class);
            final java.util.concurrent.CountDownLatch drawsLoaded = new java.util.concurrent.CountDownLatch(1);
            // Any property change counts as the draws having loaded. The listener is added before
            // initialize is called, so the event cannot be missed.
            wn.addPropertyChangeListener(e -> drawsLoaded.countDown());
            wn.initialize();
            assertTrue(drawsLoaded.await(10, java.util.concurrent.TimeUnit.SECONDS));
            assertEquals(2, wn.getCount());
        }
    }

    @Test
    public void weekNumberLotteryStartingInLateDecemberKeepsItsYear() throws Exception {
        File src = V4LotteryFolder.write(Files.createTempDirectory("v4weeks").toFile(), false);
        File props = new File(src, "lotto.properties");
        // The properties file is read and written as ISO-8859-1, the encoding java.util.Properties
        // uses for files.
        String text = new String(Files.readAllBytes(props.toPath()), StandardCharsets.ISO_8859_1);
        // 30 December 2019 lies in week 1 of 2020
        text = text.replace("wn.use.week_numbers=false", "wn.use.week_numbers=true")
                .replace("wn.date.start=01.01.2020", "wn.date.start=30.12.2019");
        Files.write(props.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        LotteryImporter importer = new LotteryImporter(src);
        assertNotNull(importer.importConfiguration());
        File dest = new File(Files.createTempDirectory("v4weeksdest").toFile(), "imported");
        importer.exportConfiguration(dest);
        String xml = new String(Files.readAllBytes(new File(dest, "lottery.xml").toPath()), StandardCharsets.UTF_8);
        // The XML is passed as the failure message so that a mismatch shows the first-draw value
        // that was written.
        assertTrue(xml, xml.contains("first-draw=\"20200101\""));
    }

    @Test
    public void powerballPlayslipWithASingleColumnMainPanelHasFiniteSizes() throws Exception {
        File src = V4LotteryFolder.write(Files.createTempDirectory("v4column").toFile(), false);
        File props = new File(src, "lotto.properties");
        String text = new String(Files.readAllBytes(props.toPath()), StandardCharsets.ISO_8859_1);
        // one power ball from 1 to 26 on the bet; the main panel is a single column of 49 boxes
        text = text.replace("lotto.bonus.max=49", "lotto.bonus.max=26")
                .replace("lotto.bonus.count=0", "lotto.bonus.count=1")
                .replace("\npanel.count.columns=10", "\npanel.count.columns=1")
                .replace("playslip.panel.xwidth=45", "playslip.panel.xwidth=0")
                + "playslip.bonus.panel.x=10\nplayslip.bonus.panel.y=160\n";
        // The edits add one bonus number up to 26, make the main panel a single column and set
        // playslip.panel.xwidth to 0. A bonus panel position is then appended.
        Files.write(props.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        LotteryImporter importer = new LotteryImporter(src);
        assertNotNull(importer.importConfiguration());
        File dest = new File(Files.createTempDirectory("v4columndest").toFile(), "imported");
        importer.exportConfiguration(dest);
        importer.exportPlayslip(dest, "default.playslip");
        String playslip = new String(Files.readAllBytes(new File(dest, "default.playslip").toPath()), StandardCharsets.UTF_8);
        // Sizes derived from these settings must come out finite; the playslip text is the failure
        // message.
        assertFalse(playslip, playslip.contains("NaN") || playslip.contains("Infinity"));
    }

    @Test
    public void aLotteryWithABrokenSettingImportsNothing() throws Exception {
        File src = V4LotteryFolder.write(Files.createTempDirectory("v4broken").toFile(), false);
        File props = new File(src, "lotto.properties");
        String text = new String(Files.readAllBytes(props.toPath()), StandardCharsets.ISO_8859_1);
        // A non-numeric column count makes the whole import return null rather than a partial
        // description.
        Files.write(props.toPath(), text.replace("panel.count.columns=10", "panel.count.columns=ten").getBytes(StandardCharsets.ISO_8859_1));
        assertNull(new LotteryImporter(src).importConfiguration());
    }

    @Test
    public void refusesFolderThatIsNotVersion4Lottery() throws Exception {
        File dir = Files.createTempDirectory("notv4").toFile();
        FileWriter w = new FileWriter(new File(dir, "other.properties"));
        w.write("something=else\n");
        w.close();
        assertFalse(LotteryImporter.isVersion4LotteryDir(dir));
        // A plain file is refused as well as a folder holding only other.properties.
        assertFalse(LotteryImporter.isVersion4LotteryDir(new File(dir, "other.properties")));
        // The constructor itself rejects such a folder with an IllegalArgumentException.
        try {
            new LotteryImporter(dir);
            fail("a folder without a version-4 lottery is refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
