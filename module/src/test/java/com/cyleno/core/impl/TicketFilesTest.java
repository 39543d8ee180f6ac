/*
 * Writes tickets to files in each format the file manager offers, reads them back and compares
 * them as strings of main numbers. It also checks that lines, rows, cells and indexes that give no
 * valid ticket are skipped. The shared helpers work together: open makes a lottery current; write
 * and read go through a descriptor's streams with one reused buffer from the current lottery;
 * asStrings turns expected arrays into the same text. Other tests use TICKETS and these helpers,
 * so write and read need an open lottery first.
 */
package com.cyleno.core.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.pickn.indexfile.IndexTicketFileRecognizer;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * D1: the ticket files a package is opened from and saved to, in every format the lottery offers.
 */
public class TicketFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Three Jackpot tickets with one repeat, so a format that dropped or reordered tickets would
     * fail the comparisons.
     */
    static final int[][] TICKETS = {{1, 2, 3, 4, 5, 6}, {7, 13, 21, 30, 44, 49}, {1, 2, 3, 4, 5, 6}};

    static void open(File dir) throws Exception {
        assertTrue(OpenLotteryAction.openLottery(dir, true));
        EventQueue.invokeAndWait(() -> { });
    }

    /**
     * Each array is copied into the start of the shared buffer's main numbers before the write, so
     * a shorter array leaves the rest of the buffer as the previous ticket had it; the stream is
     * closed after the last ticket.
     */
    static void write(TicketFileDescriptor file, int[][] tickets) throws Exception {
        TicketBuffer b = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        TicketOutputStream out = file.getOutputStream();
        for (int[] t : tickets) {
            System.arraycopy(t, 0, b.getMainNumbers(), 0, t.length);
            out.write(b);
        }
        out.close();
    }

    /**
     * Reads until read returns false and keeps each ticket's main numbers as text such as "[1, 2,
     * 3, 4, 5, 6]".
     */
    static List<String> read(TicketFileDescriptor file) throws Exception {
        TicketBuffer b = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        List<String> res = new ArrayList<String>();
        TicketInputStream in = file.getInputStream();
        while (in.read(b)) {
            res.add(Arrays.toString(b.getMainNumbers()));
        }
        in.close();
        return res;
    }

    static List<String> asStrings(int[][] tickets) {
        List<String> res = new ArrayList<String>();
        for (int[] t : tickets) {
            res.add(Arrays.toString(t));
        }
        return res;
    }

    @Test
    public void everyFormatRoundTrips() throws Exception {
        open(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT));
        TicketFileManager fm = TicketFileManager.getDefault();
        // The file extension decides which descriptor, and so which format, the file manager
        // gives; the file is read back through a new descriptor, and the extension is the
        // assertion message.
        for (String ext : new String[] {".t649", ".csv", ".txt", ".xls"}) {
            TicketFileDescriptor file = fm.toTicketFileDescriptor(tmp.newFile("package" + ext));
            write(file, TICKETS);
            assertEquals(ext, asStrings(TICKETS), read(fm.toTicketFileDescriptor(file.getFile())));
        }
    }

    /** Lines and rows that make no valid ticket are skipped; the rest is read. */
    @Test
    public void invalidTicketsAreSkipped() throws Exception {
        open(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT));
        File csv = tmp.newFile("bad.csv");
        // Only the last of these five lines is a valid ticket: the comment, the line with x, the
        // line with 99 (above 49) and the three-number line are skipped, and 6,5,4,3,2,1 comes
        // back sorted as [1, 2, 3, 4, 5, 6].
        Files.write(csv.toPath(), Arrays.asList("# comment", "1,2,x,4,5,6", "1,2,3,4,5,99", "1,2,3", "6,5,4,3,2,1"));
        TicketFileManager fm = TicketFileManager.getDefault();
        assertEquals(Arrays.asList("[1, 2, 3, 4, 5, 6]"), read(fm.toTicketFileDescriptor(csv)));

        File xls = new File(tmp.getRoot(), "bad.xls");
        HSSFWorkbook wb = new HSSFWorkbook();
        // Row 0 holds only text, row 1 holds 10, 9, 8, 7, 6, 5, which comes back sorted as [5, 6,
        // 7, 8, 9, 10], and row 2 holds only 99.
        Row r = wb.createSheet().createRow(0);
        r.createCell(0).setCellValue("a");
        Row ok = wb.getSheetAt(0).createRow(1);
        for (int i = 0; i < 6; i++) {
            ok.createCell(i).setCellValue(10 - i);
        }
        wb.getSheetAt(0).createRow(2).createCell(0).setCellValue(99);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(xls)) {
            wb.write(out);
        }
        assertEquals(Arrays.asList("[5, 6, 7, 8, 9, 10]"), read(fm.toTicketFileDescriptor(xls)));
    }

    /** An .xls formula cell whose result is text is passed over like a text cell. */
    @Test
    public void xlsTextFormulaCellIsSkipped() throws Exception {
        open(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT));
        File xls = new File(tmp.getRoot(), "formula.xls");
        HSSFWorkbook wb = new HSSFWorkbook();
        Row r = wb.createSheet().createRow(0);
        r.createCell(0).setCellFormula("\"Ticket\"");
        // Evaluating the formula stores its text result in the cell, so the saved file shows the
        // reader a formula cell with a text result.
        wb.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(r.getCell(0));
        for (int i = 1; i <= 6; i++) {
            r.createCell(i).setCellValue(i);
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(xls)) {
            wb.write(out);
        }
        assertEquals(Arrays.asList("[1, 2, 3, 4, 5, 6]"), read(TicketFileManager.getDefault().toTicketFileDescriptor(xls)));
    }

    /** PickN: the text file and the index file (one 1-based ticket index a line). */
    @Test
    public void pickNTextAndIndexFilesRoundTrip() throws Exception {
        // A Pick3 lottery with three digits from 0 to 9; the expected [0, 4, 2] shows the digits
        // come back in the order they were written.
        String r09 = "<main-range min=\"0\" max=\"9\" single-pool=\"false\"/>";
        open(LotteryXml.write(tmp.newFolder(), "Pick3", LotteryXml.ticket("bet-ticket", 3, 0, r09, "<pick3-match type=\"straight\"/>")
                + LotteryXml.ticket("winning-ticket", 3, 0, r09, "<pick3-match type=\"straight\" win-label=\"Straight\"/>")));
        int[][] tickets = {{0, 4, 2}, {9, 9, 9}, {1, 0, 0}};
        TicketFileDescriptor text = TicketFileManager.getDefault().toTicketFileDescriptor(tmp.newFile("p3.txt"));
        write(text, tickets);
        assertEquals(asStrings(tickets), read(text));

        TicketFileDescriptor index = new IndexTicketFileRecognizer.FactoryImpl()
                .createTicketFileRecognizer(Lottery.getCurrent().getLookup()).createFileDescriptor(new File(tmp.getRoot(), "p3-index.txt"));
        write(index, tickets);
        // Each line is the digits read as a number plus one, shown with three digits here: {0, 4,
        // 2} gives 42 + 1 = 043, {9, 9, 9} gives 999 + 1 = 1000 and {1, 0, 0} gives 100 + 1 = 101.
        assertEquals(Arrays.asList("043", "1000", "101"), Files.readAllLines(index.getFile().toPath()));
        assertEquals(asStrings(tickets), read(index));
    }

    /** PickN index file: a line past the last ticket index (1000 for Pick3) gives no ticket. */
    @Test
    public void pickNIndexPastTheLastTicketIsSkipped() throws Exception {
        String r09 = "<main-range min=\"0\" max=\"9\" single-pool=\"false\"/>";
        open(LotteryXml.write(tmp.newFolder(), "Pick3", LotteryXml.ticket("bet-ticket", 3, 0, r09, "<pick3-match type=\"straight\"/>")
                + LotteryXml.ticket("winning-ticket", 3, 0, r09, "<pick3-match type=\"straight\" win-label=\"Straight\"/>")));
        File file = new File(tmp.getRoot(), "p3-index.txt");
        // 1001 is one past the last index, 1000, so only 043 gives a ticket.
        Files.write(file.toPath(), Arrays.asList("1001", "043"));
        TicketFileDescriptor index = new IndexTicketFileRecognizer.FactoryImpl()
                .createTicketFileRecognizer(Lottery.getCurrent().getLookup()).createFileDescriptor(file);
        assertEquals(Arrays.asList("[0, 4, 2]"), read(index));
    }
}
