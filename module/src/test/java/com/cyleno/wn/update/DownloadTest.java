/*
 * Runs the draw-history sources against a local HttpServer. Each test writes a lottery definition
 * and opens it, writes files in the format a source expects under a temporary root, and calls
 * download. The server maps each request path to a file under that root, and the base-URL system
 * property set before each test makes the sources request from it. The assertions check how many
 * draws are taken, their numbers and dates, and that rows which are out of range, deleted,
 * malformed or incomplete are dropped. Two dbf helpers build minimal DBF files byte by byte.
 */
package com.cyleno.wn.update;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.wn.WinningNumbersImpl;
import com.cyleno.wn.update.europe.cz.KorunkaSource;
import com.cyleno.wn.update.europe.cz.S10Source;
import com.cyleno.wn.update.europe.cz.SportkaSource;
import com.cyleno.wn.update.other.MY_Toto652Source;
import com.cyleno.wn.update.other.au.LottoSource;
import com.cyleno.wn.update.other.au.Oz7LottoSource;
import com.cyleno.wn.update.other.au.TattsLottoSource;
import com.cyleno.wn.update.other.au.ThePoolsSource;
import com.cyleno.wn.update.other.au.ThursdayPowerballSource;
import com.cyleno.wn.update.usa.MultiStateHotLottoSource;
import com.cyleno.wn.update.usa.MultiStateMegaMillionsSource;
import com.cyleno.wn.update.usa.TX_Daily4;
import com.cyleno.wn.update.usa.TX_Pick3;
import com.cyleno.wn.update.usa.TX_LottoSource;
import com.sun.net.httpserver.HttpServer;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * Draw-history downloads from a local HTTP server that serves files made here in each source's
 * format; lines or records the lottery does not take are skipped.
 */
public class DownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private File root;

    /**
     * Never asks to cancel and ignores progress, so every download runs to its end.
     */
    private static final TaskAccessor TASK = new TaskAccessor() {
        public void abort() {
        }

        public boolean isCancelRequested() {
            return false;
        }

        public void progress(String message) {
        }
    };

    @Before
    public void startServer() throws Exception {
        root = tmp.newFolder();
        // Port 0 lets the system pick a free port; the actual port is read back when the base URL
        // is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path starts with a slash and is resolved under root.
            File f = new File(root, exchange.getRequestURI().getPath());
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            // A missing file gets a 404 with length -1, which tells the server there is no body;
            // the empty array written after it adds nothing.
            exchange.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Sources build their URLs from this property, so it must be set before download is
        // called.
        System.setProperty(WinningNumbersSource.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Writes a file at the given path under root, creating its directories, so the server can
     * return it.
     */
    private void serve(String path, byte[] content) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
    }

    /**
     * Writes and opens a lottery whose bet and winning tickets take mainCount main numbers from 1
     * to max with no bonus, winning on three matches.
     */
    private void openJackpot(int mainCount, int max) throws Exception {
        String range = "<main-range min=\"1\" max=\"" + max + "\" single-pool=\"true\"/>";
        String tickets = LotteryXml.ticket("bet-ticket", mainCount, 0, range, "<match><main-match count=\"3\"/></match>")
                + LotteryXml.ticket("winning-ticket", mainCount, 0, range, "<match win-label=\"3\"><main-match count=\"3\"/></match>");
        assertTrue(OpenLotteryAction.openLottery(LotteryXml.write(tmp.newFolder(), "Jackpot", tickets), true));
        EventQueue.invokeAndWait(() -> { });
    }

    @Test
    public void texasLottoDrawsAreDownloadedAndAdded() throws Exception {
        openJackpot(6, 54);
        List<WinningNumbersSource> sources = WinningNumbersSource.findSources(Lottery.getCurrent());
        // A 6-of-54 lottery of type Jackpot matches exactly one source.
        assertEquals(1, sources.size());
        assertTrue(sources.get(0) instanceof TX_LottoSource);

        // Rows hold the game, draw, month, day and year, then six numbers, and only the first and
        // last rows qualify. The first row sorts to 5, 12, 23, 34, 45, 54; the last row, with year
        // 24, is dated 20240113.
        serve("/txlottery.org/export/sites/lottery/Games/Lotto_Texas/Winning_Numbers/lottotexas.csv", (
                "Game,Draw,Month,Day,Year,N1,N2,N3,N4,N5,N6\n"
                + "Lotto Texas,1,1,3,2024,54,12,23,34,45,5\n"
                + "Lotto Texas,2,1,6,2024,1,2,3,4,5,55\n"          // 55 is out of range
                + "Lotto Texas,3,13,45,2024,1,2,3,4,5,6\n"        // no such date
                + "Lotto Texas,4,1,10,2024,1,2,3\n"               // too few numbers
                + "Lotto Texas,5,1,13,24,7,14,21,28,35,42\n").getBytes(StandardCharsets.US_ASCII));
        List<Draw> draws = sources.get(0).download(TASK);
        assertEquals(2, draws.size());
        assertArrayEquals(new int[] {5, 12, 23, 34, 45, 54}, draws.get(0).getNumbers(new int[6]));
        assertEquals(WinningNumbersImpl.getInstance().getDrawDateFactory().createDrawDate(
                new SimpleDateFormat("yyyyMMdd").parse("20240113"), 0, false), draws.get(1).getDate());
        // The expected result of 2 counts both downloaded draws as added.
        assertEquals(2, WinningNumbersImpl.getInstance().addDraws(draws));
    }

    @Test
    public void s10DrawsAreReadFromTheDbfFile() throws Exception {
        openJackpot(20, 80);
        // good holds 1, 5, ..., 77, all within 1 to 80; bad holds 1 to 19 and then 81, which is
        // out of range.
        int[] good = new int[20];
        int[] bad = new int[20];
        for (int i = 0; i < 20; i++) {
            good[i] = 4 * i + 1;
            bad[i] = i + 1;
        }
        bad[19] = 81;
        // Of the four records only the first is taken: the second is marked deleted, the third
        // holds 81, and the fourth has blank numbers.
        serve("/app.sazka.cz/data/s10.DBF", dbf(new Object[][] {
            {"20240103", good, false}, {"20240106", good, true}, {"20240110", bad, false}, {"20240113", null, false}}));
        List<Draw> draws = new S10Source().download(TASK);
        assertEquals(1, draws.size());
        assertArrayEquals(good, draws.get(0).getNumbers(new int[20]));
    }

    @Test(expected = FileNotFoundException.class)
    public void aMissingFileFailsTheDownload() throws Exception {
        openJackpot(20, 80);
        // Nothing is served, so the server answers 404 and the download is expected to throw
        // FileNotFoundException.
        new S10Source().download(TASK);
    }

    private static String jackpot(int main, int bonus, int max) {
        // Only the winning ticket gets the bonus ranges, each drawn from the main pool; the bet
        // ticket has just the main range and no bonus.
        String ranges = "<main-range min=\"1\" max=\"" + max + "\" single-pool=\"true\"/>";
        for (int i = 0; i < bonus; i++) {
            ranges += "<bonus-range min=\"1\" max=\"" + max + "\" pool=\"main\"/>";
        }
        return LotteryXml.ticket("bet-ticket", main, 0, "<main-range min=\"1\" max=\"" + max + "\" single-pool=\"true\"/>",
                "<match><main-match count=\"3\"/></match>")
                + LotteryXml.ticket("winning-ticket", main, bonus, ranges, "<match win-label=\"3\"><main-match count=\"3\"/></match>");
    }

    private static String powerball(int max, int maxBonus) {
        String ranges = "<main-range min=\"1\" max=\"" + max + "\" single-pool=\"true\"/>"
                + "<bonus-range min=\"1\" max=\"" + maxBonus + "\" pool=\"pb\" label=\"Ball\"/>";
        // The matching text lacks its opening tag, so each ticket prepends its own match element,
        // the winning one with the label 5+1; the bonus comes from a separate pool up to maxBonus.
        String matching = "<main-match count=\"5\"/><bonus-match count=\"1\" pool=\"pb\"/></match>";
        return LotteryXml.ticket("bet-ticket", 5, 1, ranges, "<match>" + matching)
                + LotteryXml.ticket("winning-ticket", 5, 1, ranges, "<match win-label=\"5+1\">" + matching);
    }

    private static String pick(int n) {
        // Digits from 0 to 9 may repeat because the pool is not single. The match element is left
        // open, so the bet ticket closes it at once while the winning ticket first adds its label.
        String r09 = "<main-range min=\"0\" max=\"9\" single-pool=\"false\"/>";
        String matching = "<pick" + n + "-match type=\"straight\"";
        return LotteryXml.ticket("bet-ticket", n, 0, r09, matching + "/>")
                + LotteryXml.ticket("winning-ticket", n, 0, r09, matching + " win-label=\"Straight\"/>");
    }

    private static byte[] zip(String line) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the zip stream in try-with-resources finishes the archive before its bytes are
        // taken; the single entry has a header row and the given line.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("results.csv"));
            zip.write(("Draw,Date,Numbers\n" + line + "\n").getBytes(StandardCharsets.US_ASCII));
        }
        return out.toByteArray();
    }

    private static byte[] text(String line) {
        // A header row followed by the given line; with an empty line the file holds no draw.
        return ("header\n" + line + "\n").getBytes(StandardCharsets.US_ASCII);
    }

    /** Opens the lottery, serves the files (path, content pairs) and downloads from the source. */
    private List<Draw> download(String type, String tickets, String schedule, WinningNumbersSource source,
            Object... files) throws Exception {
        File dir = LotteryXml.write(tmp.newFolder(), type, tickets);
        // A schedule replaces everything from the winning-numbers element to the end of the file,
        // so it must be a complete winning-numbers element.
        if (null != schedule) {
            File xml = new File(dir, "lottery.xml");
            String s = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
            s = s.substring(0, s.indexOf("<winning-numbers")) + schedule + "</lottery-configuration>\n";
            Files.write(xml.toPath(), s.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(OpenLotteryAction.openLottery(dir, true));
        EventQueue.invokeAndWait(() -> { });
        // The source's id is the assertion message, naming the source that rejects the lottery.
        assertTrue(source.getId(), source.isSupported(Lottery.getCurrent()));
        // files alternates path and content, so it must hold pairs.
        for (int i = 0; i < files.length; i += 2) {
            serve((String) files[i], (byte[]) files[i + 1]);
        }
        return source.download(TASK);
    }

    @Test
    public void everySourceReadsItsOwnFormat() throws Exception {
        String tx = "/txlottery.org/export/sites/lottery/Games/";
        String tatts = "/tatts.com/LottoHistoricWinningNumbers/";
        String wed = "20240103";
        // Each source gets its own lottery and files. Where two files are served, the second holds
        // only a header and a blank line, so the total comes from the first file.
        assertEquals(1, download("Pick3", pick(3), null, new TX_Pick3(),
                tx + "Pick_3/Winning_Numbers/pick3day.csv", text("Pick 3,Day,1,1,3,2024,1,2,3"),
                tx + "Pick_3/Winning_Numbers/pick3night.csv", text("")).size());
        assertEquals(1, download("Pick4", pick(4), null, new TX_Daily4(),
                tx + "Daily_4/Winning_Numbers/daily4day.csv", text("Daily 4,Day,1,1,3,2024,1,2,3,4"),
                tx + "Daily_4/Winning_Numbers/daily4night.csv", text("")).size());
        assertEquals(1, download("Powerball", powerball(56, 46), null, new MultiStateMegaMillionsSource(),
                tx + "Mega_Millions/Winning_Numbers/megamillions.csv", text("Mega Millions,1,1,3,2024,1,2,3,4,5,46")).size());
        assertEquals(1, download("Powerball", powerball(39, 19), null, new MultiStateHotLottoSource(),
                "/www.ialottery.com/Results/HotLotto.txt", text("1,3,2024,1,2,3,4,5,19")).size());
        assertEquals(1, download("Powerball", powerball(45, 45), null, new ThursdayPowerballSource(),
                tatts + "Powerball.zip", zip("1," + wed + ",1,2,3,4,5,6")).size());
        assertEquals(1, download("Jackpot", jackpot(6, 0, 52), null, new MY_Toto652Source(),
                "/www.sportstoto.com.my/file/toto652.zip", zip("1," + wed + ",1,2,3,4,5,52")).size());
        // Here both files hold one draw each, so two draws are expected.
        assertEquals(2, download("Jackpot", jackpot(6, 2, 45), null, new LottoSource(),
                "/www.goldencasket.com/results/results_download_gold_lotto.asp", text("Gold Lotto,2024,1,6,1,2,3,4,5,6,7,8"),
                tatts + "MondayWednesdayLotto.zip", zip("1," + wed + ",1,2,3,4,5,6,7,8")).size());
        assertEquals(1, download("Jackpot", jackpot(6, 2, 45), null, new TattsLottoSource(),
                tatts + "Tattslotto.zip", zip("1,20240106,1,2,3,4,5,6,7,8")).size());
        assertEquals(1, download("Jackpot", jackpot(7, 2, 45), null, new Oz7LottoSource(),
                tatts + "Super7sOzLotto.zip", zip("1," + wed + ",1,2,3,4,5,6,7,8,9")).size());
        assertEquals(1, download("Jackpot", jackpot(6, 1, 38), null, new ThePoolsSource(),
                tatts + "ThePools.zip", zip("1,20240106,1,2,3,4,5,6,7")).size());
        assertEquals(1, download("Jackpot", jackpot(6, 0, 49), null, new KorunkaSource(),
                "/www.chance.cz/download/text/cisla_tah1.txt", text("03.01.24;1;1;2;3;4;5;6"),
                "/www.chance.cz/download/text/cisla_tah2.txt", text("")).size());
        // two draws a week day, numbered by week; each DBF record holds both draws of the day
        String weeks = "<winning-numbers first-draw=\"20240103\" first-day-of-week=\"mon\"><display type=\"week\" draw-number=\"false\"/>"
                + "<draw day-of-week=\"wed\" label=\"1\"/><draw day-of-week=\"wed\" label=\"2\"/>"
                + "<draw day-of-week=\"sun\" label=\"1\"/><draw day-of-week=\"sun\" label=\"2\"/></winning-numbers>";
        // Each record carries two draws of six main numbers and one bonus, 7 and 17 being the
        // bonuses.
        int[] two = {1, 2, 3, 4, 5, 6, 7, 11, 12, 13, 14, 15, 16, 17};
        // The same record is served as both files, so the two records give four draws;
        // draws.get(1) is the second draw of the first record.
        byte[] sportka = dbf(new String[] {"2024", " 2"}, two);
        List<Draw> draws = download("Jackpot", jackpot(6, 1, 49), weeks, new SportkaSource(),
                "/app.sazka.cz/data/SPNE.DBF", sportka, "/app.sazka.cz/data/SPST.DBF", sportka);
        assertEquals(4, draws.size());
        assertArrayEquals(new int[] {11, 12, 13, 14, 15, 16}, draws.get(1).getNumbers(new int[6]));
    }

    /** A DBF file of one record: the given numeric text fields, then two-digit number fields. */
    private static byte[] dbf(String[] first, int[] numbers) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int fields = first.length + numbers.length;
        // A 32-byte header, one 32-byte descriptor per field and the 0x0d terminator written
        // below. For the two text fields and 14 numbers used above this is 32 + 16 * 32 + 1 = 545.
        int headerLength = 32 + fields * 32 + 1;
        // One leading flag byte per record, written below as a space, then each field's width; for
        // the call above this is 1 + 4 + 2 + 28 = 35.
        int recordLength = 1;
        for (String f : first) {
            recordLength += f.length();
        }
        recordLength += 2 * numbers.length;
        byte[] header = new byte[32];
        header[0] = 3;
        // The record count, one here; bytes 8 and 9 hold the header length with the low byte
        // first, and byte 10 holds the record length.
        header[4] = 1;
        header[8] = (byte) headerLength;
        header[9] = (byte) (headerLength >> 8);
        header[10] = (byte) recordLength;
        out.write(header, 0, 32);
        for (int i = 0; i < fields; i++) {
            byte[] field = new byte[32];
            field[0] = 'F';
            field[11] = 'N';
            // Each descriptor has type N and a width: the text field's length, or 2 for a number.
            field[16] = (byte) (i < first.length ? first[i].length() : 2);
            out.write(field, 0, 32);
        }
        out.write(0x0d);
        StringBuilder sb = new StringBuilder(" ");
        for (String f : first) {
            sb.append(f);
        }
        for (int n : numbers) {
            // %2d pads one-digit numbers with a space so that each fills its two-character field.
            sb.append(String.format("%2d", n));
        }
        byte[] record = sb.toString().getBytes(StandardCharsets.US_ASCII);
        out.write(record, 0, record.length);
        out.write(0x1a);
        return out.toByteArray();
    }

    /** A DBF file with a date field and 20 two-digit number fields; rows: date, numbers (null: blank), deleted. */
    private static byte[] dbf(Object[][] rows) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Header, 21 descriptors (the date plus 20 numbers) and terminator give 32 + 672 + 1 =
        // 705, which needs both bytes 8 and 9.
        int headerLength = 32 + 21 * 32 + 1;
        // Flag byte, an 8-character date and 20 two-character numbers give 49.
        int recordLength = 1 + 8 + 20 * 2;
        byte[] header = new byte[32];
        header[0] = 3;
        // A single byte for the record count, enough for the few rows used.
        header[4] = (byte) rows.length;
        header[8] = (byte) headerLength;
        header[9] = (byte) (headerLength >> 8);
        header[10] = (byte) recordLength;
        out.write(header, 0, 32);
        for (int i = 0; i <= 20; i++) {
            byte[] field = new byte[32];
            // Field 0 is DATUM of type D and width 8; fields 1 to 20 are C1 to C20 of type N and
            // width 2.
            byte[] name = (i == 0 ? "DATUM" : "C" + i).getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(name, 0, field, 0, name.length);
            field[11] = (byte) (i == 0 ? 'D' : 'N');
            field[16] = (byte) (i == 0 ? 8 : 2);
            out.write(field, 0, 32);
        }
        out.write(0x0d);
        for (Object[] row : rows) {
            // A * flag marks the record as deleted, and a space keeps it.
            StringBuilder sb = new StringBuilder((Boolean) row[2] ? "*" : " ").append(row[0]);
            for (int i = 0; i < 20; i++) {
                // A null numbers entry writes two spaces per field, giving a record without
                // numbers.
                sb.append(null == row[1] ? "  " : String.format("%2d", ((int[]) row[1])[i]));
            }
            byte[] record = sb.toString().getBytes(StandardCharsets.US_ASCII);
            out.write(record, 0, record.length);
        }
        out.write(0x1a);
        return out.toByteArray();
    }
}
