/*
 * Fills the current ticket package with eight tickets and opens the package statistics window
 * through its registered action. It then runs checks on the window's statistics table. One test
 * exports with every registered table exporter straight after opening. The other checks the colors
 * that same-value highlighting gives to cells. The table's evaluators load in the background, so
 * withTable polls on the event thread until columns appear before running a job.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.stats.StatsLottery;
import com.cyleno.ui.impl.TableExportProvider;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.Action;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Lookup;

import static com.cyleno.SwingComponents.find;
import static org.junit.Assert.*;

/**
 * G1, G5, D6: the Package Statistics window of an 8-ticket package, exported at once, and its
 * "Highlight same values".
 */
public class PackageStatisticsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Three tickets hold the numbers 1..6 in different orders, so they share values with the first
     * row and the highlight test gets equal cells.
     */
    private static final int[][] TICKETS = {{1, 2, 3, 4, 5, 6}, {1, 2, 3, 4, 5, 7}, {2, 3, 4, 5, 6, 1}, {10, 20, 30, 40, 45, 49},
        {1, 3, 5, 7, 9, 11}, {2, 4, 6, 8, 10, 12}, {1, 2, 3, 4, 6, 5}, {7, 14, 21, 28, 35, 42}};

    @BeforeClass
    public static void openPackage() throws Exception {
        StatsLottery.open(tmp.newFolder(), new int[][]{{1, 2, 3, 30, 40, 45}, {1, 2, 24, 25, 26, 27}});
        // One buffer is reused for every ticket: each ticket's numbers are copied into it before
        // addTicket, so the package must take the values at that call.
        final TicketBuffer tb = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        EventQueue.invokeAndWait(() -> {
            try {
                for (int[] n : TICKETS) {
                    // Every ticket has six numbers, so each copy overwrites the whole main numbers
                    // array.
                    System.arraycopy(n, 0, tb.getMainNumbers(), 0, n.length);
                    TicketPackage.getCurrent().addTicket(tb);
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Lets a job throw checked exceptions, which withTable wraps in AssertionError.
     */
    private interface Job {
        void run(StatsTable table) throws Exception;
    }

    /**
     * Opens the window from its Window-menu action and runs job on its statistics table in the
     * event thread as soon as the table has its columns (the evaluators load in the background).
     */
    private static void withTable(final Job job) throws Exception {
        // One-element arrays carry the table and the done flag out of the lambdas, which can
        // capture only effectively final variables.
        final StatsTable[] table = new StatsTable[1];
        EventQueue.invokeAndWait(() -> {
            try {
                ((Action) DataObject.find(FileUtil.getConfigFile("Actions/Statistics/com-cyleno-stats-impl-PkgStatsTopComponent.instance"))
                        .getLookup().lookup(InstanceCookie.class).instanceCreate()).actionPerformed(null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Uses the first StatsTable found in the window.
            table[0] = find(PkgStatsTopComponent.findInstance(), StatsTable.class).get(0);
        });
        final boolean[] done = new boolean[1];
        // Polls up to 300 times, 100 ms apart, which is about 30 seconds. The job runs once, the
        // first time the table has a column. If that never happens, the assertion after the loop
        // fails.
        for (int i = 0; i < 300 && !done[0]; i++) {
            Thread.sleep(100);
            EventQueue.invokeAndWait(() -> {
                try {
                    if (table[0].getColumnCount() > 0) {
                        job.run(table[0]);
                        done[0] = true;
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        }
        assertTrue(done[0]);
    }

    @Test
    public void exportRightAfterOpeningHoldsEveryRow() throws Exception {
        final File csv = new File(tmp.getRoot(), "stats.csv");
        final File xls = new File(tmp.getRoot(), "stats.xls");
        withTable(table -> {
            for (TableExportProvider p : Lookup.getDefault().lookupAll(TableExportProvider.class)) {
                // Exporters whose default extension is .csv write the CSV file, and every other
                // exporter writes the .xls file.
                p.export("Stats", ".csv".equals(p.getDefaultFileExtension()) ? csv : xls, table, null, true, false);
            }
        });
        String text = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
        // Nine lines are expected for eight tickets, one line more than the number of rows.
        assertEquals(1 + TICKETS.length, text.split("\n").length);
        // The middle dot character must not appear in either export.
        assertFalse(text.contains("\u00b7"));
        HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls));
        // getLastRowNum is zero-based, so 8 means the sheet holds nine rows.
        assertEquals(TICKETS.length, wb.getSheetAt(0).getLastRowNum());
        assertFalse(new org.apache.poi.hssf.extractor.ExcelExtractor(wb).getText().contains("\u00b7"));
    }

    @Test
    public void highlightMarksOnlyTheCellsEqualToTheSelectedOnes() throws Exception {
        // Set before the window opens, so the table renders with highlighting on.
        Settings.getDefault().setHighlightSameValues(true);
        withTable(table -> {
            ((com.cyleno.ui.impl.ExtendedTableModel) table.getModel()).setLazy(false);
            table.setRowSelectionInterval(0, 0);
            int marked = 0;
            int plain = 0;
            // Row 0 is the selected row and is skipped. Every other cell must be highlighted
            // exactly when its value compares equal to row 0's value in the same column, and must
            // show the table background otherwise.
            for (int r = 1; r < table.getRowCount(); r++) {
                for (int c = 0; c < table.getColumnCount(); c++) {
                    Color bg = table.prepareRenderer(table.getCellRenderer(r, c), r, c).getBackground();
                    Object v = table.getValueAt(r, c);
                    Object selected = table.getValueAt(0, c);
                    // The class check keeps compareTo from receiving a value of an unrelated type.
                    // Cells whose selected value is not Comparable are expected to be plain.
                    if (selected instanceof Comparable && selected.getClass().isAssignableFrom(v.getClass())
                            && ((Comparable) selected).compareTo(v) == 0) {
                        assertEquals(Settings.getDefault().getSameValueBackgroundColorForColumnIndex(c), bg);
                        marked++;
                    } else {
                        assertEquals(r + "," + c, table.getBackground(), bg);
                        plain++;
                    }
                }
            }
            // Both outcomes are required, so the test cannot pass with highlighting always on or
            // always off.
            assertTrue(marked > 0 && plain > 0);
        });
    }
}
