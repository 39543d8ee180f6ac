package com.cyleno.wn.update;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.wn.WinningNumbersImpl;
import com.cyleno.wn.update.europe.cz.S10Source;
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
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File f = new File(root, exchange.getRequestURI().getPath());
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            exchange.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(WinningNumbersSource.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serve(String path, byte[] content) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
    }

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
        assertEquals(1, sources.size());
        assertTrue(sources.get(0) instanceof TX_LottoSource);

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
        assertEquals(2, WinningNumbersImpl.getInstance().addDraws(draws));
    }

    @Test
    public void s10DrawsAreReadFromTheDbfFile() throws Exception {
        openJackpot(20, 80);
        int[] good = new int[20];
        int[] bad = new int[20];
        for (int i = 0; i < 20; i++) {
            good[i] = 4 * i + 1;
            bad[i] = i + 1;
        }
        bad[19] = 81;
        serve("/app.sazka.cz/data/s10.DBF", dbf(new Object[][] {
            {"20240103", good, false}, {"20240106", good, true}, {"20240110", bad, false}, {"20240113", null, false}}));
        List<Draw> draws = new S10Source().download(TASK);
        assertEquals(1, draws.size());
        assertArrayEquals(good, draws.get(0).getNumbers(new int[20]));
    }

    @Test(expected = FileNotFoundException.class)
    public void aMissingFileFailsTheDownload() throws Exception {
        openJackpot(20, 80);
        new S10Source().download(TASK);
    }

    /** A DBF file with a date field and 20 two-digit number fields; rows: date, numbers (null: blank), deleted. */
    private static byte[] dbf(Object[][] rows) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int headerLength = 32 + 21 * 32 + 1;
        int recordLength = 1 + 8 + 20 * 2;
        byte[] header = new byte[32];
        header[0] = 3;
        header[4] = (byte) rows.length;
        header[8] = (byte) headerLength;
        header[9] = (byte) (headerLength >> 8);
        header[10] = (byte) recordLength;
        out.write(header, 0, 32);
        for (int i = 0; i <= 20; i++) {
            byte[] field = new byte[32];
            byte[] name = (i == 0 ? "DATUM" : "C" + i).getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(name, 0, field, 0, name.length);
            field[11] = (byte) (i == 0 ? 'D' : 'N');
            field[16] = (byte) (i == 0 ? 8 : 2);
            out.write(field, 0, 32);
        }
        out.write(0x0d);
        for (Object[] row : rows) {
            StringBuilder sb = new StringBuilder((Boolean) row[2] ? "*" : " ").append(row[0]);
            for (int i = 0; i < 20; i++) {
                sb.append(null == row[1] ? "  " : String.format("%2d", ((int[]) row[1])[i]));
            }
            byte[] record = sb.toString().getBytes(StandardCharsets.US_ASCII);
            out.write(record, 0, record.length);
        }
        out.write(0x1a);
        return out.toByteArray();
    }
}
