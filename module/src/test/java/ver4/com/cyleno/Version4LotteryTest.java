/*
 * Tests for the version-4 lottery model, each run on a fresh temporary folder written by
 * V4LotteryFolder and opened through load, which reads the settings with
 * LotteryManager.checkLotterySettings, gives the resulting info its file and folder, and builds
 * the lottery with Lottery.createDefault. The tests then check the calendar, the binary and CSV
 * draw files, draw-day filters, ticket files, packing, and the refusal of a file without a lottery
 * name. One test sets a static FileManager field by reflection, and that value stays in place for
 * any later test in the same JVM.
 */
package ver4.com.cyleno;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import static org.junit.Assert.*;

import ver4.com.cyleno.file.FileManager;
import ver4.com.cyleno.file.TicketFileReader;
import ver4.com.cyleno.ticket.TicketImpl;
import ver4.com.cyleno.wn.WinningNumbersImpl;
import ver4.com.cyleno.wn.WnFilterImpl;
import ver4.com.cyleno.wn.WnTicketImpl;
import ver4.com.cyleno.wn.calendar.WnCalendar;
import ver4.com.cyleno.wn.calendar.WnDate;
import ver4.com.cyleno.wn.calendar.WnDateImpl;

/**
 * The version-4 lottery model as the importer reads it: application defaults from
 * /properties.xml fill what the lottery file leaves out, and both draw file formats load.
 */
public class Version4LotteryTest {

    private static Lottery load(File dir) throws Exception {
        File props = new File(dir, "lotto.properties");
        LotteryInfo li = LotteryManager.checkLotterySettings(props);
        li.setConfigFile(props);
        li.setDefaultDir(dir);
        return Lottery.createDefault(li);
    }

    @Test
    public void loadsLotteryWithDefaultsAndBothDrawFormats() throws Exception {
        File dir = V4LotteryFolder.write(Files.createTempDirectory("v4bin").toFile(), false);
        Lottery lot = load(dir);
        // date patterns and masks come from /properties.xml, labels from the Bundle
        assertEquals("dd.MM.yyyy", lot.getCalendar().getShortDateFormatPattern());
        // wn.day.count=2 in the written file gives the expected count of 2.
        assertEquals(2, lot.getCalendar().getDayCount());
        assertEquals("Main & \"late\"", lot.getCalendar().drawIndex2ShortName(0));
        assertEquals("Win class 1", lot.get(1, "wn.win.label.long"));

        // FileManager is initialized before the first draw file is read, as it is before the
        // ticket reader is opened further down.
        FileManager.get().initialize();
        WinningNumbersImpl wn = (WinningNumbersImpl) lot.getWinningNumbers();
        wn.load(new File(dir, "test.wn"));
        List dates = wn.getAllDates();
        // The binary file holds four 15-byte records, and each one becomes a date.
        assertEquals(4, dates.size());
        int hidden = 0, skipped = 0;
        for (Object o : dates) {
            WnDateImpl d = (WnDateImpl) o;
            hidden += d.isHidden() ? 1 : 0;
            skipped += d.isSkipped() ? 1 : 0;
        }
        // The first byte of each record carries the flags: the third record has 2 (hidden) and the
        // fourth has 1 (skipped), so each count comes out as 1.
        assertEquals(1, hidden);
        assertEquals(1, skipped);

        File csvDir = V4LotteryFolder.write(Files.createTempDirectory("v4csv").toFile(), true);
        lot = load(csvDir);
        wn = (WinningNumbersImpl) lot.getWinningNumbers();
        // The comment line is not counted, so the two draw lines give 2, even though the second
        // one uses semicolons.
        assertEquals(2, wn.load(new File(csvDir, "draws.csv")));
        int[] numbers = wn.getTicket((WnDateImpl) wn.getAllDates().get(0)).getNumbers(new int[6]);
        // Index 0 holds the draw whose numbers start at 10, the 4 January line, so the list is
        // expected to give the later draw first.
        assertEquals(10, numbers[0]);
    }

    @Test
    public void packForExistingLotteryUpdatesEveryFile() throws Exception {
        File data = Files.createTempDirectory("v4data").toFile();
        File dir = V4LotteryFolder.write(new File(data, "Euro"), false);
        File props = new File(dir, "lotto.properties");
        LotteryInfo li = LotteryManager.checkLotterySettings(props);
        li.setConfigFile(props);
        li.setDefaultDir(dir);
        LotteryManager.get().pack(li, new File(data, "Euro.pack"));
        File wn = new File(dir, "test.wn");
        long size = wn.length();
        // Emptying the draw file means only a restore from Euro.pack can bring its length back to
        // the recorded size.
        new FileOutputStream(wn).close();
        Field dataDir = FileManager.class.getDeclaredField("dataDir");
        dataDir.setAccessible(true);
        // dataDir is static, so FileManager now looks in data, where the Euro folder and Euro.pack
        // both sit.
        dataDir.set(null, data);
        LotteryManager.get().checkForkNewLotteries();
        // the draws come second in the pack, after the lottery file
        assertEquals(size, wn.length());
    }

    @Test
    public void lastDateStandsAfterEveryRealDate() throws Exception {
        Lottery lot = load(V4LotteryFolder.write(Files.createTempDirectory("v4last").toFile(), false));
        WnDate last = lot.getCalendar().createLastDate("Last");
        assertEquals(0, last.compareTo(last));
        // The arguments follow day, 0-based month, year, so this is 2 January 2100. A negative
        // result is what the test takes as the last date standing after it.
        assertTrue(last.compareTo(new WnDateImpl(2, 0, 2100, lot.getCalendar())) < 0);
    }

    @Test
    public void showAllDaysFilterCountsEveryDayOfAWeeklyCalendar() throws Exception {
        File dir = V4LotteryFolder.write(Files.createTempDirectory("v4week").toFile(), false);
        File props = new File(dir, "lotto.properties");
        String text = new String(Files.readAllBytes(props.toPath()), "ISO-8859-1");
        // String.replace does nothing when its text is not found, so these strings must match the
        // lines V4LotteryFolder writes exactly. Otherwise the calendar keeps two days with no
        // error.
        text = text.replace("wn.day.count=2", "wn.day.count=7").replace("wn.days.of.week=47", "wn.days.of.week=1234567");
        Files.write(props.toPath(), text.getBytes("ISO-8859-1"));
        Lottery lot = load(dir);
        WnFilterImpl filter = new WnFilterImpl();
        filter.setShowAllDaysInWnSelectionPanel(true);
        WnTicketImpl ticket = new WnTicketImpl(lot);
        // 1 January 2020 is a Wednesday, day index 3
        ticket.setWnDate(new WnDateImpl(1, 0, 2020, lot.getCalendar()));
        assertTrue(filter.filter(ticket));
        // a copy keeps the show-all-days layout of the draw days it copies
        filter.setIncludeDrawDay(0, 3, false);
        // The copy must carry the exclusion of draw 0, day index 3, so it rejects the Wednesday
        // ticket that the original accepted above.
        assertFalse(filter.copy().filter(ticket));
    }

    @Test
    public void aLaterDrawOfThisWeekIsPastTheCurrentDate() throws Exception {
        File dir = V4LotteryFolder.write(Files.createTempDirectory("v4now").toFile(), false);
        File props = new File(dir, "lotto.properties");
        String text = new String(Files.readAllBytes(props.toPath()), "ISO-8859-1").replace("week_numbers=false", "week_numbers=true");
        Files.write(props.toPath(), text.replace("wn.day.count=2", "wn.day.count=7").replace("wn.days.of.week=47", "wn.days.of.week=1234567").getBytes("ISO-8859-1"));
        WnCalendar cal = load(dir).getCalendar();
        Calendar now = Calendar.getInstance(), next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 1);
        // The date comes from the current week and week-year, so the result depends on the real
        // clock and on the default locale's first day of the week.
        WnDateImpl date = new WnDateImpl(now.get(Calendar.WEEK_OF_YEAR), now.getWeekYear(), cal);
        // If tomorrow starts a new week, its weekday maps to an earlier day of this week. That is
        // why false is expected in that case.
        date.setDayIndex(cal.dayOfWeek2DayIndex(next.get(Calendar.DAY_OF_WEEK)));
        // tomorrow's draw is still to come, unless tomorrow starts the next week
        assertEquals(next.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR), date.isPastCurrentDate());
    }

    @Test
    public void ticketPositionCountsOnlyTicketsRead() throws Exception {
        Lottery lot = load(V4LotteryFolder.write(Files.createTempDirectory("v4pos").toFile(), false));
        FileManager.get().initialize();
        TicketImpl ticket = new TicketImpl(lot);
        File f = File.createTempFile("v4pos", ".tck");
        // Three zero-filled records of one ticket size each. After one read the position must be
        // 1, not 3.
        Files.write(f.toPath(), new byte[3 * ticket.getByteSize()]);
        TicketFileReader reader = FileManager.get().openTicketFileReader(f);
        assertTrue(reader.read(ticket));
        assertEquals(1, reader.getTicketPosition());
        reader.close();
    }

    @Test
    public void ticketPrintsNumbersAbove127Unsigned() throws Exception {
        TicketImpl ticket = new TicketImpl(load(V4LotteryFolder.write(Files.createTempDirectory("v4big").toFile(), false)));
        ticket.setNumbers(new int[]{5, 17, 100, 128, 200, 255});
        // 128, 200 and 255 would be negative as signed bytes. Single digits are padded to two
        // places, as 05 shows.
        assertEquals("05-17-100-128-200-255", ticket.toString());
    }

    @Test
    public void refusesSettingsWithoutLotteryName() throws Exception {
        File f = File.createTempFile("notlottery", ".properties");
        FileWriter w = new FileWriter(f);
        w.write("lotto.number.max=49\n");
        w.close();
        // The file has no lottery.name, and null is expected rather than an exception.
        assertNull(LotteryManager.checkLotterySettings(f));
    }
}
