/*
 * Calls each lottery action's exportConfiguration through reflection on data built as its wizard
 * would leave it, then loads the written folder to check names, types, the playslip layout and
 * draws. The predefined 6-of-49 archive from the config file system is copied to a temporary zip.
 * openWithADraw exports it to a folder named current, opens it as the current lottery and gives it
 * one known draw, which the edit, resize, ticket-index and backup tests read back from their own
 * output folders.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryDescription;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.impl.LotteryLoader;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.playslip.PlayslipConfig;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.EventQueue;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

import static org.junit.Assert.*;

/**
 * New lottery from the predefined list, edit, resize and backup of the current lottery, each as its
 * action does it after the wizard's Finish.
 */
public class LotteryActionsTest {

    /**
     * A new folder for every test, so the fixed subfolder names such as current and edited never
     * clash between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The wizard's choice from Lottery/Database, downloaded as the selection page does it. */
    private LotteryData predefined() throws Exception {
        // The archive's display name, description and origin come from the config file's
        // attributes.
        FileObject fo = FileUtil.getConfigFile("Lottery/Database/lotto-6-49.lottery");
        LotteryArchive archive = new LotteryArchive(fo.toURL(), (String) fo.getAttribute("displayName"),
                (String) fo.getAttribute("description"), (String) fo.getAttribute("origin"));
        File zip = tmp.newFile();
        // tmp.newFile has already created the target, so without REPLACE_EXISTING Files.copy would
        // throw FileAlreadyExistsException.
        try (InputStream in = archive.getURL().openStream()) {
            Files.copy(in, zip.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // Points the archive at the local copy, which is what export reads.
        archive.setLocalZipFile(zip);
        LotteryData data = new LotteryData();
        data.setLotteryArchive(archive);
        return data;
    }

    /**
     * Takes the first method named exportConfiguration that the action's own class declares,
     * whatever its parameter types; inherited methods are not searched, and an action without it
     * fails with an AssertionError.
     */
    private static LotteryDescription export(Object action, LotteryData data, File dir) throws Exception {
        for (Method m : action.getClass().getDeclaredMethods()) {
            if (m.getName().equals("exportConfiguration")) {
                m.setAccessible(true);
                return (LotteryDescription) m.invoke(action, data, dir);
            }
        }
        throw new AssertionError();
    }

    /** Opens the predefined lottery with one draw as the current lottery. */
    private WinningNumbersImpl openWithADraw() throws Exception {
        File dir = new File(tmp.getRoot(), "current");
        export(new NewLotteryAction(), predefined(), dir);
        // openLottery must report success; the empty event task then lets queued work finish
        // before the current lottery is checked.
        assertTrue(OpenLotteryAction.openLottery(dir, true));
        EventQueue.invokeAndWait(() -> { });
        assertEquals(dir, Lottery.getCurrent().getLotteryDir());
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        DrawDate date = wn.getDrawDateFactory().createDrawDate(new SimpleDateFormat("yyyyMMdd").parse("20240103"), 0, false);
        // Replaces the draws with this single draw, which later tests compare against their
        // output.
        LotteryXml.setDraws(wn, Collections.singletonList(wn.getDrawFactory().createDraw(date, new int[] {3, 8, 12, 20, 33, 41}, new int[0])));
        return wn;
    }

    /**
     * Loads a folder on its own, apart from the current lottery, and waits up to 10 seconds for
     * the first property change after initialize before reading the draws.
     */
    private static List<Draw> draws(File dir) throws Exception {
        WinningNumbersImpl wn = (WinningNumbersImpl) LotteryLoader.getDefault().loadLotteryFrom(dir).getWinningNumbers();
        CountDownLatch loaded = new CountDownLatch(1);
        // The listener is added before initialize so the change it fires cannot be missed.
        wn.addPropertyChangeListener(e -> loaded.countDown());
        wn.initialize();
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        return wn.getDraws();
    }

    @Test
    public void predefinedLotteryIsExtractedAndLoads() throws Exception {
        // The lotto-6-49 archive exports as "Lotto 6 of 49" of type Jackpot.
        LotteryDescription d = export(new NewLotteryAction(), predefined(), tmp.newFolder());
        assertEquals("Lotto 6 of 49", d.getDisplayName());
        assertEquals("Jackpot", d.getLotteryType());
    }

    /** Job D5 on the predefined lottery: its folder gets a playslip layout with panels for the tickets. */
    @Test
    public void predefinedLotteryHasAPlayslipLayout() throws Exception {
        File dir = tmp.newFolder();
        export(new NewLotteryAction(), predefined(), dir);
        // Exactly one file ending in .playslip must be written into the folder.
        File[] layouts = dir.listFiles((d, name) -> name.endsWith(".playslip"));
        assertEquals(1, layouts.length);
        PlayslipConfig playslip = PlayslipConfig.load(layouts[0], LotteryLoader.getDefault().loadLotteryFrom(dir));
        assertEquals(4, playslip.getPanelCount());
        assertEquals(2, playslip.getBoxes().size());
    }

    @Test
    public void editedLotteryKeepsTheDraws() throws Exception {
        openWithADraw();
        // Taken from the open lottery, so the single draw has to reach the edited folder as well.
        LotteryData data = LotteryData.createFrom(Lottery.getCurrent());
        data.getDescription().setName("Edited");
        File dir = new File(tmp.getRoot(), "edited");
        assertEquals("Edited", export(new EditLotteryAction(), data, dir).getDisplayName());
        assertArrayEquals(new int[] {3, 8, 12, 20, 33, 41}, draws(dir).get(0).getNumbers(new int[6]));
    }

    @Test
    public void lotteryWithoutTicketPanelStartsTheEditWizardFromDefaultPanels() throws Exception {
        String ranges = "<main-range min=\"1\" max=\"69\" single-pool=\"true\"/><bonus-range min=\"1\" max=\"26\" pool=\"pb\" label=\"Powerball\"/>";
        String match = "<match><main-match count=\"5\"/><bonus-match count=\"1\" pool=\"pb\"/></match>";
        File dir = LotteryXml.write(tmp.newFolder(), "Powerball", LotteryXml.ticket("bet-ticket", 5, 1, ranges, match)
                + LotteryXml.ticket("winning-ticket", 5, 1, ranges, match.replace("<match>", "<match win-label=\"Jackpot\">")));
        LotteryData data = LotteryData.createFrom(LotteryLoader.getDefault().loadLotteryFrom(dir));
        assertEquals(7, data.getPanelConfig().getMainPanel().getRows());
        assertEquals(3, data.getPanelConfig().getPanel("pb").getRows());
        assertEquals(10, data.getPanelConfig().getPanel("pb").getCols());
    }

    @Test
    public void resizedLotteryKeepsTheChosenPositions() throws Exception {
        openWithADraw();
        ResizeLotteryData data = LotteryData.createFrom(Lottery.getCurrent());
        // Keeps positions 1, 3, 4 and 6, so the draw {3, 8, 12, 20, 33, 41} becomes {3, 12, 20,
        // 41}; the main count of 4 equals the number of true entries.
        data.getResizeData().setWnPositions(new boolean[] {true, false, true, true, false, true});
        data.getResizeData().setMainCount(4);
        data.resize();
        // the winning-combinations page: the built list, every row kept
        List<MatchingData> match = java.util.Arrays.asList(JackpotMatchingData.buildJackpotMatchList(data));
        // The same built list goes to both the bet and the winning configuration.
        data.getBetConfig().setMatchConfig(match);
        data.getWnConfig().setMatchConfig(match);
        File dir = new File(tmp.getRoot(), "resized");
        assertEquals("Lotto 6 of 49 (resized)", export(new ResizeLotteryAction(), data, dir).getDisplayName());
        assertEquals(4, LotteryLoader.getDefault().loadLotteryFrom(dir).getDrawConfig().getMainNumberCount());
        assertArrayEquals(new int[] {3, 12, 20, 41}, draws(dir).get(0).getNumbers(new int[4]));
    }

    @Test
    public void ticketIndexPositionsSpellTheDrawsIndex() throws Exception {
        openWithADraw();
        TicketIndexPosWizardData data = LotteryData.createTicketIndexPosData(Lottery.getCurrent());
        data.convert();
        List<MatchingData> match = java.util.Arrays.asList(Pick5PlusMatchingData.buildMatchList(data));
        data.getBetConfig().setMatchConfig(match);
        data.getWnConfig().setMatchConfig(match);
        // The draw's index plus one, compared below with the digits of the converted draw.
        long index = com.cyleno.ui.support.TicketIndexCalculator.create(Lottery.getCurrent().getDrawConfig())
                .toIndex(new int[] {3, 8, 12, 20, 33, 41}) + 1;
        File dir = new File(tmp.getRoot(), "index");
        assertEquals("PickN", export(new ToTicketIndexPosAction(), data, dir).getLotteryType());
        // The converted draw has eight numbers, read as digits; parseLong ignores leading zeros,
        // so an index with fewer than eight digits still matches.
        int[] digits = draws(dir).get(0).getNumbers(new int[8]);
        StringBuilder spelled = new StringBuilder();
        for (int d : digits) {
            spelled.append(d);
        }
        assertEquals(index, Long.parseLong(spelled.toString()));
    }

    @Test
    public void backupCopiesTheLotteryFolder() throws Exception {
        openWithADraw();
        // The backup is written next to the current folder as a folder whose name starts with
        // current-backup-.
        new BackupCurrentLotteryAction().run();
        File[] backups = tmp.getRoot().listFiles((dir, name) -> name.startsWith("current-backup-"));
        assertEquals(1, backups.length);
        // The backup holds the one draw that openWithADraw set.
        assertEquals(1, draws(backups[0]).size());
    }
}
